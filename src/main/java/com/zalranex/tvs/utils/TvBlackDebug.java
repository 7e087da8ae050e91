package com.zalranex.tvs.utils;

import android.util.Log;

/**
 * Debug switch of the SDK: in debug mode ad requests carry "test": 1 and verbose logs are written.
 */
public class TvBlackDebug {

    private static boolean debugMode = false;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void v(String tag, String msg) {
        if (debugMode && msg != null) {
            Log.v(tag, msg);
        }
    }
}
