package com.brivelia.live.support;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;

/**
 * Keeps the app's log for the feedback upload: init sets its folder, create(ctx, ms).start()
 * opens a capture window of ms milliseconds from now.
 */
public class LogUploader {
    static File logDir;
    private static LogUploader current;
    public final long stopTime;
    private long stopAt;

    private LogUploader(long stopTime) {
        this.stopTime = stopTime;
    }

    public static void init(Context ctx) {
        logDir = new File(ctx.getCacheDir(), "log");
        logDir.mkdirs();
    }

    public static LogUploader create(Context ctx, long stopTime) {
        current = new LogUploader(stopTime);
        return current;
    }

    public static LogUploader getInstance(Context ctx) {
        return current;
    }

    public void start() {
        stopAt = SystemClock.uptimeMillis() + stopTime;
    }

    public boolean isCapturing() {
        return SystemClock.uptimeMillis() < stopAt;
    }
}
