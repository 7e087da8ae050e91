/*
 * Reads the activity's orientation from its current configuration.
 */
package com.zalranex.tvs.utils.display;

import android.app.Activity;

public class ScreenModeHandler {

    /**
     * The request's "orientation": 1 portrait, 2 landscape (Configuration.ORIENTATION_*).
     */
    public static int getScreenMode(Activity activity) {
        // An undefined orientation comes through as 0, unchanged.
        return activity.getResources().getConfiguration().orientation;
    }
}
