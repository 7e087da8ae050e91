package com.brivelia.live.support;

import android.app.Application;
import android.content.Context;

import com.brivelia.dev.common.util.Utils;
import com.mivaro.ottstatistics.StatisticsTools;
import com.umeng.analytics.MobclickAgent;

/**
 * App analytics: umeng counts plain app sessions and pages by activity; the statistics SDK reports
 * the app's start and its activities, named by the app's channel.
 */
public class AppStatistics {
    public static void init(Context ctx) {
        MobclickAgent.setScenarioType(ctx, MobclickAgent.EScenarioType.E_UM_NORMAL);
        StatisticsTools.init().setAppName(Utils.getUmengChannel(ctx)).start((Application) ctx.getApplicationContext());
    }
}
