/*
 * Drives the seek, time-shift, channel wheel, settings and QR-code panels of the live activity
 * with key events, then checks the panel views, the player position and the source being played.
 * start launches a fresh activity for every test and keeps its manager in m, which every helper
 * reads. key sends a down and an up event and runs the main looper once, so each press is handled
 * before the next assertion. The timing checks advance the looper with LiveHost.idle to cross each
 * panel's delay, and the static shiftDuration is changed only inside try/finally.
 */
package com.brivelia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivelia.live.controller.LiveSettingController;
import com.brivelia.live.widget.wheel.WheelView;
import com.ralravio.base.controller.Controller;
import com.xw.app.main.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The five panels driven by keys through the running app. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    /**
     * Fresh for every test from start; m is the activity's manager, through which panels, channels
     * and the player are reached.
     */
    private LiveActivity a;
    private LiveControllerManager m;

    @Before
    public void start() throws Exception {
        LiveHost.startServer();
        LiveHost.registerStreams(RuntimeEnvironment.getApplication());
        a = LiveHost.launch();
        m = a.manager;
    }

    private void key(int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // idle(0) runs the work the key posted for now but not delayed work, which the tests reach
        // with explicit idle times.
        LiveHost.idle(0);
    }

    private Controller panel(String tag) {
        return m.getController(tag);
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about five seconds, running the looper on each
     * pass so results posted to it are delivered; the final assertion reports a timeout.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            LiveHost.idle(0);
        }
        assertTrue(done.call());
    }

    private static String texts(View v) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // The third list is not kept; the result is the list's toString, so callers use contains
        // to search across all the texts.
        LiveHost.collect(v, texts, new java.util.ArrayList<String>());
        return texts.toString();
    }

    private String live(int channel) {
        // The first source of the channel, cut at the first '$' with only the part before it kept,
        // so "u$x" gives "u".
        return m.channels.get(channel).sources[0].split("\\$")[0];
    }

    private String playing() {
        return m.getVideoPlayer().getVideoSource().getPath();
    }

    @Test
    public void seekStepsGrowAndLand500msLaterButNeverAtTheEnd() {
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertTrue(m.isShowing(LiveControllerManager.SEEK));
        SeekBar bar = (SeekBar) panel(LiveControllerManager.SEEK).findViewById(R.id.seekView_time);
        // The stream reports a one-hour duration, 3600000 ms, which the panel shows as 01:00:00.
        assertEquals(3600000, bar.getMax());
        assertEquals("01:00:00", ((TextView) panel(LiveControllerManager.SEEK).findViewById(R.id.seek_info_duration)).getText().toString());
        int from = bar.getProgress();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // SeekBar.setMax sets the first key step to max/20; then 4000, 6000.
        assertEquals(from + 180000 + 4000 + 6000, bar.getProgress());
        // The bar moves at once, but the player seeks only after the presses stop: at 400 ms it is
        // still near the start, and at 600 ms it is at from + 190000 within 300 ms.
        LiveHost.idle(400);
        assertTrue(m.getPosition() < from + 5000);
        LiveHost.idle(200);
        assertEquals(from + 190000, m.getPosition(), 300);

        // Three more presses grow the step further; then the step is set to the whole hour so the
        // next press reaches the end, yet the player lands 10000 ms before the end.
        for (int i = 0; i < 3; i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        bar.setKeyProgressIncrement(3600000);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        LiveHost.idle(600);
        assertEquals(3600000 - 10000, m.getPosition(), 300);

        // One press alone seeks too.
        LiveHost.idle(1000);
        // After a second without presses, a single left press still makes the player land within
        // 1000 ms of where the bar shows.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        int target = bar.getProgress();
        LiveHost.idle(600);
        assertEquals(target, m.getPosition(), 1000);
    }

    @Test
    public void timeShiftPausesResumesBehindLiveAndReturnsToLive() throws Exception {
        // Left during live playback opens the time-shift panel with its seek bar visible.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        Controller ts = panel(LiveControllerManager.TIME_SHIFT);
        assertTrue(m.isShowing(LiveControllerManager.TIME_SHIFT));
        assertEquals(View.VISIBLE, ts.findViewById(R.id.rlayout_seek).getVisibility());
        // Centre pauses; after a little over a second the pause label reads 00:01.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(m.isPlaying());
        TextView pause = (TextView) ts.findViewById(R.id.txt_pause_time);
        assertEquals(View.VISIBLE, pause.getVisibility());
        Thread.sleep(1100);
        LiveHost.idle(1000);
        assertTrue(pause.getText().toString(), pause.getText().toString().contains("00:01"));
        // Centre again resumes from the shift source, behind live by the pause: the lag is at
        // least the 1100 ms slept and below 5000, and the source starts at 3600000 - lag.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(LiveSettingController.FLAG_TIMESHIFT, m.mPlayerFlag);
        assertEquals("http://stream.invalid/cctv1/shift.m3u8", playing());
        int lag = m.getShiftPosition();
        assertTrue("lag " + lag, lag >= 1100 && lag < 5000);
        assertEquals(3600000 - lag, m.getVideoPlayer().getVideoSource().getStartPosition());

        // Back by the first step (max/20), forward 40000: 1 s later the shift source plays there.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        LiveHost.idle(1100);
        // Left goes back 180000 (3600000 / 20) and right forward 40000, so the lag grows by 140000
        // ms.
        assertEquals(lag + 180000 - 40000, m.getShiftPosition());
        // Forward to the right end: the label reads live and 1 s later the live source plays.
        for (int i = 0; i < 4; i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // The thumb label is a private field, so it is read by reflection and compared with the
        // now-is-live string.
        java.lang.reflect.Field label = com.brivelia.live.widget.TextThumbSeekBar.class.getDeclaredField("mProgressText");
        label.setAccessible(true);
        assertEquals(a.getString(R.string.now_is_live), label.get(ts.findViewById(R.id.seekView_time)));
        LiveHost.idle(1100);
        assertEquals(live(0), playing());
        assertEquals(LiveSettingController.FLAG_LIVE, m.mPlayerFlag);

        // One press alone jumps too; OK during a drag jumps at once, and the bar then follows
        // the lag again (here after a pause).
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        // Waits past the 1 s delay, so the jump back into the shift source has happened.
        LiveHost.idle(1100);
        assertEquals(LiveSettingController.FLAG_TIMESHIFT, m.mPlayerFlag);
        SeekBar bar = (SeekBar) ts.findViewById(R.id.seekView_time);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        // Centre during a drag jumps without waiting: the new lag equals the maximum minus the
        // bar's progress.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(3600000 - bar.getProgress(), m.getShiftPosition());
        // Pauses, lets over a second pass and resumes; the bar must then show the maximum minus
        // the new lag.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Thread.sleep(1100);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(3600000 - m.getShiftPosition(), bar.getProgress());

        // A pause longer than the shift window resumes at live with a toast.
        int window = LiveControllerManager.shiftDuration;
        // With a 300 ms window, the 400 ms pause is too long, so resuming goes to live and shows
        // the toast.
        LiveControllerManager.shiftDuration = 300;
        try {
            key(KeyEvent.KEYCODE_DPAD_CENTER);
            Thread.sleep(400);
            key(KeyEvent.KEYCODE_DPAD_CENTER);
        } finally {
            LiveControllerManager.shiftDuration = window;
        }
        assertEquals(a.getString(R.string.ts_pause_to_long), ShadowToast.getTextOfLatestToast());
        assertEquals(live(0), playing());

        key(KeyEvent.KEYCODE_BACK);
        assertFalse(m.isShowing());
        // Down and then left show the no-source layout in place of the seek bar, and the panel
        // hides by itself within 2100 ms.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.VISIBLE, ts.findViewById(R.id.rlayout_no_source).getVisibility());
        assertEquals(View.GONE, ts.findViewById(R.id.rlayout_seek).getVisibility());
        LiveHost.idle(2100);
        assertFalse(m.isShowing());
    }

    @Test
    public void channelWheelSwitchesAfter400msAndLeftShowsTheMenu() {
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(m.isShowing(LiveControllerManager.WHEEL));
        WheelView wheel = (WheelView) panel(LiveControllerManager.WHEEL).findViewById(R.id.wheelEpg);
        ViewGroup rows = (ViewGroup) wheel.getItemParent();
        // Row 2 holds the current channel 0, and row 1 holds channel 3, the one shown above it.
        assertEquals(m.channels.get(0).name, ((TextView) rows.getChildAt(2).findViewById(R.id.wheel_channel_name)).getText());
        assertEquals(m.channels.get(3).name, ((TextView) rows.getChildAt(1).findViewById(R.id.wheel_channel_name)).getText());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // Two downs and 300 ms later, channel 0 still plays; 150 ms more, past 400 ms, plays
        // channel 2, so only the last selection switches.
        LiveHost.idle(300);
        assertEquals(live(0), playing());
        LiveHost.idle(150);
        assertEquals(live(2), playing());

        // Clicking a row hides the wheel at once and switches to that row's channel after the same
        // delay.
        rows.getChildAt(1).performClick();
        assertFalse(m.isShowing(LiveControllerManager.WHEEL));
        LiveHost.idle(450);
        assertEquals(live(1), playing());

        // Right reopens the wheel, and left from the wheel opens the menu.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(m.isShowing(LiveControllerManager.MENU));
    }

    @Test
    public void settingsPagesStepBackThenHideAndHideWhenIdle() throws Exception {
        // Opens the settings panel on the update page, whose check result arrives asynchronously
        // and is awaited.
        m.changeSetting(7, "软件更新");
        LiveHost.idle(0);
        final Controller s = panel(LiveControllerManager.SETTING);
        assertTrue(m.isShowing(LiveControllerManager.SETTING));
        await(() -> texts(s).contains("已是最新版本"));
        View devices = s.findViewById(R.id.setting_devices_fl);
        // The devices layout stays hidden after two MENU presses and shows after the third; the
        // first BACK hides only that layout, and the second BACK hides the panel.
        key(KeyEvent.KEYCODE_MENU);
        key(KeyEvent.KEYCODE_MENU);
        assertEquals(View.GONE, devices.getVisibility());
        key(KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, devices.getVisibility());
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, devices.getVisibility());
        assertTrue(m.isShowing(LiveControllerManager.SETTING));
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(m.isShowing());

        m.changeSetting(7, "设置");
        LiveHost.idle(0);
        // The content view's first child is the settings page, and the page's first child is the
        // entry list; entries is kept so the test can check the list is restored after stepping
        // back.
        ViewGroup page = (ViewGroup) ((ViewGroup) s.findViewById(R.id.id_live_content)).getChildAt(0);
        ViewGroup list = (ViewGroup) page.getChildAt(0);
        int entries = list.getChildCount();
        list.getChildAt(0).performClick();
        assertTrue(((com.brivelia.live.setting.SettingView) page).canGoBack());
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(entries, list.getChildCount());
        assertTrue(m.isShowing(LiveControllerManager.SETTING));
        // The idle timeout: the panel is still shown after 9900 ms and gone after 10100 ms.
        LiveHost.idle(9900);
        assertTrue(m.isShowing(LiveControllerManager.SETTING));
        LiveHost.idle(200);
        assertFalse(m.isShowing());
    }

    @Test
    public void qrCodeOfTheServiceLinkShowsAndHidesOnKeysOrAfter10s() throws Exception {
        // Opens the QR panel; its loading animation shows until the code image is set and is gone
        // 100 ms after that.
        m.changeSetting(8, "按ok键扫码加入QQ群");
        LiveHost.idle(0);
        final Controller qq = panel(LiveControllerManager.QQ);
        assertTrue(m.isShowing(LiveControllerManager.QQ));
        ImageView run = (ImageView) qq.findViewById(R.id.img_run);
        assertTrue(run.getDrawable() instanceof AnimationDrawable);
        await(() -> ((ImageView) qq.findViewById(R.id.qq_qrcode)).getDrawable() != null);
        LiveHost.idle(100);
        assertEquals(View.GONE, run.getVisibility());
        assertNotNull(((android.graphics.drawable.BitmapDrawable) ((ImageView) qq.findViewById(R.id.qq_qrcode)).getDrawable()).getBitmap());
        // The key hides the panel and clears the image view, and playback stays on channel 0
        // instead of switching.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertFalse(m.isShowing());
        assertNull("the recycled code does not stay in the view", ((ImageView) qq.findViewById(R.id.qq_qrcode)).getDrawable());
        assertEquals(live(0), playing());

        m.changeSetting(8, "按ok键扫码加入QQ群");
        // Without keys, the panel hides itself between 9900 and 10100 ms.
        LiveHost.idle(9900);
        assertTrue(m.isShowing(LiveControllerManager.QQ));
        LiveHost.idle(200);
        assertFalse(m.isShowing());
    }
}
