/*
 * Passes each page's resume and pause straight to umeng's MobclickAgent, adding nothing; callers
 * invoke them from their own lifecycle callbacks.
 */
package com.brivelia.dev.common.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Page statistics, reported through umeng analytics.
 */
public class PageStats {
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
