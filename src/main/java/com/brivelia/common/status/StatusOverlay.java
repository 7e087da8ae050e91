/*
 * Process-wide debug overlay that lists every LoadStage and its state in a red TextView. show
 * attaches the view to the window's content frame and starts a handler loop that rebuilds the text
 * every 300 ms. The loop reads the shared LoadStage fields, so it reflects stage changes made
 * anywhere. Call getInstance first on a thread with a Looper, since the handler is created with
 * that thread's looper.
 */
package com.brivelia.common.status;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StatusOverlay {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile StatusOverlay instance;
    private Handler handler;
    TextView overlayView;
    /**
     * Set by show. While false, refreshText and LoadStage.fail/progress do nothing.
     */
    private boolean visible = false;

    {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message 0 drives the refresh loop; returning false still lets the handler's own
                // handleMessage run.
                if (msg.what == 0) {
                    refreshText();
                }
                return false;
            }
        });
    }

    public static StatusOverlay getInstance() {
        if (instance == null) {
            synchronized (StatusOverlay.class) {
                if (instance == null) {
                    instance = new StatusOverlay();
                }
            }
        }
        return instance;
    }

    public static boolean isVisible() {
        return instance != null && instance.visible;
    }

    /**
     * The layout must contain android.R.id.content as a FrameLayout, typically a decor view such
     * as BaseActivity.getRootLayout().
     */
    public void show(ViewGroup layout) {
        visible = true;
        FrameLayout flayout = (FrameLayout) layout.findViewById(android.R.id.content);
        if (overlayView == null) {
            createView(layout);
        } else {
            // A reused view is detached from its old parent first, because addView throws if the
            // child already has one. It has none once the old screen's views were cleared.
            ViewGroup parent = (ViewGroup) overlayView.getParent();
            if (parent != null) {
                parent.removeView(overlayView);
            }
        }
        flayout.addView(overlayView);
        // One refresh loop, however often show is called.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    private void createView(ViewGroup parent) {
        // Only builds and styles the view; show attaches it.
        overlayView = new TextView(parent.getContext());
        overlayView.setTextSize(15.0f);
        overlayView.setTextColor(Color.RED);

    }

    /**
     * Reschedules itself after each run, so the loop stops at the first message handled once
     * visible is false.
     */
    private void refreshText() {
        if (!visible) {
            return;
        }
        StringBuilder log = new StringBuilder();
        for (LoadStage stage : LoadStage.values()) {
            log.append(stage.label)
                    .append(":")
                    .append(stage.state);
            // A failed stage appends its message on the same line, e.g. "label:404  error Info :
            // timeout"; a stage in progress puts its detail on an indented next line.
            if (stage.state == 404) {
                log.append("  error Info : ")
                        .append(stage.errorMessage);
            } else if (stage.state == 100) {
                log.append("\n\t\t\t")
                        .append(stage.detail);
            }
            log.append("\n");
        }
        overlayView.setText(log.toString());
        handler.sendEmptyMessageDelayed(0, 300);
    }


}
