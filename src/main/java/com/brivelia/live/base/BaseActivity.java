/*
 * Base activity that reapplies a channel-specific fullscreen setting once input goes quiet, and
 * registers a connectivity receiver while resumed when a subclass opts in. Each touch or key
 * restarts one pending message on the handler. The setting is therefore reapplied 12 s after the
 * last touch or 2 s after the last key press, and onDestroy drops the message. The two network
 * callbacks are empty hooks that subclasses can override.
 */
package com.brivelia.live.base;

import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.brivelia.dev.common.http.NetListnerReceiver;
import com.brivelia.dev.common.util.PageStats;
import com.brivelia.dev.common.util.Utils;

public class BaseActivity extends com.brivelia.common.module.BaseActivity implements NetListnerReceiver.NetListener {
    private NetListnerReceiver netReceiver = null;
    private static Rect EMPTY_RECT = new Rect(0, 0, 0, 0);
    /**
     * Only message 1 is handled, and only the dispatch overrides and onDestroy touch it.
     */
    private Handler channelUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                applyChannelUi();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyChannelUi();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Removing first keeps at most one message pending, so the delay counts from the latest
        // input.
        this.channelUiHandler.removeMessages(1);
        this.channelUiHandler.sendEmptyMessageDelayed(1, 12000L);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        this.channelUiHandler.removeMessages(1);
        this.channelUiHandler.sendEmptyMessageDelayed(1, 2000L);
        return super.dispatchKeyEvent(event);
    }

    private void applyChannelUi() {
        // Only this one channel value triggers a change; for every other channel the window is
        // left as it is.
        if ("live_singleskyworth".equals(Utils.getUmengChannel(this))) {
            setFullscreen(false);
        }
    }

    /**
     * Only false is passed in this class; immersive sticky mode lets swiped-in bars hide again on
     * their own.
     */
    private void setFullscreen(boolean isShow) {
        View decorView = getWindow().getDecorView();
        if (isShow) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // 沉浸式全屏，隐藏状态栏和导航栏
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Subclasses return true to have the receiver registered in onResume and removed in onPause.
     * It is read again at pause, so the answer should not change between the two calls.
     */
    protected boolean shouldListenNetwork() {
        return false;
    }

    @Override
    protected void onResume() {
        registerNetReceiver();
        PageStats.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Failures here are caught so that page stats and super.onPause still run.
        try {
            unregisterNetReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        PageStats.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears pending reapply messages so none arrive after the activity is destroyed.
        this.channelUiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void registerNetReceiver() {
        if (shouldListenNetwork()) {
            // A new receiver is built on every resume, bound to the application context, with this
            // activity as its listener.
            this.netReceiver = new NetListnerReceiver(getApplicationContext(), this);
            registerReceiver(this.netReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    private void unregisterNetReceiver() {
        if (shouldListenNetwork()) {
            try {
                // Exceptions, such as one for a receiver that is not registered, are swallowed,
                // and the field is cleared either way.
                unregisterReceiver(this.netReceiver);
            } catch (Exception e) {
            }
            this.netReceiver = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onNetChanged(boolean status, int type) {
    }

    @Override
    public void onNetChanged(boolean isBind) {
    }
}
