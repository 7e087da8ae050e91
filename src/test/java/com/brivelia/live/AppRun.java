/*
 * Runs the whole app under Robolectric as a manual harness that prints results instead of
 * asserting them. A custom Application subclass brings up the stub server and a Wi-Fi network
 * before the real application start-up runs. The single test then launches the live activity,
 * replays the keys from the keys system property, draws every window onto one bitmap and saves it
 * as a PNG. It prints the visible texts, the showing controllers, the channel and stream, the
 * first weather broadcast once one arrives, and the event types the stub's statistics endpoint
 * recorded.
 */
package com.brivelia.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.brivelia.dev.common.weather.WeatherTask;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app under Robolectric: mvn -q test -Dtest=AppRun -Dkeys="DPAD_DOWN 1 2". Boots the
 * Application and the launcher with the stub server up, sends the keys, prints the screen and
 * writes target/app-run.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", application = AppRun.TvBox.class)
public class AppRun {
    /** The device: a TV box on Wi-Fi, with the stub server up before the app starts. */
    public static class TvBox extends LiveApplication {
        @Override
        public void onCreate() {
            // Started before super.onCreate so that anything the application's start-up sends goes
            // to the stub. A failure aborts the application's creation.
            try {
                LiveHost.startServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Wi-Fi, because the weather task does nothing on a mobile network.
            shadowOf(getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            super.onCreate();
        }
    }

    @Test
    public void run() throws Exception {
        // LiveHost.startServer creates the server only while its static field is null, so here it
        // reuses the one TvBox started and only sets the URLs again.
        LiveHost.startServer();
        // -Dcm=true runs the CM variant (its settings and menu).
        com.brivelia.dev.common.base.ComponentContext.isCM = Boolean.getBoolean("cm");
        LiveHost.registerStreams(RuntimeEnvironment.getApplication());
        LiveActivity a = LiveHost.launch();
        String keys = System.getProperty("keys", "").trim();
        // Keys are split on whitespace. Each key is a KeyEvent name without the KEYCODE_ prefix,
        // such as DPAD_DOWN or 1.
        if (!keys.isEmpty()) {
            LiveHost.press(a, keys.split("\\s+"));
        }
        View decor = a.getWindow().getDecorView();
        // The bitmap takes the decor view's size. Each window is drawn at its screen location, so
        // popups and dialogs land where they appear on screen.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        List<String> texts = new ArrayList<>();
        List<String> controllers = new ArrayList<>();
        for (View root : LiveHost.windows()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            // save and restore undo the translation before the next window is drawn.
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
            // Collects only shown views, recursing through view groups.
            LiveHost.collect(root, texts, controllers);
        }
        try (FileOutputStream out = new FileOutputStream("target/app-run.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LiveControllerManager m = a.manager;
        System.out.println("keys: " + keys);
        System.out.println("controllers up: " + controllers);
        System.out.println("texts: " + texts);
        // parseName(4, sourceIndex) gives the label of the source entry; LiveAppTest expects "源2
        // SD" for index 1 on the first channel.
        System.out.println("channel: " + m.mChannel + " (source " + (m.mChannel == null ? "-" : m.parseName(4, m.mChannel.sourceIndex)) + ")");
        System.out.println("playing: " + (m.getVideoPlayer().getVideoSource() == null ? "-" : m.getVideoPlayer().getVideoSource().getPath()) + " " + (m.isPlaying() ? "(playing)" : "(not playing)"));
        // Polls up to 1000 times, 10 ms apart. If no broadcast arrives in that time, weather stays
        // null and "-" is printed.
        LiveHost.await(() -> weather(a) != null);
        Intent weather = weather(a);
        System.out.println("weather broadcast: " + (weather == null ? "-" : weather.getStringExtra(WeatherTask.DISTRICT) + " "
                + weather.getStringExtra(WeatherTask.WEATHER) + " " + weather.getStringExtra(WeatherTask.TEMP)));
        System.out.println("statistics events: " + statistics());
        System.out.println("screenshot: target/app-run.png " + shot.getWidth() + "x" + shot.getHeight());
    }

    private static Intent weather(LiveActivity a) {
        // Returns the first broadcast with the weather action, or null.
        for (Intent i : shadowOf(a.getApplication()).getBroadcastIntents()) {
            if ("elnerex.intent.action.Weather_BROADCAST".equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** The types of the events the statistics service received, in order. */
    private static List<String> statistics() throws Exception {
        List<String> types = new ArrayList<>();
        // The host is the stub address that LiveHost.startServer set.
        String url = "http://" + com.mivaro.ottstatistics.tools.StatisticsService.host + "/stat";
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            while (in.hasNextLine()) {
                String line = in.nextLine();
                // Everything after the first space on each line is parsed as a JSON array of
                // events. With no space, indexOf returns -1 and the whole line is parsed.
                org.json.JSONArray batch = new org.json.JSONArray(line.substring(line.indexOf(' ') + 1));
                for (int i = 0; i < batch.length(); i++) {
                    types.add(batch.getJSONObject(i).getString("type"));
                }
            }
        }
        return types;
    }
}
