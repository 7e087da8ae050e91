/*
 * A settings overlay controller that, each time it is shown, fills a content frame with one of
 * three panels picked by a type string: settings, software update or optimization. A Handler hides
 * the controller through its manager 10 seconds after the last key or touch, and each interaction
 * re-arms that timer. Back first closes the device-info panel, then steps back inside the settings
 * panel, then hides the controller. Three Menu presses on the update panel reveal the device
 * model, brand, manufacturer and SDK level. Call setType before showContent, or no panel is added.
 */
package com.brivelia.player.controller;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.setting.OptimizationView;
import com.brivelia.live.setting.SettingView;
import com.brivelia.live.upgrad.UpgradView;
import com.xw.app.main.R;
import com.ralravio.base.controller.Controller;

import org.jetbrains.annotations.NotNull;

public class SettingController extends Controller {

    private static final String logTag = "SettingController";
    private LiveControllerManager controllerManager;
    private Context context;
    private String type = "";
    private UpgradView upgradView;
    private SettingView settingView;
    private OptimizationView optimizationView;//软件优化View.
    private FrameLayout liveContent, devicesLayout;

    /**
     * Message 1 is the auto-hide timer. It hides only if the manager still reports the controller
     * shown under the tag set in the constructor, so a late message after a manual hide does
     * nothing.
     */
    Handler hideHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        if (getControllerManager().isShowing("settingController")) {
                            LogUtil.i(logTag, "hide  isShowing() = " + SettingController.this.isShowing() + "  isshowing " + getControllerManager().isShowing("settingController"));
                            getControllerManager()
                                    .hide();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

    public SettingController(Context context, LiveControllerManager controllerManager) {
        super(context);
        setTag("settingController");
        this.context = context;
        this.controllerManager = controllerManager;
    }

    @Override
    protected View createView(ViewGroup container) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ly_setting,
                null);
        liveContent = (FrameLayout) view.findViewById(R.id.id_live_content);
        TextView tv = (TextView) view.findViewById(R.id.setting_devices_tv);
        // The %d format fits SDK_INT because it is an int; the other three fields are strings.
        tv.setText(String.format("model:%s\nbrand:%s\nmanufacturer:%s\nversion:%d", Build.MODEL, Build.BRAND, Build.MANUFACTURER, Build.VERSION.SDK_INT));

        devicesLayout = (FrameLayout) view.findViewById(R.id.setting_devices_fl);
        return view;
    }

    @NotNull
    @Override
    public Object getTag() {
        return super.getTag();
    }

    @Override
    public void onRelease() {

    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Counts Menu presses on the update panel. It is reset on each show and when the device-info
     * panel is closed with Back.
     */
    private int clickCount = 0;

    @Override
    public void showContent() {
        clickCount = 0;
        devicesLayout.setVisibility(View.GONE);
        if (liveContent != null) {
            hideHandler.removeMessages(1);
            hideHandler.sendEmptyMessageDelayed(1, 10000);
            // Removes the previous panel at index 0 so the newly chosen panel takes its place.
            if (liveContent.getChildCount() > 0)
                liveContent.removeViewAt(0);
            // With an empty type no panel is added, but the 10-second hide timer is still armed.
            if (!TextUtils.isEmpty(type)) {
                if (TextUtils.equals(type, "设置")) {
                    settingView = new SettingView(context, controllerManager);
                    liveContent.addView(settingView);
                } else if (TextUtils.equals(type, "软件更新")) {
                    upgradView = new UpgradView(context);
                    liveContent.addView(upgradView);
                } else if (TextUtils.equals(type, "软件优化")) {
                    LogUtil.i("进行优化中 .. ");
                    // The view is inflated against liveContent without attaching, so it gets that
                    // parent's layout params, and is then added explicitly.
                    optimizationView = (OptimizationView) LayoutInflater.from(context).inflate(R.layout.layout_optimization, liveContent, false);
                    liveContent.addView(optimizationView);
                    optimizationView.startOptimization();
                    // Cancels the timer armed above, so the optimization panel stays until a key
                    // or touch re-arms it.
                    hideHandler.removeMessages(1);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (liveContent == null)
            return super.dispatchKeyEvent(event);
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only ACTION_DOWN acts. The matching ACTION_UP is still consumed by the return
                // below, so Back never reaches the base class.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (devicesLayout.getVisibility() == View.VISIBLE) {
                        devicesLayout.setVisibility(View.GONE);
                        clickCount = 0;
                        hideHandler.removeMessages(1);
                        hideHandler.sendEmptyMessageDelayed(1, 10000);
                        return true;
                    }
                    if (settingView != null && settingView.canGoBack()) {
                        hideHandler.removeMessages(1);
                        hideHandler.sendEmptyMessageDelayed(1, 10000);
                        settingView.goBack();
                        return true;
                    }
                    // Nothing is left to go back to, so the whole overlay is hidden.
                    getControllerManager().hide();
                }
                return true;
            default:
                // 按键时移除隐藏
                hideHandler.removeMessages(1);
                // For example, Menu presses 1 and 2 re-arm the timer. Press 3 shows the
                // device-info panel and leaves the timer cancelled, so it stays until Back.
                // Further presses keep it visible.
                if (TextUtils.equals(type, "软件更新")) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            clickCount++;
                            if (clickCount >= 3) {
                                devicesLayout.setVisibility(View.VISIBLE);
                            } else {
                                hideHandler.sendEmptyMessageDelayed(1, 10000);
                            }
                        }
                        return true;
                    }
                }
                // Any other key re-arms the timer and is passed to the content frame, which
                // handles it for the current panel.
                hideHandler.sendEmptyMessageDelayed(1, 10000);
                return liveContent.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        LogUtil.i(logTag, "dispatchTouchEvent");
        // Touches restart the 10-second countdown, just as keys do.
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, 10000);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onHide() {
        LogUtil.i(logTag, "setting hide");
        // Drops any pending hide message so it cannot fire after the controller is already hidden.
        if (hideHandler != null)
            hideHandler.removeMessages(1);
    }

    /**
     * Delegates to the settings panel. It returns false if that panel has never been created.
     */
    public boolean canGoBack() {
        if (settingView != null)
            return settingView.canGoBack();
        return false;
    }
}
