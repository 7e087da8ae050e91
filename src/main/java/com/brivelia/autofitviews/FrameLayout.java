/*
 * Rescales its own layout padding and every XML child's fixed width, height and margins from the
 * 1920x1080 design to the screen.
 */
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android.widget.FrameLayout whose layout-given sizes are fitted to the screen through ScreenParameter.
 */
public class FrameLayout extends android.widget.FrameLayout {
    public FrameLayout(Context context) {
        super(context);
    }

    public FrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoFit.padding(this, attrs);
    }

    public FrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoFit.padding(this, attrs);
    }

    /**
     * The inflater calls this for each child: on a 1280x720 screen a 300 px width becomes 200,
     * while match_parent and wrap_content stay as they are.
     */
    @Override
    public android.widget.FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return AutoFit.params(getContext(), super.generateLayoutParams(attrs));
    }
}
