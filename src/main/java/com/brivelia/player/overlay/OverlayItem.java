package com.brivelia.player.overlay;

import android.view.View;

/**
 * An image shown over the video: position and size in 1920x1080 units (negative sizes are
 * LayoutParams constants), the image address and the view showing it once added.
 */
public class OverlayItem {
    public int left;
    public int top;
    public int width;
    public int height;
    public String imageUrl;
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
