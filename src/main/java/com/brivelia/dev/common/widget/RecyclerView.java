package com.brivelia.dev.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The menus' list view: the live RecyclerView, with its focus managers.
 */
public class RecyclerView extends com.brivelia.live.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
