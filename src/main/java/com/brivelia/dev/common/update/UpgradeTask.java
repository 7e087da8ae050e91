package com.brivelia.dev.common.update;

import android.content.Context;
import android.net.Uri;

import com.brivelia.dev.common.http.HttpTaskExecutor;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.player.parse.ChannelParser;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update service (/update/check on the live service's address) whether a newer version
 * than this one exists. A newer one is announced with its version and download link; when this
 * is the latest, the runnable set by setRunnable runs.
 */
public class UpgradeTask implements Runnable {
    private static final String TAG = "UpgradeTask";
    private final Context context;
    private Runnable latestRunnable;

    public UpgradeTask(Context context) {
        this.context = context;
    }

    public void setRunnable(Runnable runnable) {
        this.latestRunnable = runnable;
    }

    @Override
    public void run() {
        String message;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ChannelParser.serverUrl + "/update/check?version="
                    + Uri.encode(Utils.getVesionName(context)) + "&channel=" + Uri.encode(Utils.getUmengChannel(context))).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            if (!json.optBoolean("update")) {
                if (latestRunnable != null) {
                    latestRunnable.run();
                }
                return;
            }
            message = "发现新版本 " + json.optString("version") + "：" + json.optString("url");
        } catch (Exception e) {
            LogUtil.e(TAG, "check: " + e);
            message = "检查更新失败";
        }
        final String text = message;
        HttpTaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, android.widget.Toast.LENGTH_LONG).show();
            }
        });
    }
}
