package com.brivelia.dev.common.util;

import android.content.Context;

public class LocationUtil {
    /** Region used while none is saved: Beijing, like WeatherTask's default city code. */
    public static String getProvince(Context context) {
        return "北京";
    }
}
