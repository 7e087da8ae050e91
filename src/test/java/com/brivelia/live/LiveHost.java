package com.brivelia.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.brivelia.live.db.ChannelInfo;
import com.brivelia.player.parse.ChannelParser;
import com.ralravio.base.controller.Controller;
import com.ralravio.common.media.ZxVideoView;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The host's part of a run: stub server, streams the "decoder" accepts, surfaces, keys, screen. */
class LiveHost {
    static HttpServer server;

    static void startServer() throws Exception {
        if (server == null) {
            server = stub.StubServer.start(0);
        }
        ChannelParser.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        com.brivelia.dev.common.weather.WeatherTask.ipLookupUrl = ChannelParser.serverUrl + "/iplookup?format=json&ip=";
        com.mivaro.ottstatistics.tools.StatisticsService.host = "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers every live and time-shift source of the channel list as a playable stream. */
    static void registerStreams(Context ctx) {
        for (ChannelInfo c : ChannelParser.parse(ctx)) {
            List<String> all = new ArrayList<>(java.util.Arrays.asList(c.sources));
            all.addAll(java.util.Arrays.asList(c.tsSources));
            for (String s : all) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, Uri.parse(s.split("\\$")[0])),
                        new ShadowMediaPlayer.MediaInfo(3600000, 0));
            }
        }
    }

    static LiveActivity launch() throws Exception {
        // A TV is driven by keys: out of touch mode, so key focus can land on views.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        LiveActivity a = Robolectric.buildActivity(LiveActivity.class).setup().get();
        await(() -> a.manager.mChannel != null);
        surface(a);
        return a;
    }

    /** Lets work on other threads finish and post back to the main thread. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Object lastPlayer;

    /** A new player (re)adds the render's surface view: creates its surface, as the compositor would. */
    static void surface(LiveActivity a) {
        ZxVideoView v = a.manager.getVideoPlayer();
        View render = v.getRender() == null ? null : v.getRender().getRender();
        if (render instanceof SurfaceView && v.getPlayer() != lastPlayer) {
            lastPlayer = v.getPlayer();
            ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(render)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) {
                cb.surfaceCreated(h);
            }
        }
        idle(0);
    }

    static void press(LiveActivity a, String... keys) {
        for (String k : keys) {
            key(a, k);
        }
        idle(2500);
        surface(a);
    }

    /** One key press, then half a second, as a person presses keys. */
    static void key(LiveActivity a, String k) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + k);
        // Keys go to the top focusable window (a menu popup or dialog when up), as on a device; an
        // arrow no view takes moves the focus, as the window's input path does.
        View top = a.getWindow().getDecorView();
        for (View w : windows()) {
            if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                top = w;
            }
        }
        int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        if (!top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && dir != 0) {
            View next = top.findFocus() == null ? null : top.findFocus().focusSearch(dir);
            if (top.findFocus() == null) {
                top.restoreDefaultFocus(); // nothing focused: the arrow focuses the window's first focusable
            } else if (next != null) {
                next.requestFocus(dir);
            }
        }
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(500);
        surface(a);
    }

    static List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            roots.add(wm.getRootView(name));
        }
        return roots;
    }

    /** Visible texts and showing controllers of every window. */
    static void collect(View v, List<String> texts, List<String> controllers) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof Controller && ((Controller) v).isShowing()) {
            controllers.add(((Controller) v).getControllerTag());
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts, controllers);
            }
        }
    }
}
