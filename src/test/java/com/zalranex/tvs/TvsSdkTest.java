/*
 * Robolectric tests of the ad SDK: building and reading ad requests, reporting trackers, the JSON
 * helpers, the video player view and the web dialog. Each test starts a fresh StubServer and
 * points TvbHttpManager.baseUrl at it, so every ad request and tracker report in the test goes to
 * that local server. The server decodes the 3DES request and answers from its data files, and it
 * also records tracker queries. The helpers plain, requestAd and tracked are shared with the tests
 * of the sibling package.
 */
package com.zalranex.tvs;

import static com.zalranex.tv.TvSdkTest.plain;
import static com.zalranex.tv.TvSdkTest.requestAd;
import static com.zalranex.tv.TvSdkTest.tracked;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.zalranex.tvs.dialog.WebDialog;
import com.zalranex.tvs.entity.*;
import com.zalranex.tvs.http.TvbHttpManager;
import com.zalranex.tvs.ui.VideoPlayerView;
import com.zalranex.tvs.utils.*;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TvsSdkTest {
    /**
     * One server per test, started in setUp and stopped in tearDown, so tracker lists from one
     * test never leak into another.
     */
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub pick a free port, and the real port is read back on the next line.
        server = StubServer.start(0);
        // baseUrl is static, so it must be set before any TvbHttpManager request is made in the
        // test.
        TvbHttpManager.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // setup() runs the activity through create, start and resume, so it has resources and can
        // host views and dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void createRequesBuildsTheRequestTheServiceAnswers() throws Exception {
        ShadowLog.clear();
        // Height is passed as 0 and the assertion below expects the display's heightPixels, so a
        // zero height falls back to the screen height while width 640 is kept.
        String body = AdUtil.createReques(2, new JSONObject("{name:'n'}"), activity, "key2", 9, "pn", 640, 0, "ch2");
        JSONObject req = plain(body);
        assertEquals("androidSplash2.3.4.0", req.getString("sdk_version"));
        assertEquals("n", req.getJSONObject("film").getString("name"));
        assertEquals(640, req.getJSONObject("ad").getInt("w"));
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, req.getJSONObject("ad").getInt("h"));
        // The app key must not appear in the encoded body as plain text.
        assertFalse(body.contains("key2"));
        AdResponseEntity none = new AdResponseEntity();
        // This request has ad type 2; the stub answers code 101 with an empty ads list when
        // tvb_ads.txt has no line for the type, and init leaves ads null.
        none.init(new JSONObject(requestAd(new TvbHttpManager(), body)), 0, 0);
        assertEquals(101, none.code);
        assertNull(none.ads);
        // A body that does not decode makes the stub answer code -1.
        none.init(new JSONObject(requestAd(new TvbHttpManager(), "not encoded")), 0, 0);
        assertEquals(-1, none.code);
    }

    @Test
    public void adRequestWritesNoDeviceIdsToTheLog() throws Exception {
        // Clearing first means only log lines written by this request are checked.
        ShadowLog.clear();
        assertTrue(plain(AdUtil.createReques(0, null, activity, "key2", 0, "ps1", 0, 0, "ch2")).toString().contains("\"mac\""));
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse(l.msg, l.msg.contains("\"mac\""));
    }

    @Test
    public void imageAdAnswerParsesAndReportsShowAndClickOnce() throws Exception {
        TvbHttpManager http = new TvbHttpManager();
        String body = AdUtil.createReques(0, null, activity, "key2", 0, "ps1", 0, 0, "ch2");
        AdResponseEntity r = new AdResponseEntity();
        // The 1920 passed here comes back as w=1920 in the show report.
        r.init(new JSONObject(requestAd(http, body)), 1920, 1080);
        assertEquals(0, r.code);
        assertEquals(60000, r.interval);
        assertTrue(r.close);
        AdEntity ad = r.ads[0];
        assertEquals("ps1", ad.placeId);
        assertEquals(0, ad.adType);
        assertEquals(5, ad.showTime);
        assertEquals(3, ad.forcedDisplayTime);
        // The expected list below shows the effects of this call order: a click before any show
        // sends nothing, a repeated show sends nothing, and play reports send nothing for this
        // image ad (type 0).
        ad.clickReport(http);
        ad.playReport(http);
        ad.showReport(http);
        ad.showReport(http);
        ad.clickReport(http);
        ad.playEndReport(http);
        assertEquals(List.of("e=show&p=ps1&w=1920", "e=click&p=ps1&r=0"), tracked(http, "ps1"));
    }

    @Test
    public void entitiesFallBackToDefaults() throws Exception {
        AdEntity video = new AdEntity();
        // A video ad (type 3) with no show time gets 15, and play_duration 20 becomes a response
        // time of 20000 ms.
        video.init(new JSONObject("{ad_type:3,trackers:{player_point_trackers:[{play_duration:20,trackers:['u']}]}}"), null);
        assertEquals(15, video.showTime);
        assertEquals(20000, video.points[0].responseTime);
        AdEntity img = new AdEntity();
        // show_time -1 falls back to 5, forcedDisplayTime then also reads 5, and is_close 0 means
        // close is false.
        img.init(new JSONObject("{ad_type:0,native:{link:{url:'l'},assets:[{id:1,title:{text:'t'}}]}}"), new JSONObject("{show_time:-1,is_close:0}"));
        assertEquals(5, img.showTime);
        assertEquals(5, img.forcedDisplayTime);
        assertFalse(img.close);
        assertSame(img.link, img.assets[0].link);
        AdResponseEntity r = new AdResponseEntity();
        // An interval of 0 falls back to 1800000 ms.
        r.init(new JSONObject("{code:0,config:{interval:0}}"), 0, 0);
        assertEquals(1800000, r.interval);
        // Percent 25 of a 30-second video gives 7500 ms.
        assertEquals(7500, PointEntity.json2point(new JSONObject("{percent:25}"), 30).responseTime);
        MergeAdEntity m = MergeAdEntity.JsonObject2AdEntry(new JSONObject(
                "{name:'tencent',config:{ssp_appkey:'k'},req_succ_urls:[],req_urls:['r'],imp_urls:[],click_urls:['c']}"));
        assertEquals(1, m.source);
        assertNull(m.ssp_pos);
        // isReq stays false until getReqUrls has been called once.
        assertFalse(m.isReq());
        assertEquals(List.of("r"), m.getReqUrls());
        assertTrue(m.isReq());
        assertNull(MergeAdEntity.JsonObject2AdEntry(new JSONObject("{name:'x',config:{},req_succ_urls:[],req_urls:[],imp_urls:[]}")));
    }

    @Test
    public void jsonUtilWritesAndReadsSafely() throws Exception {
        JSONObject o = new JSONObject("{a:'x',n:'7',w:'word'}");
        // A null value, an empty key and a null target object are all skipped, so o stays as
        // parsed.
        JsonUtil.put("a", (Object) null, o);
        JsonUtil.put("", 1, o);
        JsonUtil.put("b", 2, (JSONObject) null);
        assertEquals("{\"a\":\"x\",\"n\":\"7\",\"w\":\"word\"}", o.toString());
        assertEquals(7, JsonUtil.getInt("n", o));
        // "w" holds "word", which is not a number, so the default 4 comes back.
        assertEquals(4, JsonUtil.getInt("w", o, 4));
        assertEquals("", JsonUtil.getString("missing", o));
        // "a" holds a string, not an object, so the lookup gives null.
        assertNull(JsonUtil.getJSONObject("a", o));
        assertNull(JsonUtil.getJSONArray("a", null));
        JSONArray arr = new JSONArray();
        JsonUtil.put(3, arr);
        JsonUtil.put(5, "s", arr);
        assertEquals(3, JsonUtil.getInt(0, arr));
        assertEquals("s", JsonUtil.getString(1, arr));
    }

    @Test
    public void videoPlayerViewPlaysAVideoAdWithItsCountdownText() {
        String url = TvbHttpManager.baseUrl + "/tvb/video/patch.mp4";
        // Robolectric's media player gets a duration of 30000 ms for this URL, which returns in
        // onVideoPrepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        final List<String> seen = new ArrayList<>();
        VideoPlayerView view = new VideoPlayerView(activity, new VideoPlayerView.VideoListener() {
            public void onVideoLoseFocus() { }
            public void onVideoError(int err) { seen.add("error"); }
            public void onVideoGetFocus() { }
            public void onVideoCompletion() { seen.add("completion"); }
            public void play() { seen.add("play"); }
            public void onVideoPrepared(int w, int h, int duration) { seen.add("prepared " + duration); }
        });
        activity.setContentView(view);
        view.showCountDown();
        view.setData(url);
        view.start();
        // start() before any surface exists does not play.
        assertFalse(view.isPlaying());
        createSurfaces(view);
        view.setText("5s");
        // Running the main looper lets the pending prepare finish, which fires play and then
        // prepared.
        ShadowLooper.idleMainLooper();
        assertTrue(view.isPlaying());
        assertEquals(List.of("play", "prepared 30000"), seen);
        // Idling 31 s passes the 30 s duration, so completion fires.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("completion", seen.get(2));
        view.release();
        // release() removes the view's children.
        assertEquals(0, view.getChildCount());
    }

    /**
     * Gives each child view a created and changed surface, as a device would, using a proxy holder
     * that forwards every call to Robolectric's fake holder except getSurfaceFrame.
     */
    private static void createSurfaces(VideoPlayerView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            ShadowSurfaceView.FakeSurfaceHolder fake = ((ShadowSurfaceView) Shadow.extract((SurfaceView) view.getChildAt(i))).getFakeSurfaceHolder();
            // Robolectric's holder has no surface frame; a device's has the surface's size.
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                    (p, m, a) -> m.getName().equals("getSurfaceFrame") ? new Rect(0, 0, 1920, 1080) : m.invoke(fake, a));
            // The loop walks a copy, so a callback that adds or removes callbacks cannot disturb
            // the iteration.
            for (SurfaceHolder.Callback cb : new ArrayList<>(fake.getCallbacks())) {
                cb.surfaceCreated(holder);
                // The reported size is 300x200, while the frame from the proxy reads 1920x1080.
                cb.surfaceChanged(holder, 0, 300, 200);
            }
        }
    }

    @Test
    public void videoPlayerViewSwitchesSourcesAndStartsOnlyAPreparedPlayer() {
        // As on a device, a call in a wrong state fails rather than being let through.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        String a = TvbHttpManager.baseUrl + "/tvb/video/a.mp4", b = TvbHttpManager.baseUrl + "/tvb/video/b.mp4", bad = "http://h/bad.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(b), new ShadowMediaPlayer.MediaInfo(20000, 0));
        // Setting this source throws IOException, as an unreachable address would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new java.io.IOException("unreachable"));
        final List<String> seen = new ArrayList<>();
        VideoPlayerView view = new VideoPlayerView(activity, new VideoPlayerView.VideoListener() {
            public void onVideoLoseFocus() { }
            public void onVideoError(int err) { seen.add("error"); }
            public void onVideoGetFocus() { }
            public void onVideoCompletion() { }
            public void play() { seen.add("play"); }
            public void onVideoPrepared(int w, int h, int duration) { seen.add("prepared " + duration); }
        });
        activity.setContentView(view);
        createSurfaces(view);
        // Trace: a prepares (10000), switching to b prepares (20000), a again prepares (10000).
        // Then only the first start plays, because after stop, neither the second start nor the
        // start after the failing source adds play or error.
        view.setData(a);
        ShadowLooper.idleMainLooper();
        view.seturi(b);
        ShadowLooper.idleMainLooper();
        view.setData(a);
        ShadowLooper.idleMainLooper();
        view.start();
        view.stop();
        view.start();
        view.setSynchroData(bad);
        view.start();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("prepared 10000", "prepared 20000", "prepared 10000", "play"), seen);
    }

    @Test
    public void webDialogShowsAPageAndClosesOnBack() {
        // The constructor shows the dialog by itself, so the latest dialog is the one it built.
        new WebDialog(activity, "http://h/land.html");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = (WebView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://h/land.html", shadowOf(web).getLastLoadedUrl());
        // A back key press dismisses the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }
}
