/*
 * Exercises a TV ad SDK against the local StubServer, whose address setUp writes into the static
 * TvbHttpManager.baseUrl. Helpers send an ad request and wait for the answer, decode a request
 * body as the server does, and read back the tracking reports the server took for one place id.
 * Tests cover how Builder maps each type to an ad class, how AdData reads ad entities and which
 * tracking reports a video ad sends. They also cover the fields of a request body, entity parsing,
 * stream helpers, the two web view clients, and copying and loading plugin dex files.
 */
package com.zalranex.tv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.zalranex.tv.ad.*;
import com.zalranex.tv.ad.iface.AdCloseListener;
import com.zalranex.tv.ad.iface.WebLoadlistener;
import com.zalranex.tv.entity.Film;
import com.zalranex.tv.entity.MergeAdEntity;
import com.zalranex.tv.entity.PointEntity;
import com.zalranex.tv.utils.*;
import com.zalranex.tvs.entity.AdEntity;
import com.zalranex.tvs.entity.AdResponseEntity;
import com.zalranex.tvs.http.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TvSdkTest {
    private HttpServer server;
    /**
     * Built fresh in setUp; it gives the tests a context with resources, files and display
     * metrics.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        TvbHttpManager.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Asks the stand-in ad service through the SDK and returns its answer. */
    public static String requestAd(TvbHttpManager http, String body) throws Exception {
        final String[] got = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The listener counts the latch down on either outcome, but only loaded stores the answer,
        // so the default path returns null.
        http.adAsyn(body, new TvbHttpLoadListenString() {
            public void starting() { }
            public void loadDeafalt(String engs) { done.countDown(); }
            public void loaded(String s) { got[0] = s; done.countDown(); }
        });
        // Allows up to 10 s for the asynchronous call to answer.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return got[0];
    }

    /** The plain JSON of a request body, decoded as the ad service does. */
    public static JSONObject plain(String body) throws Exception {
        return new JSONObject(StubServer.tvbDecode(body));
    }

    /** The reports the service took for a place id, once all reports sent before are through. */
    public static List<String> tracked(TvbHttpManager http, String placeId) throws Exception {
        http.stringAsyn(TvbHttpManager.baseUrl + "/tvb/track?e=done&p=" + placeId);
        List<String> seen = new ArrayList<>();
        // Polls /tvb/tracked every 50 ms, up to 100 times (5 s), until the marker line shows; each
        // pass clears the list, so the result is the latest listing filtered to lines naming this
        // place.
        for (int i = 0; i < 100 && !seen.contains("e=done&p=" + placeId); i++) {
            Thread.sleep(50);
            seen.clear();
            try (Scanner sc = new Scanner(new URL(TvbHttpManager.baseUrl + "/tvb/tracked").openStream(), "UTF-8")) {
                while (sc.hasNextLine()) {
                    String line = sc.nextLine();
                    if (line.contains("p=" + placeId)) seen.add(line);
                }
            }
        }
        // The marker itself is removed, leaving only the reports under test.
        seen.remove("e=done&p=" + placeId);
        return seen;
    }

    @Test
    public void builderBuildsEveryKindAndInteractionReplacesTheOpenOne() {
        // The Manager is built before top, so the last assertion checks that it notices activities
        // created after it.
        Manager manager = new Manager(RuntimeEnvironment.getApplication(), "app1", "apps", "ch1");
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        Film film = new Film();
        Builder b = manager.builder().adId("ad9").viewGroup(new android.widget.FrameLayout(activity)).film(film)
                .preload(true).width(640).heigth(360).tag(2).json("{}");
        // Listed in Builder.Type's declared order, because each built ad is matched against the
        // entry at its type's ordinal.
        Class<?>[] kinds = {SplashAd.class, ScreenAd.class, QuitAd.class, PlaqueAd.class, PauseAd.class,
                PatchAd.class, InteractionAd.class, ContentAd.class, AppQuitAd.class};
        for (Builder.Type t : Builder.Type.values()) {
            BaseAd ad = (BaseAd) b.build(t);
            assertSame(kinds[t.ordinal()], ad.getClass());
            assertSame(manager, ad.manager);
            assertEquals("ad9", ad.adId);
        }
        // The builder keeps its settings between builds, so a plaque built later still has the
        // preload flag, tag 2 and the same Film.
        BaseAd plaque = (BaseAd) b.build(Builder.Type.PLAQUE);
        assertTrue(plaque.preload);
        assertEquals(2, plaque.tag);
        assertSame(film, plaque.film);
        try {
            // A null type must throw a RuntimeException rather than return an ad.
            b.build(null);
            fail();
        } catch (RuntimeException expected) {
        }

        final int[] closed = new int[2];
        // The second interaction ad is expected to close the first: the first listener fires once
        // and the second not at all.
        b.closeListen(new AdCloseListener() { public void onClose() { closed[0]++; } }).build(Builder.Type.INTERACTION);
        b.closeListen(new AdCloseListener() { public void onClose() { closed[1]++; } }).build(Builder.Type.INTERACTION);
        assertArrayEquals(new int[]{1, 0}, closed);
        // getTopCreate is expected to return the most recently created activity, top, not the one
        // from setUp.
        assertSame(top, manager.getTopCreate());
    }

    @Test
    public void adDataReadsEachAdType() {
        AdData d = new AdData();
        // Type 4 is HTML: the first IMG tag and its src are pulled out, and a showTime of 0 is
        // expected to give a default time of 15.
        d.setAdResponse(entity(4, "<p><IMG class=a src=\"http://h/a.png\"></p>", 0));
        assertEquals(AdData.Type.ADHtml, d.getType());
        assertEquals("<IMG class=a src=\"http://h/a.png\">", d.getImgTag());
        assertEquals("http://h/a.png", d.getImgUrl());
        assertEquals(15, d.getTime());
        d = new AdData();
        d.setAdResponse(entity(0, "http://h/b.png", 7));
        assertEquals(AdData.Type.ADImg, d.getType());
        assertEquals("http://h/b.png", d.getImgUrl());
        assertEquals(7, d.getTime());
        // A null response is expected to keep the data that was read before.
        d.setAdResponse(null);
        assertEquals("http://h/b.png", d.getImgUrl());
        // Type 6 keeps adm as a page URL; type 11 wraps the image URL in generated HTML.
        d.setAdResponse(entity(6, "http://h/page", 5));
        assertEquals(AdData.Type.ADURL, d.getType());
        assertEquals("http://h/page", d.getHtmlurl());
        d.setAdResponse(entity(11, "http://h/c.png", 5));
        assertTrue(d.getNewHtml().contains("<img src='http://h/c.png'/>"));
    }

    /**
     * Builds an ad entity with only the three fields that AdData reads in these checks.
     */
    private static AdEntity entity(int type, String adm, int showTime) {
        AdEntity e = new AdEntity();
        e.adType = type;
        e.adm = adm;
        e.showTime = showTime;
        return e;
    }

    @Test
    public void videoAdReportsPlayClickPointAndEndOnce() throws Exception {
        Manager manager = new Manager(RuntimeEnvironment.getApplication(), "app1", "apps", "ch1");
        // Requests one ad for place id pv1; the stub's answer is expected to be a 30 s video ad.
        String body = AdUtil.createReques(0, null, activity, "key1", 3, "pv1", 0, 0, "ch1");
        AdResponseEntity answer = new AdResponseEntity();
        answer.init(new JSONObject(requestAd(manager.getHttpManager(), body)), 1280, 720);
        AdData d = new AdData();
        d.setAdResponse(answer.ads[0]);
        assertTrue(d.isVideo());
        assertEquals(30, d.getTime());

        // A click before the first show is expected to send nothing, and a second show no second
        // play report.
        d.click(manager);
        d.show(manager);
        d.show(manager);
        d.click(manager);
        // Fifteen seconds of looper time, half of the 30 s ad, is expected to send the half
        // report.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        // Calling completion twice is expected to send a single end report with a t parameter.
        d.completion(manager);
        d.completion(manager);
        List<String> seen = tracked(manager.getHttpManager(), "pv1");
        // The pattern also fixes the order of the reports: play, vclick, half, end.
        assertTrue(String.join(" ", seen).matches("e=play&p=pv1 e=vclick&p=pv1 e=half&p=pv1 e=end&p=pv1&t=\\d+"));
    }

    @Test
    public void adUtilBuildsTheRequestBody() throws Exception {
        Film film = new Film();
        film.filmName = "Film A";
        film.click = "12";
        film.review = "many";
        film.end = true;
        ShadowLog.clear();
        String body = AdUtil.createReques(1, AdUtil.buildFilmParam(film), activity, "key1", 2, "pb", 0, 300, "ch1");
        assertNotNull(body);
        JSONObject req = plain(body);
        JSONObject f = req.getJSONObject("film");
        assertEquals("Film A", f.getString("name"));
        // The numeric string "12" becomes 12, while the non-numeric review "many" is expected to
        // give 0.
        assertEquals(12, f.getInt("click"));
        assertEquals(0, f.getInt("review"));
        JSONObject device = req.getJSONObject("device");
        int screenW = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenW, device.getJSONObject("screen").getInt("w"));
        assertEquals("key1", req.getJSONObject("app").getString("app_key"));
        JSONObject ad = req.getJSONObject("ad");
        // With 0 passed for the width, the ad is expected to take the screen width, while the
        // given 300 is kept as the height.
        assertEquals(screenW, ad.getInt("w"));
        assertEquals(300, ad.getInt("h"));
        assertEquals(-1, ad.getInt("little_game_type"));
    }

    @Test
    public void adRequestWritesNoDeviceIdsToTheLog() throws Exception {
        ShadowLog.clear();
        // The decoded body must carry a "mac" field, yet no log message may contain that key.
        assertTrue(plain(AdUtil.createReques(0, null, activity, "key1", 2, "pb", 0, 0, "ch1")).toString().contains("\"mac\""));
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse(l.msg, l.msg.contains("\"mac\""));
    }

    @Test
    public void mergeAndPointEntitiesParse() throws Exception {
        MergeAdEntity m = MergeAdEntity.JsonObject2AdEntry(new JSONObject("{name:'Tencent',config:{ssp_appkey:'k',ssp_pos:'p',ssp_secret:'s'},"
                + "req_succ_urls:['a'],req_urls:[],imp_urls:['b','c']}"));
        // The name is expected to map to source 1 and both impression URLs to be kept; a config
        // missing its keys gives null.
        assertEquals(1, m.source);
        assertEquals(2, m.impUrls.size());
        assertNull(MergeAdEntity.JsonObject2AdEntry(new JSONObject("{name:'Tencent',config:{}}")));
        PointEntity p = PointEntity.json2point(new JSONObject("{percent:50,trackers:['u']}"), 30);
        // A percent of 50 on a 30 s ad gives 15 × 1000 = 15000 ms; play_duration 4 gives 4000 ms,
        // and an empty tracker array gives null.
        assertEquals(15000, p.responseTime);
        assertArrayEquals(new String[]{"u"}, p.trackers);
        p = PointEntity.json2point(new JSONObject("{play_duration:4,trackers:[]}"), 30);
        assertEquals(4000, p.responseTime);
        assertNull(p.trackers);
    }

    @Test
    public void streamManagerConvertsAndTellsAGif() throws Exception {
        // A string survives conversion to a stream and back; an empty string gives a null stream.
        assertEquals("广告", TvbStreamManager.is2string(TvbStreamManager.string2is("广告", null), "UTF-8"));
        assertNull(TvbStreamManager.string2is("", null));
        assertArrayEquals(new byte[]{1, 2}, TvbStreamManager.is2byte(TvbStreamManager.byte2is(new byte[]{1, 2})));
        // Neither the s directory nor the file exists yet, so is2file is expected to create both
        // and write all 3 bytes.
        File f = new File(activity.getFilesDir(), "s/t.txt");
        assertTrue(TvbStreamManager.is2file(TvbStreamManager.string2is("abc", null), f));
        assertEquals(3, f.length());
        // A bare socket server: JDK's HttpServer would send "Content-type", which gif() does not take.
        final java.net.ServerSocket img = new java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        // Serves exactly two connections in order, first image/gif and then image/png; each
        // request is read once and answered with headers and an empty body.
        new Thread(() -> {
            for (String type : new String[]{"image/gif", "image/png"}) {
                try (java.net.Socket sk = img.accept()) {
                    sk.getInputStream().read(new byte[4096]);
                    sk.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
                } catch (Exception ignored) {
                }
            }
        }).start();
        String base = "http://127.0.0.1:" + img.getLocalPort();
        // gif is expected to judge by the Content-Type header: true for image/gif, false for
        // image/png.
        assertTrue(TvbStreamManager.gif(base + "/a.gif"));
        assertFalse(TvbStreamManager.gif(base + "/a.png"));
        img.close();
    }

    @Test
    public void webViewClientReportsStartedFinishedAtFullProgressAndError() {
        final int[] progress = {40};
        // getProgress is overridden so that the test controls the progress the client sees.
        WebView view = new WebView(activity) {
            @Override
            public int getProgress() {
                return progress[0];
            }
        };
        final List<String> seen = new ArrayList<>();
        TvbWebViewClient client = new TvbWebViewClient().setListen(new TvbWebViewClient.WebViewLoadListen() {
            public void started() { seen.add("started"); }
            public void finished() { seen.add("finished"); }
            public void error() { seen.add("error"); }
        });
        client.onPageStarted(view, "http://h/", null);
        // At 40 percent the finished callback is held back.
        client.onPageFinished(view, "http://h/");
        assertEquals(List.of("started"), seen);
        progress[0] = 100;
        // Once progress reaches 100, a second of main looper time lets the client report finished.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        client.onReceivedError(view, -2, "host", "http://h/");
        assertEquals(List.of("started", "finished", "error"), seen);
    }

    @Test
    public void x5WebViewLoadsAPageAndReportsToItsListener() {
        X5WebView x5 = new X5WebView(activity, null);
        final List<String> seen = new ArrayList<>();
        x5.setWebLoadlisetn(new WebLoadlistener() {
            public void shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView v, String url) { seen.add("go " + url); }
            public void finished() { seen.add("finished"); }
            public void error() { seen.add("error"); }
        });
        x5.loadUrl("http://h/ad.html");
        // X5WebView is expected to be backed here by a system WebView, whose shadow records each
        // load and the client that was set.
        WebView sys = (WebView) x5.getView();
        assertEquals("http://h/ad.html", shadowOf(sys).getLastLoadedUrl());
        android.webkit.WebViewClient client = shadowOf(sys).getWebViewClient();
        client.onPageFinished(sys, "http://h/ad.html");
        // An overridden URL is expected to be reported and then loaded in the same view.
        client.shouldOverrideUrlLoading(sys, "http://h/next.html");
        client.onReceivedError(sys, -2, "host", "http://h/next.html");
        assertEquals(List.of("finished", "go http://h/next.html", "error"), seen);
        assertEquals("http://h/next.html", shadowOf(sys).getLastLoadedUrl());
    }

    @Test
    public void x5WebViewNeverAllowsMixedContent() {
        WebView sys = (WebView) new X5WebView(activity, null).getView();
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, sys.getSettings().getMixedContentMode());
    }

    @Test
    public void loadDexCopiesAndLoadsPluginFilesWhenThereAreAny() throws Exception {
        // With no plugin assets, the copy leaves the private dir empty and loading logs nothing
        // under the class's tag.
        TvbLoadDex.copyAllAssetsApk(activity);
        File dir = activity.getDir(TvbLoadDex.APK_DIR, Context.MODE_PRIVATE);
        assertEquals(0, dir.list().length);
        ShadowLog.clear();
        TvbLoadDex.loadDex(activity);
        assertTrue(ShadowLog.getLogsForTag(TvbLoadDex.class.getName()).isEmpty());
        // An empty file named tvblack_Main.dex is enough for loadDex to log "Main" first and to
        // make the opt_dex directory.
        new File(dir, "tvblack_Main.dex").createNewFile();
        TvbLoadDex.loadDex(activity);
        assertEquals("Main", ShadowLog.getLogsForTag(TvbLoadDex.class.getName()).get(0).msg);
        assertTrue(new File(dir, "opt_dex").isDirectory());
    }

    @Test
    public void copyAllAssetsApkGoesOnPastAnUnchangedAsset() throws Exception {
        File apk = new File(activity.getCacheDir(), "assets.apk");
        // Writes a zip named assets.apk holding assets/a.dex and assets/b.dex, each containing its
        // own name.
        try (ZipOutputStream zip = new ZipOutputStream(new java.io.FileOutputStream(apk))) {
            for (String name : new String[]{"a.dex", "b.dex"}) {
                zip.putNextEntry(new ZipEntry("assets/" + name));
                zip.write(name.getBytes());
            }
        }
        // AssetManager has no public constructor, so it is made and given the zip's path by
        // reflection.
        AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        File dir = activity.getDir(TvbLoadDex.APK_DIR, Context.MODE_PRIVATE);
        // a.dex already exists with the same content as the asset, so the copy must go on to
        // b.dex.
        Files.write(new File(dir, "a.dex").toPath(), "a.dex".getBytes());
        // The wrapper hands the SDK these assets instead of the app's.
        TvbLoadDex.copyAllAssetsApk(new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        assertEquals("b.dex", new String(Files.readAllBytes(new File(dir, "b.dex").toPath())));
    }
}
