/*
 * Thin wrapper over android.widget.Toast.makeText that defaults to LENGTH_SHORT. It returns the
 * toast without showing it, so callers still call show().
 */
package com.brivelia.dev.common.widget;

import android.content.Context;

/**
 * Toasts shown short unless a duration is given.
 */
public class Toast {
    public static android.widget.Toast makeText(Context context, CharSequence text) {
        return makeText(context, text, android.widget.Toast.LENGTH_SHORT);
    }

    public static android.widget.Toast makeText(Context context, CharSequence text, int duration) {
        return android.widget.Toast.makeText(context, text, duration);
    }
}
