package com.brivelia.live.widget.wheel;

/** Told when the current item of the wheel changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
