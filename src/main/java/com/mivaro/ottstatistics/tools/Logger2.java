package com.mivaro.ottstatistics.tools;

import android.util.Log;

/**
 * SDK log: warnings always, info and debug only when debug is enabled (Build.enableDebug).
 */
public class Logger2 {
    private static final String TAG = "OttStatistics";
    public static boolean debugEnabled;

    public static void info(String msg) {
        if (debugEnabled) {
            Log.i(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
