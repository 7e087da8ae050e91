package com.analytics;

import android.content.Context;

import com.report.MenuReporter;

/**
 * The CM menu's reports: the same menu events as the live menu's.
 */
public class Reporter {

    public static void reportMenuSelect(Context context, int titleRes) {
        MenuReporter.reportMenu(context, titleRes);
    }

    public static void reportSettingClick(Context context, String value, int titleRes) {
        MenuReporter.reportSetting(context, value, titleRes);
    }
}
