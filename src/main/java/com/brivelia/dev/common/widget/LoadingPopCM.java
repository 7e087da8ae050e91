/*
 * Builds a popup holding a centred vertical stack of a progress spinner above a white loading
 * label, on a translucent dark backdrop. All setup happens in the constructor, so callers only
 * show and dismiss it. Padding and text size go through ScreenParameter.getFitSize, so they scale
 * with the screen.
 */
package com.brivelia.dev.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivelia.dev.common.util.ScreenParameter;

/**
 * The CM build's loading box: a spinner over "加载中", shown in the middle of the screen.
 */
public class LoadingPopCM extends PopupWindow {

    public LoadingPopCM(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // The same fitted padding on all four sides keeps the spinner and label inset evenly from
        // the backdrop's edges.
        int pad = ScreenParameter.getFitSize(context, 24);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(0xffffffff);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenParameter.getFitSize(context, 28));
        box.addView(text);
        setContentView(box);
        // ColorDrawable takes ARGB, so this is black with alpha 0xb2 and the video stays faintly
        // visible behind the box.
        setBackgroundDrawable(new ColorDrawable(0xb2000000));
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Not focusable, so key events keep reaching the activity while the box is up.
        setFocusable(false);
    }
}
