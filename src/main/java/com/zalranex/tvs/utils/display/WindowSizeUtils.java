package com.zalranex.tvs.utils.display;

import android.content.Context;

public class WindowSizeUtils {

    /**
     * dp to px, rounded: 18dp at density 1.5 gives 27px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
