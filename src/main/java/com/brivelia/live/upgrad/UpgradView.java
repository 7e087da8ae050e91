/*
 * Builds the update page in code: a version line, and a status line that starts as checking. The
 * constructor starts the check at once on a background thread through UpgradeTask.check, parses
 * the answer as JSON and posts the status change through HttpTaskExecutor, so the page needs no
 * further call.
 */
package com.brivelia.live.upgrad;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelia.dev.common.http.HttpTaskExecutor;
import com.brivelia.dev.common.update.UpgradeTask;
import com.brivelia.dev.common.util.ThreadUtil;
import com.brivelia.dev.common.util.Utils;
import com.xw.app.main.R;

import org.json.JSONObject;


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
                JSONObject json = null;
                try {
                    // Any exception, whether from the check or from parsing its answer, leaves
                    // json null, so the page shows the failed text.
                    json = new JSONObject(UpgradeTask.check(context));
                } catch (Exception e) {
                    // unreachable service or no answer: shown as failed
                }
                // Copied into a final local so that the posted runnable can read it.
                final JSONObject answer = json;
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
}
