/*
 * Supplies a wheel's row count and the view for each row index.
 */
package com.brivelia.live.widget.wheel;

import android.view.View;
import android.view.ViewGroup;

/** Rows of a wheel. */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
