/*
 * Runs the weather task against a local stub HTTP server under Robolectric. setUp points the
 * channel-parser server URL and the task's IP-lookup URL at the stub, waits for one queued run to
 * pass on the shared background-task thread, then switches the shadow network to Wi-Fi. The tests
 * run the task either through the scheduler, polling the shadow application's broadcast list, or
 * directly on the test thread. They then check the broadcast extras and the city code kept in
 * CityCodeStore. The last test hands the database helper a corrupt file and checks that it still
 * answers queries.
 */
package com.brivelia.dev.common.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.brivelia.dev.common.bgtask.BackgroundTask;
import com.brivelia.player.parse.ChannelParser;
import com.brivelia.dev.common.bgtask.BackgroundTasks;
import com.brivelia.dev.common.prefs.CityCodeStore;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.ScheduledFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WeatherTaskTest {
    /**
     * The action every weather broadcast carries; the scheduled test checks its first broadcast
     * against it.
     */
    private static final String ACTION = "elnerex.intent.action.Weather_BROADCAST";
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so both static URLs are built from the port
        // actually bound. They are set before any task is started so that its requests reach the
        // stub.
        server = stub.StubServer.start(0);
        ChannelParser.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        WeatherTask.ipLookupUrl = ChannelParser.serverUrl + "/iplookup?format=json&ip=";
        app = RuntimeEnvironment.getApplication();
        // the Application's own run (on Robolectric's mobile network) goes first on the one task thread
        CountDownLatch appRunDone = new CountDownLatch(1);
        // The probe counts its latch down before throwing, so the latch is released even though
        // its run fails.
        BackgroundTasks.start(new BackgroundTask() {
            public void run() { appRunDone.countDown(); throw new RuntimeException("once"); }
            public int getPeriodTime() { return 1; }
            public void addBundle(Bundle args) { }
        });
        // setUp fails if the probe has not run within 30 seconds.
        assertTrue(appRunDone.await(30, TimeUnit.SECONDS));
        // Wi-Fi is set only after that earlier run. The tests need it because on a mobile network
        // the task does nothing, as the third test shows.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // Each test starts its own stub on a fresh port, so that stub is stopped here.
        server.stop(0);
    }

    /**
     * Replaces the shadow connectivity manager's active network with a connected one of the given
     * type, Wi-Fi or mobile in these tests.
     */
    private void network(int type) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private List<Intent> broadcasts() {
        // Every broadcast sent so far in the current test, in order; the tests index into it by
        // position.
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void savedCityCode_startedTaskBroadcastsThatCitysWeather() throws Exception {
        CityCodeStore.saveCityCode(app, "101190101");
        ScheduledFuture<?> future = BackgroundTasks.start(new WeatherTask(app));
        // The task runs on the background thread, so the test polls every 100 ms, up to 300 times
        // (about 30 seconds), until a broadcast appears. If none comes, get(0) fails.
        for (int i = 0; i < 300 && broadcasts().isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The periodic task is cancelled with an interrupt so it does not keep broadcasting after
        // this test.
        future.cancel(true);
        Intent intent = broadcasts().get(0);
        assertEquals(ACTION, intent.getAction());
        assertEquals("南京", intent.getStringExtra(WeatherTask.DISTRICT));
        assertEquals("多云", intent.getStringExtra(WeatherTask.WEATHER));
        assertEquals("65%", intent.getStringExtra(WeatherTask.HUMIDITY));
    }

    @Test
    public void noSavedCode_citysCodeFromTheIpLookupAndTheDatabase_cityIdFromAddBundleWins() {
        // With no code saved, the run takes the city from the stub's IP lookup, creates the
        // database file and saves the code 101020100 it found.
        new WeatherTask(app).run();
        assertTrue(app.getDatabasePath("weather3_total.db").exists());
        assertEquals("101020100", CityCodeStore.getSavedCityCode(app));
        Intent shanghai = broadcasts().get(0);
        assertEquals("上海", shanghai.getStringExtra(WeatherTask.DISTRICT));
        assertEquals("8℃", shanghai.getStringExtra(WeatherTask.TEMP));
        // There is no PM extra because this run was not given GET_PM_MSG, unlike the second run.
        assertNull(shanghai.getStringExtra(WeatherTask.PM_AQI));

        WeatherTask task = new WeatherTask(app);
        Bundle args = new Bundle();
        args.putString(WeatherTask.CITY_ID, "101190101");
        args.putString(WeatherTask.GET_PM_MSG, "1");
        // The bundle's city id wins over the code saved by the first run and is then saved in its
        // place.
        task.addBundle(args);
        task.run();
        // Index 1 is used because the broadcast list keeps the first run's broadcast.
        Intent nanjing = broadcasts().get(1);
        assertEquals("南京", nanjing.getStringExtra(WeatherTask.DISTRICT));
        assertEquals("48", nanjing.getStringExtra(WeatherTask.PM_AQI));
        assertEquals("101190101", CityCodeStore.getSavedCityCode(app));
    }

    @Test
    public void mobileNetworkDoesNothing_failingServiceBroadcastsNothing() {
        network(ConnectivityManager.TYPE_MOBILE);
        new WeatherTask(app).run();
        // No city code was saved, so the mobile-network run did not reach the lookup and save.
        assertNull(CityCodeStore.getSavedCityCode(app));

        network(ConnectivityManager.TYPE_WIFI);
        CityCodeStore.saveCityCode(app, "101280101"); // 广州: the service knows no weather for it
        new WeatherTask(app).run();
        // Stopping the stub makes the next run's requests fail. Neither this failure nor the city
        // with no weather may produce a broadcast.
        server.stop(0);
        CityCodeStore.saveCityCode(app, "101190101");
        new WeatherTask(app).run();
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void dbHelperListsProvincesAndFindsCityCodes_recopiesABrokenFile() throws Exception {
        // Writes a non-database file where the helper expects its database, so the helper has to
        // replace it before it can answer.
        app.getDatabasePath("weather3_total.db").getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(app.getDatabasePath("weather3_total.db"))) {
            out.write("not a database".getBytes());
        }
        WeatherDbHelper helper = new WeatherDbHelper(app);
        assertEquals(Arrays.asList("北京", "上海", "江苏", "广东"), helper.getProvinces());
        assertEquals("101190401", helper.getCityCode("苏州"));
        // An unknown city yields an empty string, not null.
        assertEquals("", helper.getCityCode("火星"));
        helper.close();
    }
}
