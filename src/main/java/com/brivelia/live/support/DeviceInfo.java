package com.brivelia.live.support;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device class: an excellent device has at least four cores and 1 GB of memory.
 */
public class DeviceInfo {
    public static boolean isExcellentDevice(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return Runtime.getRuntime().availableProcessors() >= 4 && info.totalMem >= 1024L * 1024 * 1024;
    }
}
