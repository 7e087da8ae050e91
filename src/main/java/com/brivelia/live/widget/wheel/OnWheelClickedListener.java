package com.brivelia.live.widget.wheel;

/** Told when an item row of the wheel is clicked. */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
