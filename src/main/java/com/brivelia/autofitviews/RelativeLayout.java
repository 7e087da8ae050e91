/*
 * Rescales its layout padding and each XML child's fixed size and margins from the 1920x1080
 * design to the screen.
 */
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android.widget.RelativeLayout whose layout-given sizes are fitted to the screen through ScreenParameter.
 */
public class RelativeLayout extends android.widget.RelativeLayout {
    public RelativeLayout(Context context) {
        super(context);
    }

    public RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoFit.padding(this, attrs);
    }

    public RelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoFit.padding(this, attrs);
    }

    /**
     * Relative rules are kept and only fixed sizes and margins change: a 40 px top margin becomes
     * 20 on a 960x540 screen.
     */
    @Override
    public android.widget.RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return AutoFit.params(getContext(), super.generateLayoutParams(attrs));
    }
}
