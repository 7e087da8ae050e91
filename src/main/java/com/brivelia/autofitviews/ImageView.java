/*
 * Rescales only the padding the layout gives, from the 1920x1080 design to the screen; its layout
 * width and height are fitted by the parent when the parent is an autofit layout.
 */
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android.widget.ImageView whose layout-given sizes are fitted to the screen through ScreenParameter.
 */
public class ImageView extends android.widget.ImageView {
    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoFit.padding(this, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoFit.padding(this, attrs);
    }
}
