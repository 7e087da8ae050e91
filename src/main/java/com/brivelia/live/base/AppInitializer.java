/*
 * Runs start-up steps in a fixed order: it decides whether the device counts as excellent and logs
 * that with the channel, sets up config and statistics, then starts log upload with a stop time
 * read from preferences.
 */
package com.brivelia.live.base;

import android.content.Context;

import com.brivelia.dev.common.prefs.SharedPrefs;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.support.AppStatistics;
import com.brivelia.live.support.DeviceInfo;
import com.brivelia.live.support.LogUploader;

public class AppInitializer {
    public static boolean isExcellentDevice = true;

    public static void initApp(Context ctx) {
        isExcellentDevice = DeviceInfo.isExcellentDevice(ctx);
        LogUtil.i("App", "channle = " + Utils.getUmengChannel(ctx) + ",isExcellentDevice = " + isExcellentDevice);
        AppConfig.getInstance().init(ctx);
        AppStatistics.init(ctx);
        // A stored value of zero or below, including the default 0 for a missing key, falls back
        // to 600000.
        int logCatStopTime = SharedPrefs.getInt("logcatStopTime", 0);
        if (logCatStopTime <= 0) {
            logCatStopTime = 600000;
        }
        LogUploader.init(ctx);
        LogUploader.create(ctx, logCatStopTime).start();
    }
}
