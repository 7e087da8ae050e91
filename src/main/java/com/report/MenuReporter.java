package com.report;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts menu use in the app analytics: which menu row was looked at and which value was picked.
 */
public class MenuReporter {

    public static void reportMenu(Context context, int titleRes) {
        MobclickAgent.onEvent(context, "live_menu_select", context.getString(titleRes));
    }

    public static void reportSetting(Context context, String value, int titleRes) {
        Map<String, String> map = new HashMap<>();
        map.put("menu", context.getString(titleRes));
        map.put("setting", value);
        MobclickAgent.onEvent(context, "live_menu_setting", map);
    }
}
