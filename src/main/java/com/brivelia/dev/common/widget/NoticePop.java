package com.brivelia.dev.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.LiveControllerManager;

/**
 * Shows the live notice the controller manager last received.
 */
public class NoticePop extends PopupWindow {
    private final TextView textView;
    private LiveControllerManager control;

    public NoticePop(Context context) {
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
        setFocusable(false);
    }

    public void setControl(LiveControllerManager control) {
        this.control = control;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (control != null && control.notice != null) {
            textView.setText(control.notice.content);
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
