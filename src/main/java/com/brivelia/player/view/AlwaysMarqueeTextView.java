package com.brivelia.player.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brivelia.autofitviews.TextView;

/**
 * A one-line text that scrolls when too long, whether or not it has focus.
 */
public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
