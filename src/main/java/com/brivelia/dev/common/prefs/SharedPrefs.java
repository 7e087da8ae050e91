/*
 * Static get and put for the private file live_prefs, reached through the running Application so
 * that callers need no context.
 */
package com.brivelia.dev.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivelia.dev.common.base.ComponentContext;

/**
 * The app's settings store, reached without a context.
 */
public class SharedPrefs {
    private static final String NAME = "live_prefs";

    /**
     * Each call looks the application up by reflection and throws IllegalStateException if that
     * lookup fails.
     */
    private static SharedPreferences prefs() {
        return ComponentContext.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Null when the key is missing.
        return getString(key, null);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    /**
     * Written with apply, so reads see the value at once while it is saved to disk in the
     * background.
     */
    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
