package com.brivelia.live.support;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * App analytics (umeng): counted sessions are plain app sessions, pages are counted by activity.
 */
public class AppStatistics {
    public static void init(Context ctx) {
        MobclickAgent.setScenarioType(ctx, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }
}
