package com.brivelia.dev.common.update;

import android.content.Context;
import android.net.Uri;

import com.brivelia.dev.common.http.HttpTaskExecutor;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.net.HttpClient;
import com.brivelia.player.parse.ChannelParser;

import org.json.JSONObject;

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

    /**
     * The update service's answer about this version ({"update", "version", "url"}), or null when
     * it cannot be reached. Blocking.
     */
    public static String check(Context context) {
        if (ChannelParser.serverUrl == null || ChannelParser.serverUrl.isEmpty()) {
            return null;
        }
        return HttpClient.getInstance(context).get(ChannelParser.serverUrl + "/update/check?version="
                + Uri.encode(Utils.getVesionName(context)) + "&channel=" + Uri.encode(Utils.getUmengChannel(context)));
    }

    @Override
    public void run() {
        String message;
        try {
            JSONObject json = new JSONObject(check(context));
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
