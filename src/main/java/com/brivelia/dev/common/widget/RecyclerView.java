package com.brivelia.dev.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The menus' list view: an auto-fit RecyclerView.
 */
public class RecyclerView extends com.brivelia.autofitviews.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
