/*
 * Rescales its own layout padding and each XML child's fixed size and margins from the 1920x1080
 * design to the screen; built in code without attributes, nothing is rescaled.
 */
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android.support.constraint.ConstraintLayout whose layout-given sizes are fitted to the screen through ScreenParameter.
 */
public class ConstraintLayout extends android.support.constraint.ConstraintLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoFit.padding(this, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoFit.padding(this, attrs);
    }

    /**
     * A width or height of 0, ConstraintLayout's match-constraints size, is left unscaled.
     */
    @Override
    public android.support.constraint.ConstraintLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return AutoFit.params(getContext(), super.generateLayoutParams(attrs));
    }
}
