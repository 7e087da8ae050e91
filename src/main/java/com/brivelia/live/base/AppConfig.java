/*
 * Holds one lazily created instance whose init runs the config load only on its first call, plus
 * public static flags that any code can read or change directly.
 */
package com.brivelia.live.base;

import android.content.Context;

import com.brivelia.dev.common.util.LogUtil;

public class AppConfig {
    private static final String TAG = "b";
    private static AppConfig instance;
    private boolean initialized = false;
    /** Menu entries and the programme subscribe hint these flags switch on. */
    public static boolean showChannelManager = true;
    public static boolean showFeedback = true;
    public static boolean isProgramNoticeEnabled = false;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void init(Context ctx) {
        LogUtil.i("initAppConfig");
        Context appCtx = ctx.getApplicationContext();
        // The guard means repeated init calls do nothing after the first; loadConfig always
        // receives the application context, not the caller's.
        if (!this.initialized) {
            loadConfig(appCtx);
            this.initialized = true;
        }
    }

    private void loadConfig(Context ctx) {
    }
}
