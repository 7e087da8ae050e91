package com.brivelia.dev.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Fits sizes designed for a 1920x1080 screen to the real screen.
 */
public class ScreenParameter {
    private static final float DESIGN_WIDTH = 1920f;
    private static final float DESIGN_HEIGHT = 1080f;

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getRatioX(Context context) {
        return getScreenWidth(context) / DESIGN_WIDTH;
    }

    public static float getRatioY(Context context) {
        return getScreenHeight(context) / DESIGN_HEIGHT;
    }

    /** Horizontal design size to screen pixels. */
    public static int getFitWidth(Context context, int size) {
        return Math.round(size * getRatioX(context));
    }

    /** Vertical design size to screen pixels. */
    public static int getFitHeight(Context context, int size) {
        return Math.round(size * getRatioY(context));
    }

    /** Size that must keep its shape (squares, text): the smaller of the two ratios. */
    public static int getFitSize(Context context, int size) {
        return Math.round(size * Math.min(getRatioX(context), getRatioY(context)));
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
