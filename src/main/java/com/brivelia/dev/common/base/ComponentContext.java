package com.brivelia.dev.common.base;

import android.app.Application;

/**
 * Process-wide context: the running Application and the build variant flag.
 */
public class ComponentContext {
    /** True in the CM variant, which uses the *_cm layouts and popups. */
    public static boolean isCM = false;

    /** The running Application, as the framework's ActivityThread holds it. */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
