/*
 * Checks the popup windows and overlays that PopupManager and the player show while the live
 * activity runs on a 960x540 landscape mdpi screen. launch clears the PopupManager singleton by
 * reflection, starts the stream server, launches the activity and runs six seconds of looper time
 * before each test. Tests press keys or call manager and popup methods directly, then read popup
 * contents through LiveHost.collect. Tests that set ComponentContext.isCM rely on reset to clear
 * it.
 */
package com.brivelia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivelia.advertisement.popupad.PopFrameLayout;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.controller.PopupManager;
import com.brivelia.live.db.ProgramInfo;
import com.brivelia.player.Media.VideoView;
import com.brivelia.player.notice.LiveNotice;
import com.brivelia.player.overlay.OverlayItem;
import com.brivelia.player.overlay.VideoOverlay;
import com.xw.app.main.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The popups and overlays as the running app shows them (issue 8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PopupsTest {
    private LiveActivity a;
    private PopupManager popups;

    @Before
    public void launch() throws Exception {
        // The field is private and static, so it is reached by reflection and set to null with a
        // null receiver; getInstance then builds a new manager.
        java.lang.reflect.Field f = PopupManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null); // the singleton outlives the activity of an earlier test
        LiveHost.startServer();
        LiveHost.registerStreams(RuntimeEnvironment.getApplication());
        a = LiveHost.launch();
        popups = PopupManager.getInstance();
        LiveHost.idle(6000);
    }

    @After
    public void reset() {
        ComponentContext.isCM = false;
    }

    /**
     * Builds a guide entry; the times are epoch milliseconds, matching System.currentTimeMillis in
     * the tests.
     */
    private static ProgramInfo program(String name, long start, long end) {
        ProgramInfo p = new ProgramInfo();
        p.name = name;
        p.startTime = start;
        p.endTime = end;
        return p;
    }

    private List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        LiveHost.collect(root, texts, new ArrayList<String>());
        return texts;
    }

    private void key(int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        // No idle follows the key here, so each test decides how far to run the looper.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void channelChangeShowsProgrammeNoticeByModeAndUpdates() {
        long now = System.currentTimeMillis();
        // Channel 1 gets a current and a next programme around now, so the notice after one down
        // press shows both.
        a.manager.channels.get(1).programs.clear();
        a.manager.channels.get(1).programs.add(program("Now", now - 60000, now + 60000));
        a.manager.channels.get(1).programs.add(program("Later", now + 60000, now + 120000));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        LiveHost.idle(100);
        assertTrue(popups.programPop.isShowing());
        List<String> shown = texts(popups.programPop.getContentView());
        // In the collected texts, index 0 is the channel number, 1 the name, 2 an HH:mm time, 3
        // the current title and 5 the next title.
        assertEquals("2", shown.get(0));
        assertEquals("CCTV-2 财经", shown.get(1));
        assertEquals("Now", shown.get(3));
        assertEquals("Later", shown.get(5));
        assertTrue(shown.get(2).matches("\\d\\d:\\d\\d"));
        // The notice is hidden again within 5 s.
        LiveHost.idle(5000);
        assertFalse(popups.isProgramShowing());

        // no guide: the not-available text in the CM popup; updateProgramInfo fills it later
        ComponentContext.isCM = true;
        // Two ups from channel 2 reach channel 12, which has no guide, so both slots show the
        // not-available text with 00:00 times.
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_UP);
        LiveHost.idle(100);
        assertTrue(popups.cmProgramPop.isShowing());
        assertFalse(popups.programPop.isShowing());
        String none = a.getString(R.string.not_available_program_info);
        assertEquals("[12, 湖南卫视, 00:00, " + none + ", 00:00, " + none + "]", texts(popups.cmProgramPop.getContentView()).toString());
        // Filling only the current programme replaces index 3, while the null next programme
        // leaves the not-available text at index 5.
        popups.updateProgramInfo(program("Late news", 0, 0), null);
        assertEquals("Late news", texts(popups.cmProgramPop.getContentView()).get(3));
        assertEquals(none, texts(popups.cmProgramPop.getContentView()).get(5));
    }

    @Test
    public void loadingShowsUntilPlayingWithReservedSwitchRule() {
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(popups.loadingPop.isShowing());
        // While a switch loads, the popup is 300 fit-size units wide and names the channel and
        // source 1 of 1.
        assertEquals(ScreenParameter.getFitSize(a, 300), popups.loadingPop.getWidth());
        assertEquals("CCTV-2 财经 加载中... 源1/1", texts(popups.loadingPop.getContentView()).get(0));
        LiveHost.idle(3000);
        assertTrue(a.manager.isPlaying());
        assertFalse(popups.loadingPop.isShowing());

        // more than 1600 ms after the reserved switch: closed at once and the width reset
        View video = a.manager.getVideoPlayer();
        popups.showLoadingIfNeeded(a, video, 0);
        // hideLoading returns 0 when the reserved switch is over 1600 ms old: the popup closes at
        // once and its width returns to WRAP_CONTENT.
        assertEquals(0, popups.hideLoading(SystemClock.elapsedRealtime() - 1601, a.manager.handler));
        assertFalse(popups.loadingPop.isShowing());
        assertEquals(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, popups.loadingPop.getWidth());
        // within 1600 ms: handed to the control handler, hidden 50 ms plus the elapsed time later
        popups.showLoadingIfNeeded(a, video, 0);
        // At 1000 ms it returns -1 and posts the hide after 50 + 1000 = 1050 ms, so the popup
        // still shows at 1000 ms and is gone by 1060 ms.
        assertEquals(-1, popups.hideLoading(SystemClock.elapsedRealtime() - 1000, a.manager.handler));
        LiveHost.idle(1000);
        assertTrue(popups.loadingPop.isShowing());
        LiveHost.idle(60);
        assertFalse(popups.loadingPop.isShowing());

        // CM mode with the player not in a window: nothing shows and nothing throws
        ComponentContext.isCM = true;
        // A View that was never attached to a window is passed, and the CM loading popup must stay
        // hidden.
        popups.initLoading(a, a.manager).showLoading(a, new View(a));
        assertFalse(popups.loadingPopCM.isShowing());
    }

    @Test
    public void digitsNoticeClockPlaybackTrialAndDismissAll() {
        int base = LiveHost.windows().size();
        // Digits 1 and 2 show 12 in the text popup; it hides within 2100 ms and channel 12 is then
        // playing.
        key(KeyEvent.KEYCODE_1);
        key(KeyEvent.KEYCODE_2);
        assertEquals("12", ((TextView) popups.initTextPop(a).getContentView()).getText().toString());
        assertTrue(popups.initTextPop(a).isShowing());
        LiveHost.idle(2100);
        assertFalse(popups.initTextPop(a).isShowing());
        assertEquals(12, a.manager.mChannel.channelNo);

        a.manager.showNotice(new LiveNotice("Service notice"));
        assertTrue(popups.initNoticePop(a, a.manager).isShowing());
        assertTrue(texts(popups.initNoticePop(a, a.manager).getContentView()).contains("Service notice"));
        popups.initClockPop(a).showClockPop(a, a.manager.getVideoPlayer());
        a.manager.playChannel(0);
        a.manager.changeTsPlay(0); // time-shift playback: the playback (huibo) popup
        popups.initShiyiPop(a).showShiyiPop(a, a.manager.getVideoPlayer());
        // This is a lower bound because the loading popup may also be open; dismissAll must bring
        // the window count back to the count recorded at the start.
        assertTrue(LiveHost.windows().size() >= base + 5); // notice, clock, programme, huibo, shiyi (and loading)
        popups.dismissAll();
        assertEquals(base, LiveHost.windows().size());
    }

    @Test
    public void overlayAddsImageAtScaledPlaceAndRemovesIt() {
        VideoView video = (VideoView) a.manager.getVideoPlayer();
        OverlayItem item = new OverlayItem();
        item.left = 100;
        item.top = 60;
        item.width = 400;
        item.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // The item's coordinates come out halved: left 100 gives margin 50, top 60 gives 30 and
        // width 400 gives 200, while the WRAP_CONTENT height is kept.
        new VideoOverlay(video, item).show(item, true);
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) item.getView().getLayoutParams();
        assertEquals(video, item.getView().getParent());
        assertEquals(50, p.leftMargin);
        assertEquals(30, p.topMargin);
        assertEquals(200, p.width);
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, p.height);
        // A second overlay with false removes the same item's view from the video view.
        new VideoOverlay(video, item).show(item, false);
        assertNull(item.getView().getParent());
    }

    private PopFrameLayout showAd(int type) throws Exception {
        // popAd is private, so it is read by reflection; an ad still shown from an earlier call is
        // dismissed first, so the wait below passes only once an ad is showing again.
        a.manager.showAds(com.brivelia.player.parse.ChannelParser.serverUrl + "/popupad?type=" + type);
        java.lang.reflect.Field f = LiveControllerManager.class.getDeclaredField("popAd");
        f.setAccessible(true);
        if (f.get(a.manager) != null) {
            ((PopFrameLayout) f.get(a.manager)).getPop().dismiss();
        }
        LiveHost.await(() -> { // the ad is fetched on a worker thread
            try {
                PopFrameLayout ad = (PopFrameLayout) f.get(a.manager);
                return ad != null && ad.getPop() != null && ad.getPop().isShowing();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return (PopFrameLayout) f.get(a.manager);
    }

    @Test
    public void popupAdOfEachTypeCountsDownAndClosesOnKeys() throws Exception {
        // Each of the types 0 to 3 must produce a showing popup.
        for (int type = 0; type <= 3; type++) {
            assertTrue("type " + type, showAd(type).getPop().isShowing());
        }
        PopFrameLayout ad = showAd(2); // app ad, 8 s
        assertTrue(texts(ad.getPop().getContentView()).containsAll(java.util.Arrays.asList("Weather Plus", "12.5MB", "10000+", "8")));
        // The app ad counts down from 8: after 7 s it reads 1 and is still shown, and one second
        // later it has closed.
        LiveHost.idle(7000);
        assertTrue(texts(ad.getPop().getContentView()).contains("1"));
        assertTrue(ad.getPop().isShowing());
        LiveHost.idle(1000);
        assertFalse(ad.getPop().isShowing());

        showAd(1);
        // BACK closes the shown ad, and the activity must not be finishing.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(ad.getPop().isShowing());
        assertFalse(a.isFinishing());
        showAd(3);
        key(KeyEvent.KEYCODE_DPAD_UP); // closes the ad and still switches the channel (1 up to 12)
        assertFalse(ad.getPop().isShowing());
        assertEquals(12, a.manager.mChannel.channelNo);
    }
}
