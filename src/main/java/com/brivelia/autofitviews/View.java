/*
 * Plain view whose layout padding is rescaled from the 1920x1080 design to the screen; the
 * context-only constructor, used from code, scales nothing.
 */
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android.view.View whose layout-given sizes are fitted to the screen through ScreenParameter.
 */
public class View extends android.view.View {
    public View(Context context) {
        super(context);
    }

    public View(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoFit.padding(this, attrs);
    }

    public View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoFit.padding(this, attrs);
    }
}
