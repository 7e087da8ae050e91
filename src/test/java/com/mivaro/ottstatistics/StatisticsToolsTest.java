/*
 * Drives the statistics SDK end to end against a local stub HTTP server and reads back what the
 * server received. setUp points StatisticsService.host at the stub, clears the static service, and
 * unregisters and resets the lifecycle tracker that the app already registered, so each test
 * begins with an unstarted SDK. Each test then calls the static StatisticsTools API or drives
 * activities through Robolectric. It reads results by polling the stub's /stat listing, where each
 * line is a request path, a space and the JSON array of events that request carried.
 */
package com.mivaro.ottstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.mivaro.ottstatistics.tools.StatisticsService;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StatisticsToolsTest {
    /**
     * Started on a free port for each test and stopped in tearDown; its address also becomes the
     * SDK's host.
     */
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = stub.StubServer.start(0);
        StatisticsService.host = "127.0.0.1:" + server.getAddress().getPort();
        // The service is a static field that outlives a test, so nulling it keeps one test's
        // instance out of the next.
        StatisticsTools.mStatisticsService = null;
        // the app's Application started the SDK: each test starts from an unstarted one
        ActivityLifecycleTracker tracker = ReflectionHelpers.getField(StatisticsTools.init(), "mLifecycleCallbacks");
        app = RuntimeEnvironment.getApplication();
        app.unregisterActivityLifecycleCallbacks(tracker);
        // Clearing the counter and the ids drops activities counted by earlier tests, so the
        // tracker's foreground and background checks start from none.
        tracker.activityCount = 0;
        tracker.activityIds.clear();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void start() {
        // Starts with app name "live", the 0 URL setting (its batches go to /stat/sit), no
        // autolaunch and H5 page views on; setTimelySendMode(0) then lets events go out without
        // being held.
        StatisticsTools.init().setAppName("live").setUrlsitOrprd(0).autolanuch(false).enableH5PV(true).start(app);
        StatisticsTools.setTimelySendMode(0);
    }

    /** Waits until the stub holds at least n batches (and a little longer for extra ones); returns "path batch" lines. */
    private List<String> batches(int n) throws Exception {
        List<String> lines = Collections.emptyList();
        // With n of 0 the loop never runs, so the call is just a 200 ms pause and one fetch; tests
        // use that to see that nothing arrived or to let queued sends finish. Otherwise it gives
        // up after 50 polls of 100 ms, about 5 s.
        for (int i = 0; i < 50 && lines.size() < n; i++) {
            Thread.sleep(100);
            lines = fetch();
        }
        Thread.sleep(200);
        return fetch();
    }

    private List<String> fetch() throws Exception {
        try (InputStream in = new URL("http://" + StatisticsService.host + "/stat").openStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // "".split("\n") would give one empty string, so an empty body is mapped to an empty
            // list to keep a count of zero right.
            return text.isEmpty() ? Collections.emptyList() : List.of(text.split("\n"));
        }
    }

    private static JSONArray events(String line) throws Exception {
        // Drops the path and the space, so "/stat/sit [{...}]" becomes "[{...}]".
        return new JSONArray(line.substring(line.indexOf(' ') + 1));
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void withoutAppNameNothingStartsAndCallsOnlyWarn() throws Exception {
        // An empty app name must leave the service null; the calls and activity events that follow
        // are expected to have no visible effect, and batches(0) confirms that no request reached
        // the stub.
        StatisticsTools.init().setAppName("").start(app);
        assertNull(StatisticsTools.mStatisticsService);
        StatisticsTools.setAppStart();
        StatisticsTools.setCustomeEvent("e", "page", map("k", "v"));
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals(0, batches(0).size());
    }

    @Test
    public void startRegistersTrackerOnceWhichReportsFirstStartAndLastStop() throws Exception {
        start();
        // Starting twice must still leave a single tracker registered.
        start();
        int trackers = 0;
        // Application keeps its callbacks in a private list, which is read here by reflection to
        // count the trackers.
        for (Object cb : (List<?>) ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")) {
            if (cb instanceof ActivityLifecycleTracker) {
                trackers++;
            }
        }
        assertEquals(1, trackers);

        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
        // After a stops, b is still visible, so the only batch so far is the foreground event sent
        // when the first activity started.
        a.pause().stop();
        assertEquals(1, batches(1).size());
        // Only the stop of the last visible activity sends the background event, which makes the
        // second batch.
        b.pause().stop();
        List<String> got = batches(2);
        assertEquals(2, got.size());
        assertTrue(got.get(0).startsWith("/stat/sit "));
        JSONObject fg = events(got.get(0)).getJSONObject(0);
        assertEquals("foreground", fg.getString("type"));
        assertEquals("live", fg.getString("appName"));
        assertEquals("background", events(got.get(1)).getJSONObject(0).getString("type"));
    }

    @Test
    public void eventsReachServiceWithConfiguredFields() throws Exception {
        start();
        StatisticsTools.setTerminalType("tv");
        StatisticsTools.setAppStart();
        StatisticsTools.setH5CLick(map("curl", "page/1"), null);
        StatisticsTools.sendH5Play(map("vid", "7"));
        StatisticsTools.sendH5PlayOnline(map("cid", "ch1"));
        StatisticsTools.setCustomeEvent("e1", "page/2", map("k", "v"));
        StatisticsTools.onPageInfo(map("curl", "page/3"));
        // A page-info map without curl is expected to add no event: the type list below holds a
        // single pv.
        StatisticsTools.onPageInfo(map("other", "x"));
        // A prompt whose text is a JSON event is taken and reported as a click on the given page;
        // plain text returns false and sends nothing.
        assertTrue(StatisticsTools.onSDkJSPromt("page/4", "{\"type\":\"click\",\"id\":\"b1\"}"));
        assertFalse(StatisticsTools.onSDkJSPromt("page/4", "plain prompt"));
        CountDownLatch told = new CountDownLatch(1);
        AtomicBoolean sent = new AtomicBoolean();
        // The callback gets whether the logout batch reached the service; the latch bounds the
        // wait to 5 s.
        StatisticsTools.setAppLogout(ok -> {
            sent.set(ok);
            told.countDown();
        });
        assertTrue(told.await(5, TimeUnit.SECONDS));
        assertTrue(sent.get());

        List<String> types = new ArrayList<>();
        List<JSONObject> all = new ArrayList<>();
        // The stub is read once, after the logout callback, and every earlier event is expected to
        // be there already, in call order.
        for (String line : fetch()) {
            JSONArray batch = events(line);
            for (int i = 0; i < batch.length(); i++) {
                JSONObject e = batch.getJSONObject(i);
                assertEquals("live", e.getString("appName"));
                assertEquals("tv", e.getString("terminalType"));
                types.add(e.getString("type"));
                all.add(e);
            }
        }
        // The indexes used below follow this list: 0 is start, 1 the H5 click, 4 the custom event,
        // 6 the prompt click and 7 logout.
        assertEquals(List.of("start", "click", "play", "playonline", "event", "pv", "click", "logout"), types);
        assertEquals("h5", all.get(1).getString("viewtp"));
        assertEquals("v", all.get(4).getJSONObject("evi").getString("k"));
        assertEquals("page/4", all.get(6).getString("curl"));
        assertEquals(all.get(0).getString("startTime"), all.get(7).getString("startTime"));
    }

    @Test
    public void timelyModeHoldsEventsUntilBackgroundAndUnreachableServiceTellsLogoutFalse() throws Exception {
        start();
        batches(0); // lets the flush that start() queued run first
        // A 60000 ms send interval holds events, so the two clicks stay queued and the 200 ms
        // check finds no batch.
        StatisticsTools.setTimelySendMode(60000);
        StatisticsTools.setH5CLick(map("curl", "a"), null);
        StatisticsTools.setH5CLick(map("curl", "b"), null);
        assertEquals(0, batches(0).size());
        // Going to the background flushes the held events as one batch of three: the two clicks
        // and one more event.
        StatisticsTools.mStatisticsService.onBackground();
        List<String> got = batches(1);
        assertEquals(1, got.size());
        assertEquals(3, events(got.get(0)).length());
        StatisticsTools.setTimelySendMode(0);

        // With the stub stopped, the logout send cannot reach the service; sent starts as true, so
        // only the callback can make it false.
        server.stop(0);
        CountDownLatch told = new CountDownLatch(1);
        AtomicBoolean sent = new AtomicBoolean(true);
        StatisticsTools.setAppLogout(ok -> {
            sent.set(ok);
            told.countDown();
        });
        assertTrue(told.await(10, TimeUnit.SECONDS));
        assertFalse(sent.get());
    }
}
