/*
 * Drives the live activity end to end under Robolectric against the stub server, with every stream
 * in the channel list registered as playable on the shadow media player. Most tests launch through
 * LiveHost, which waits for a channel and creates the player's surface. They then press keys or
 * call changeSetting on the controller manager. Finally they check what is playing, the setting
 * values and their labels, and what reached SharedPrefs, CityCodeStore or the record database.
 * Setting entries are addressed by integer keys; SparseArrayCheck checks whether supportSetting
 * offers an entry.
 */
package com.brivelia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.prefs.CityCodeStore;
import com.brivelia.dev.common.prefs.SharedPrefs;
import com.brivelia.live.base.AppInitializer;
import com.brivelia.live.controller.LiveSettingController;
import com.brivelia.live.db.ChannelInfo;
import com.brivelia.live.db.RecordHelper;
import com.brivelia.live.support.LogUploader;
import com.brivelia.player.parse.ChannelParser;
import com.brivelia.player.setting.SettingInfo;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LiveAppTest {
    /**
     * Stream URLs in the channel list start with this host; playing strips it so the checks
     * compare short paths.
     */
    private static final String HOST = "http://stream.invalid/";

    @Before
    public void setUp() throws Exception {
        // Runs before each test. The server is created once and kept in a static field, so later
        // tests reuse it.
        LiveHost.startServer();
        LiveHost.registerStreams(RuntimeEnvironment.getApplication());
    }

    private static String playing(LiveActivity a) {
        // Returns the current source path without HOST, for example cctv1/hd.m3u8.
        return a.manager.getVideoPlayer().getVideoSource().getPath().replace(HOST, "");
    }

    @Test
    public void startRunsTheInitializerShowsTheBootPageThenPlaysTheFirstChannel() throws Exception {
        // The initializer has already run as part of application start-up, before any activity
        // exists.
        assertFalse("device class set by initApp (no memory reported here)", AppInitializer.isExcellentDevice);
        LogUploader log = LogUploader.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(600000, log.stopTime);
        assertTrue(log.isCapturing());

        LiveActivity a = Robolectric.buildActivity(LiveActivity.class).setup().get();
        LiveControllerManager m = a.manager;
        // idle(0) runs only main-looper work that is already due, so the loading page is still up
        // before the channel arrives.
        LiveHost.idle(0);
        assertTrue(m.isShowing(LiveControllerManager.LOADING));
        assertTrue(m.getController(LiveControllerManager.LOADING).isShown());

        // The channel arrives from other threads. surface() then creates the player's surface,
        // after which playback starts and the loading page hides.
        LiveHost.await(() -> m.mChannel != null);
        LiveHost.surface(a);
        assertEquals("cctv1/hd.m3u8", playing(a));
        assertTrue(m.isPlaying());
        assertFalse(m.isShowing(LiveControllerManager.LOADING));
        assertEquals(Arrays.asList("崩溃闪退", "其它问题", "软件卡死", "没有声音", "画面卡顿"), m.getSettings(11));
        assertEquals("https://qr.invalid/join?group=123456789", ChannelParser.getQrUrl());

        // The receiver runs, and finishes the activity, only once the main looper is idled.
        a.sendBroadcast(new Intent("com.brivelia.action.KILL_PROCESS"));
        LiveHost.idle(0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void theKillReceiverTakesNoBroadcastsFromOtherApps() throws Exception {
        Robolectric.buildActivity(LiveActivity.class).setup();
        int kill = 0;
        for (ShadowApplication.Wrapper w : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("com.brivelia.action.KILL_PROCESS")) {
                // The kill receiver must be registered as not exported. The count ensures there is
                // exactly one registration for that action.
                assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
                kill++;
            }
        }
        assertEquals(1, kill);
    }

    @Test
    public void upDownAndDigitKeysSwitchChannels() throws Exception {
        LiveActivity a = LiveHost.launch();
        LiveHost.press(a, "DPAD_DOWN");
        assertEquals("cctv2/hd.m3u8", playing(a));
        // From cctv2, the first up goes to cctv1 and the second wraps round to the last channel.
        LiveHost.press(a, "DPAD_UP", "DPAD_UP");
        assertEquals("wraps round to the last", "hunan/hd.m3u8", playing(a));
        LiveHost.press(a, "5");
        assertEquals("cctv5/hd.m3u8", playing(a));
        // The digits are pressed half a second apart, then press idles 2.5 s, and the result is
        // channel 12.
        LiveHost.press(a, "1", "2");
        assertEquals(12, a.manager.mChannel.channelNo);
        // There is no channel 99, so the channel stays 12 and playback continues.
        LiveHost.press(a, "9", "9");
        assertEquals("no channel 99: no switch", 12, a.manager.mChannel.channelNo);
        assertTrue(a.manager.isPlaying());
    }

    @Test
    public void decodeScaleSourceAndTimeShiftSettings() throws Exception {
        LiveActivity a = LiveHost.launch();
        LiveControllerManager m = a.manager;
        // Choosing 102 stores 102 as the setting and in CityCodeStore, while the player gets
        // decode type 100.
        m.changeSetting(1, 102);
        assertEquals(100, m.getVideoPlayer().getDecodeType());
        assertEquals(102, m.getSetting(1));
        assertEquals(102, CityCodeStore.getDecodeType(a));
        assertEquals("智能解码", m.parseName(1, 102));
        // 101 goes to the player unchanged. A new player is built, so the loading page stays up
        // until surface() creates its surface.
        m.changeSetting(1, 101);
        assertEquals(101, m.getVideoPlayer().getDecodeType());
        LiveHost.idle(0);
        assertTrue("boot page up until the new player is prepared", m.isShowing(LiveControllerManager.LOADING));
        LiveHost.surface(a);
        assertTrue(m.isPlaying());
        assertFalse(m.isShowing(LiveControllerManager.LOADING));

        m.changeSetting(0, 0);
        assertEquals(0, m.getSetting(0));
        assertEquals("原始比例", m.parseName(0, 0));

        m.supportSetting();
        // The first channel offers two sources, indexes 0 and 1, in entry 4.
        assertEquals(Arrays.asList(0, 1), m.getSettings(4));
        m.changeSetting(4, 1);
        assertEquals("cctv1/sd.m3u8", playing(a));
        assertEquals("SD", m.mLastLiveQuality);
        // The text after $ is the quality label; registerStreams strips it before registering the
        // URL.
        assertEquals(HOST + "cctv1/sd.m3u8$SD", m.mLastLiveQualityUrl);
        assertEquals("源2 SD", m.parseName(4, 1));
        assertTrue(m.supportSetting().get(4).isAdd());
        assertFalse(m.supportSetting().get(5).isAdd());

        LiveHost.press(a, "5");
        // Setting the time-shift flag by hand makes entry 5 offered and entry 4 hidden; index 1 of
        // entry 5 plays the second time-shift source.
        m.mPlayerFlag = LiveSettingController.FLAG_TIMESHIFT;
        SparseArrayCheck.visible(m, 5, true);
        SparseArrayCheck.visible(m, 4, false);
        assertEquals(Arrays.asList(0, 1), m.getSettings(5));
        m.changeSetting(5, 1);
        assertEquals("cctv5/shift2.m3u8", playing(a));
        assertEquals("源2 SD", m.parseName(5, 1));
        LiveHost.press(a, "DPAD_DOWN");
        // On the next channel, entry 5 is hidden even with the flag set.
        m.mPlayerFlag = LiveSettingController.FLAG_TIMESHIFT;
        SparseArrayCheck.visible(m, 5, false);

        m.mChannel.isLocal = true;
        // For a local channel, the scale change is ignored and the decode and favourite entries
        // are hidden.
        m.changeSetting(0, 1);
        assertEquals("local channels keep their scale", 0, m.getSetting(0));
        SparseArrayCheck.visible(m, 1, false);
        SparseArrayCheck.visible(m, 2, false);
    }

    @Test
    public void favouritesOfListedPcAndSelfBuiltChannels() throws Exception {
        LiveActivity a = LiveHost.launch();
        LiveControllerManager m = a.manager;
        ChannelInfo listed = m.mChannel;
        m.changeSetting(2, true);
        // The favourite write completes asynchronously, so the test polls until the setting reads
        // true.
        LiveHost.await(() -> Boolean.TRUE.equals(m.getSetting(2)));
        assertTrue(listed.isFavorite);
        assertEquals("已收藏", m.parseName(2, m.getSetting(2)));
        assertTrue(new RecordHelper(a).isFavorite("cctv1"));
        // Parsing the channel list again shows that the favourite was kept.
        assertTrue("kept for the next start", ChannelParser.parse(a).get(0).isFavorite);

        LiveHost.press(a, "DPAD_DOWN");
        // The flags are flipped by hand to turn the channel into a PC channel; the favourite entry
        // is still offered and works.
        m.mChannel.isParseChannel = false;
        m.mChannel.isPcChannel = true;
        SparseArrayCheck.visible(m, 2, true);
        assertEquals(false, m.getSetting(2));
        m.changeSetting(2, true);
        LiveHost.await(() -> Boolean.TRUE.equals(m.getSetting(2)));
        assertTrue(new RecordHelper(a).isFavorite("cctv2"));

        RecordHelper store = new RecordHelper(a);
        // A self-built channel is inserted directly with SQL, then read back through
        // getCustomChannels.
        store.getWritableDatabase().execSQL("INSERT INTO custom (channelId, name, url) VALUES (?, ?, ?)", new Object[]{"my1", "自建", HOST + "my1.m3u8"});
        ChannelInfo custom = store.getCustomChannels().get(0);
        m.mChannel = custom;
        m.changeSetting(2, true);
        assertTrue(custom.isFavorite);
        assertTrue(store.getCustomChannels().get(0).isFavorite);
        // Id 99 matches no row, so unfavouriting leaves the flag set.
        custom.id = 99;
        m.changeSetting(2, false);
        assertTrue("no such row: nothing changes", custom.isFavorite);

        // Type 点播 hides the favourite entry, and changeSetting then has no effect.
        custom.type = "点播";
        SparseArrayCheck.visible(m, 2, false);
        m.changeSetting(2, false);
        assertTrue(custom.isFavorite);
    }

    @Test
    public void textSettingsAndTheCmVariant() throws Exception {
        LiveActivity a = LiveHost.launch();
        LiveControllerManager m = a.manager;
        m.changeSetting(10, "30秒");
        assertEquals("30秒", m.getSetting(10));
        assertEquals("30秒", SharedPrefs.getString("connect_timeout"));
        m.isAutoChangeSource = false;
        // With automatic source change off, entry 10 is not offered.
        SparseArrayCheck.visible(m, 10, false);
        m.changeSetting(9, "精简版");
        assertEquals("精简版", SharedPrefs.getString("live_version"));
        assertEquals("精简版", m.parseName(9, m.getSetting(9)));
        // The value reaches SharedPrefs even though entry 12 is not offered outside the CM
        // variant.
        m.changeSetting(12, "上海");
        assertNull("no province entry outside the CM variant", m.getSetting(12));
        assertEquals("上海", SharedPrefs.getString("province"));

        // isCM is static, so it is reset in finally to keep later tests on the default variant.
        // The CM launch reads the province saved above.
        ComponentContext.isCM = true;
        try {
            LiveActivity cm = LiveHost.launch();
            LiveControllerManager c = cm.manager;
            assertEquals("上海", c.getSetting(12));
            assertEquals("直播频道", c.getSetting(13));
            c.changeSetting(13, "收藏频道");
            assertEquals("收藏频道", c.getSetting(13));
            assertTrue(SharedPrefs.getBoolean("enter_live_fav", false));
            // Entry 14 has no option list in the CM variant.
            assertNull(c.getSettings(14));
            assertEquals("收藏频道", c.parseName(13, c.getSetting(13)));
        } finally {
            ComponentContext.isCM = false;
        }
    }

    static class SparseArrayCheck {
        /**
         * Asserts whether supportSetting offers the entry with the given key.
         */
        static void visible(LiveControllerManager m, int key, boolean shown) {
            SettingInfo info = m.supportSetting().get(key);
            assertEquals("entry " + key, shown, info.isAdd());
        }
    }
}
