package com.brivelia.player.util;

import java.util.Locale;

/**
 * Play positions and durations (milliseconds) as clock texts for the seek bar.
 */
public class TimeFormatter {

    /** "HH:mm:ss"; a negative time (no duration known) is shown as zero. */
    public static String format(long ms) {
        long s = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
