package com.brivelia.live.support;

import android.graphics.Color;
import android.widget.TextView;

import java.util.Locale;

/**
 * Look of texts drawn over video, and durations as texts.
 */
public class TextStyle {
    /** A dark shadow keeps light text readable on any picture. */
    public static void applyStyle(TextView view) {
        view.setShadowLayer(2f, 1f, 1f, Color.BLACK);
    }

    /** Milliseconds as "mm:ss", or "H:mm:ss" from one hour on. */
    public static String formatDuration(int ms) {
        int s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
