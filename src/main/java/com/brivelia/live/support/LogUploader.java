/*
 * Tracks a log capture window and sends the problem text together with the kept log files to the
 * log service. init must run first to create the log folder under the cache directory. create
 * replaces the shared instance that getInstance answers, and start fixes the window's end against
 * uptime so that isCapturing can test it. upload builds the request body in memory on a background
 * thread and reports through the callback.
 */
package com.brivelia.live.support;

import android.content.Context;
import android.os.SystemClock;

import com.brivelia.dev.common.util.ThreadUtil;
import com.brivelia.player.parse.ChannelParser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the app's log for the feedback upload: init sets its folder, create(ctx, ms).start()
 * opens a capture window of ms milliseconds from now.
 */
public class LogUploader {
    /**
     * Null until init runs, in which case upload sends only the problem line.
     */
    static File logDir;
    private static LogUploader current;
    public final long stopTime;
    /**
     * Zero until start runs, so isCapturing answers false before that.
     */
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
        // Answers the last instance made by create, or null if none has been made; the context is
        // not used.
        return current;
    }

    public void start() {
        // For example, create with 60000 and start at uptime 100000 give stopAt 160000, and
        // isCapturing stays true until then.
        stopAt = SystemClock.uptimeMillis() + stopTime;
    }

    public boolean isCapturing() {
        return SystemClock.uptimeMillis() < stopAt;
    }

    /** Answer of upload: the log service's ticket number, or why it failed. */
    public interface LogUploadCallback {
        void onUploadSuccess(String ticket);

        void onUploadFailed(String error);
    }

    /**
     * Posts the problem line and the kept log files to the log service (/log/upload on the
     * live service's address) off the main thread; the callback runs on that thread.
     */
    public void upload(final String problem, final LogUploadCallback callback) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    body.write(("problem=" + problem + "\n").getBytes(StandardCharsets.UTF_8));
                    File[] files = logDir == null ? null : logDir.listFiles();
                    for (int i = 0; files != null && i < files.length; i++) {
                        // Each file is appended raw after the problem line, one after another in
                        // listFiles order.
                        try (InputStream in = new FileInputStream(files[i])) {
                            copy(in, body);
                        }
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(ChannelParser.serverUrl + "/log/upload").openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // Asking for output makes HttpURLConnection send the body as a POST.
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        body.writeTo(out);
                    }
                    int code = conn.getResponseCode();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    // Answers of 400 and up are read from the error stream, so that their JSON
                    // message can still be reported.
                    try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        copy(in, answer);
                    }
                    JSONObject json = new JSONObject(answer.toString("UTF-8"));
                    // Success needs both HTTP 200 and a JSON code of 0; a missing ticket throws
                    // and ends in onUploadFailed.
                    if (code == 200 && json.optInt("code", -1) == 0) {
                        callback.onUploadSuccess(json.getString("ticket"));
                    } else {
                        callback.onUploadFailed(json.optString("msg", "HTTP " + code));
                    }
                } catch (Exception e) {
                    // Bad addresses end here (an empty serverUrl leaves just "/log/upload"), as do
                    // timeouts and answers that are not JSON; a null message is passed on as
                    // "null".
                    callback.onUploadFailed(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
