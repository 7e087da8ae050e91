/*
 * Rescales the layout's padding and text size from the 1920x1080 design to the screen.
 */
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * android.widget.TextView whose layout-given sizes are fitted to the screen through ScreenParameter.
 */
public class TextView extends android.widget.TextView {
    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoFit.padding(this, attrs);
        // Text size uses the smaller ratio so glyphs keep their shape: 30 px on a 1280x1024 screen
        // scales by min(0.667, 0.948) to 20.
        AutoFit.textSize(this, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoFit.padding(this, attrs);
        AutoFit.textSize(this, attrs);
    }
}
