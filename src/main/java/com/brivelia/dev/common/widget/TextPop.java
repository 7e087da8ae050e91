/*
 * Base for the text popups. The constructor builds a white, screen-scaled, padded TextView on a
 * translucent dark backdrop. Subclasses fill textView from control when they are shown, so
 * setControl should be called before showing.
 */
package com.brivelia.dev.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.LiveControllerManager;

/**
 * A dark, unfocusable popup of one line of text about the controller manager's state.
 */
abstract class TextPop extends PopupWindow {
    protected final TextView textView;
    /**
     * Set only through setControl and may stay null; the subclasses shown here check it before
     * use.
     */
    protected LiveControllerManager control;

    TextPop(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenParameter.getFitSize(context, 28));
        int pad = ScreenParameter.getFitSize(context, 12);
        textView.setPadding(pad, pad, pad, pad);
        setContentView(textView);
        setBackgroundDrawable(new ColorDrawable(0xb2000000));
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Not focusable, so remote keys still go to the activity's dispatchKeyEvent while the
        // popup shows.
        setFocusable(false);
    }

    public void setControl(LiveControllerManager control) {
        this.control = control;
    }
}
