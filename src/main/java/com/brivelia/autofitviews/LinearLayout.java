/*
 * Rescales its layout padding and each XML child's fixed size and margins from the 1920x1080
 * design to the screen.
 */
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android.widget.LinearLayout whose layout-given sizes are fitted to the screen through ScreenParameter.
 */
public class LinearLayout extends android.widget.LinearLayout {
    public LinearLayout(Context context) {
        super(context);
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoFit.padding(this, attrs);
    }

    public LinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoFit.padding(this, attrs);
    }

    /**
     * Each child's margins are fitted by axis, left and right by the width ratio and top and
     * bottom by the height ratio; weights are untouched.
     */
    @Override
    public android.widget.LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return AutoFit.params(getContext(), super.generateLayoutParams(attrs));
    }
}
