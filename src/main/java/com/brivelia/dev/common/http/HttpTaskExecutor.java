/*
 * Posts runnables to the main looper through one shared handler, either at once or after a delay.
 */
package com.brivelia.dev.common.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands results of background work back to the main thread.
 */
public class HttpTaskExecutor {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Always queued, even when called from the main thread, so it runs after the current message;
     * post behaves the same way.
     */
    public static void execute(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void execute(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }

    /**
     * Runs synchronously when already on the main thread, and is queued otherwise.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }
}
