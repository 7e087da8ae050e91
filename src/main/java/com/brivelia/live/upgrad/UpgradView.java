package com.brivelia.live.upgrad;

import android.content.Context;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelia.dev.common.http.HttpTaskExecutor;
import com.brivelia.dev.common.util.ThreadUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.player.parse.ChannelParser;
import com.xw.app.main.R;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The 软件更新 page: the installed version and what the update service (/update/check on the live
 * service's address) says about a newer one.
 */
public class UpgradView extends LinearLayout {
    private final TextView statusText;

    public UpgradView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(40, 30, 40, 30);
        final String version = Utils.getVesionName(context);
        TextView versionText = new TextView(context);
        versionText.setTextSize(24);
        versionText.setText(context.getString(R.string.upgrade_current, version));
        addView(versionText);
        statusText = new TextView(context);
        statusText.setTextSize(22);
        statusText.setText(R.string.upgrade_checking);
        addView(statusText);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = check(version, Utils.getUmengChannel(context));
                HttpTaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            statusText.setText(R.string.upgrade_failed);
                        } else if (answer.optBoolean("update")) {
                            statusText.setText(context.getString(R.string.upgrade_new,
                                    answer.optString("version"), answer.optString("url")));
                        } else {
                            statusText.setText(R.string.upgrade_latest);
                        }
                    }
                });
            }
        });
    }

    /** Asks the update service about the given version; null when it cannot be reached. */
    private static JSONObject check(String version, String channel) {
        if (ChannelParser.serverUrl == null || ChannelParser.serverUrl.isEmpty()) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ChannelParser.serverUrl + "/update/check?version="
                    + Uri.encode(String.valueOf(version)) + "&channel=" + Uri.encode(channel)).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                return new JSONObject(in.useDelimiter("\\A").next());
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
