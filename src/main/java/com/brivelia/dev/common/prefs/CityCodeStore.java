package com.brivelia.dev.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored player choices: decode type (100 by default, like LiveSettingController) and scale size.
 */
public class CityCodeStore {
    private static final String NAME = "city_code";
    private static final String KEY_DECODE_TYPE = "decode_type";
    private static final String KEY_SCALE_SIZE = "scale_size";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getDecodeType(Context context) {
        return prefs(context).getInt(KEY_DECODE_TYPE, 100);
    }

    public static void saveDecodeType(Context context, int decodeType) {
        prefs(context).edit().putInt(KEY_DECODE_TYPE, decodeType).apply();
    }

    public static void saveScaleSize(Context context, int scaleSize) {
        prefs(context).edit().putInt(KEY_SCALE_SIZE, scaleSize).apply();
    }
}
