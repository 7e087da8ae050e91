package com.brivelia.player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Display names of setting values.
 */
public class SettingTextFormatter {

    /** "源1 HD" for the first of sources "url$quality"; "源1" when there is no quality. */
    public static String getSourceName(String[] sources, int index) {
        String name = "源" + (index + 1);
        if (sources != null && index >= 0 && index < sources.length) {
            String[] parts = sources[index].split("\\$");
            if (parts.length > 1) {
                name += " " + parts[1];
            }
        }
        return name;
    }

    /** Scale types as ZxVideoView.changeScale sizes them: 0 keeps the video ratio, others fill. */
    public static String getScaleName(int scale) {
        switch (scale) {
            case 0:
                return "原始比例";
            case 1:
                return "全屏拉伸";
            case 4:
                return "默认";
            default:
                return "";
        }
    }

    /** 102 is the automatic choice, played with 100. */
    public static String getDecodeName(int decode) {
        switch (decode) {
            case 100:
                return "硬解";
            case 101:
                return "软解";
            case 102:
                return "智能解码";
            default:
                return "";
        }
    }

    /** No platform has a local icon yet; the menu then loads it from the platform's url. */
    public static Drawable getPlatformIcon(Context context, String platform) {
        return null;
    }
}
