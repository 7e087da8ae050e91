package com.brivelia.dev.common.time;

import android.content.Context;

/**
 * Current time for date display and time shift. No server clock is synced in this app, so it is
 * the device clock.
 */
public class ServerTimeProvider {
    public static long getTime(Context context) {
        return System.currentTimeMillis();
    }

    public static long getServerTime(Context context) {
        return getTime(context);
    }
}
