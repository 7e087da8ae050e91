/*
 * Rescales the padding its layout gives from the 1920x1080 design to the screen; its track and
 * thumb are not touched here, and its own layout size is left to the parent.
 */
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android.widget.SeekBar whose layout-given sizes are fitted to the screen through ScreenParameter.
 */
public class SeekBar extends android.widget.SeekBar {
    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoFit.padding(this, attrs);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoFit.padding(this, attrs);
    }
}
