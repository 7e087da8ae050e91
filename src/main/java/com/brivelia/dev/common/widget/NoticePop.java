/*
 * On each show, copies the content of the controller manager's last notice into the shared text
 * label before the popup appears.
 */
package com.brivelia.dev.common.widget;

import android.content.Context;
import android.view.View;

/**
 * Shows the live notice the controller manager last received.
 */
public class NoticePop extends TextPop {
    public NoticePop(Context context) {
        super(context);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // With no manager or no notice yet, the label keeps whatever text it already had.
        if (control != null && control.notice != null) {
            textView.setText(control.notice.content);
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
