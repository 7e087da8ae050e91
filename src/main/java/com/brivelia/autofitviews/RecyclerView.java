/*
 * Rescales its layout padding and the fixed sizes and margins of item views inflated against it
 * from the 1920x1080 design to the screen.
 */
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android.support.v7.widget.RecyclerView whose layout-given sizes are fitted to the screen through ScreenParameter.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoFit.padding(this, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoFit.padding(this, attrs);
    }

    /**
     * RecyclerView asks its layout manager for these params, so one must be set first; they are
     * margin params, so item margins are fitted as well.
     */
    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return AutoFit.params(getContext(), super.generateLayoutParams(attrs));
    }
}
