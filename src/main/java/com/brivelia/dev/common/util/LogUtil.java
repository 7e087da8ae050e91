package com.brivelia.dev.common.util;

import android.util.Log;

/**
 * Log helper: a single-argument call logs under a common tag.
 */
public class LogUtil {
    private static final String TAG = "Live";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
