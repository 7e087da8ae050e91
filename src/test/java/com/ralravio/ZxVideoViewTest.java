/*
 * Tests ZxVideoView on Robolectric's ShadowMediaPlayer. A source is set and the test fires the
 * render surface's callbacks; the view then creates, prepares and drives a media player whose
 * events reach a recording PlayerEventListener. PlayerFactory holds a static creator that one test
 * replaces and clearFactory resets. The last test checks the size arithmetic of calculateVideoSize
 * and the render layout it feeds.
 */
package com.ralravio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.ralravio.base.player.BasePlayer;
import com.ralravio.base.player.Player;
import com.ralravio.base.player.PlayerEventListener;
import com.ralravio.base.player.PlayerFactory;
import com.ralravio.common.media.VideoSource;
import com.ralravio.common.media.ZxVideoView;
import com.ralravio.common.player.SimplePlayer;
import com.ralravio.common.render.SurfaceRender;
import com.ralravio.util.ThreadUtilsKt;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ZxVideoViewTest {
    /**
     * Registered with addMediaInfo in each playback test so ShadowMediaPlayer has a duration for
     * this source.
     */
    private static final String URL = "http://127.0.0.1/live/one.m3u8";

    /**
     * Records only prepared, completion, error codes and video sizes; onError returns true.
     */
    static class Events implements PlayerEventListener {
        final List<String> seen = new ArrayList<>();
        public void onBufferingUpdate(Player p, int percent) { }
        public void onCompletion(Player p) { seen.add("completion"); }
        public void onDefinition(SparseArray<VideoSource> a, VideoSource v) { }
        public boolean onError(Player p, int what, int extra) { seen.add("error " + what); return true; }
        public boolean onInfo(Player p, int what, int extra, Bundle b) { return false; }
        public void onLogoPosition(int x, int y, int w, int h, boolean v) { }
        public void onMidAdComplete(Player p) { }
        public void onMidAdPrepared(Player p, long d) { }
        public void onPostrollAdPrepared(Player p, long d) { }
        public void onPreAdPrepared(Player p, long d) { }
        public void onPrepared(Player p) { seen.add("prepared"); }
        public void onSeekComplete(Player p) { }
        public void onTimedTextChanger(String t, long s, long e) { }
        public void onVideoSizeChanged(Player p, int w, int h) { seen.add("size " + w + "x" + h); }
    }

    /**
     * Set by ShadowMediaPlayer's create listener, so it holds the most recently created
     * MediaPlayer, or null while none exists.
     */
    private MediaPlayer created;

    @After
    public void clearFactory() {
        // The creator is static, so without this reset a creator registered by one test would
        // reach the tests that follow.
        PlayerFactory.setFactory((c, type) -> null);
    }

    /** Starts the surfaces of the render, as the device's compositor would. */
    static void createSurface(ZxVideoView view) {
        SurfaceView surface = (SurfaceView) view.getRender().getRender();
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(surface)).getFakeSurfaceHolder();
        // The callback list is copied first, so a callback that adds or removes callbacks does not
        // disturb the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
    }

    @Test
    public void playsASourceOnceTheSurfaceExistsAndReportsItsEvents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MediaInfo gives the source a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, android.net.Uri.parse(URL)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> created = mp);
        ZxVideoView view = new ZxVideoView(activity);
        activity.setContentView(view);
        Events events = new Events();
        view.setPlayerEventListener(events);

        view.setVideoSource(new VideoSource(URL, 5000));
        assertTrue(view.getPlayer() instanceof SimplePlayer);
        assertTrue(view.getRender() instanceof SurfaceRender);
        // The media player is made only once the surface exists, so created is still null here.
        assertNull("no player before the surface exists", created);

        createSurface(view);
        // Preparation runs through the main looper; idling it delivers onPrepared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[prepared]", events.seen.toString());
        // The source's 5000 ms start position is expected to be applied once the player is
        // prepared.
        assertEquals(5000, created.getCurrentPosition());

        view.resume();
        assertTrue(view.isPlaying());
        view.pause();
        assertFalse(view.isPlaying());
        view.resume();
        assertTrue(view.isPlaying());
        assertFalse(((SimplePlayer) view.getPlayer()).isSeekable());
        Thread.sleep(200);
        assertTrue("asking whether it seeks leaves the video playing", view.isPlaying());

        // ShadowMediaPlayer raises error what 1, extra 2; the listener records only what, and
        // playback is expected to stop.
        shadowOf(created).invokeErrorListener(1, 2);
        assertEquals("[prepared, error 1]", events.seen.toString());
        assertFalse(view.isPlaying());

        // Setting a new source is expected to make a second media player, which the create
        // listener catches again.
        view.setVideoSource(new VideoSource(URL));
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer second = created;
        view.release();
        // The END state may come after release returns, so the state is polled for up to about 1 s
        // (100 tries of 10 ms).
        for (int i = 0; i < 100 && shadowOf(second).getState() != ShadowMediaPlayer.State.END; i++) {
            Thread.sleep(10);
        }
        assertEquals("the view's release frees the media player", ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    @Test
    public void reportsCompletionAndSizeAndUsesARegisteredCreator() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, android.net.Uri.parse(URL)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> created = mp);
        List<String> types = new ArrayList<>();
        // The creator records each decode type it is asked for and returns a SimplePlayer; the 101
        // set below must arrive unchanged.
        PlayerFactory.setFactory((c, type) -> { types.add(type); return new SimplePlayer(c); });
        ZxVideoView view = new ZxVideoView(activity);
        activity.setContentView(view);
        Events events = new Events();
        view.setPlayerEventListener(events);
        view.setDecodeType(101);
        view.setVideoSource(new VideoSource(URL));
        createSurface(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[101]", types.toString());

        ((SimplePlayer) view.getPlayer()).onVideoSizeChanged(created, 640, 480);
        view.resume();
        // Two seconds of looper time pass the 1000 ms duration, so playback completes and
        // onCompletion follows.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("[prepared, size 640x480, completion]", events.seen.toString());
    }

    @Test
    public void sizesTheRenderByScaleType() {
        // Worked numbers: type 2 at 1080 wide gives 1080 × 9 / 16 = 607.5, kept as 607; type 3 at
        // 1080 high gives 1080 × 4 / 3 = 1440; type 4 keeps 1920×1080.
        assertArrayEquals(new int[]{1080, 607}, ThreadUtilsKt.calculateVideoSize(1.0, 2, 1080, 1080));
        assertArrayEquals(new int[]{1440, 1080}, ThreadUtilsKt.calculateVideoSize(1.0, 3, 1920, 1080));
        // Type 0 on these inputs yields a 1080 square, and a zero dimension yields null.
        assertArrayEquals(new int[]{1080, 1080}, ThreadUtilsKt.calculateVideoSize(1.0, 0, 1920, 1080));
        assertArrayEquals(new int[]{1920, 1080}, ThreadUtilsKt.calculateVideoSize(1.0, 4, 1920, 1080));
        assertNull(ThreadUtilsKt.calculateVideoSize(1.0, 0, 0, 1080));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZxVideoView view = new ZxVideoView(activity);
        // Layout sizes the view to 800×600 before the video size is known.
        activity.setContentView(view, new ViewGroup.LayoutParams(800, 600));
        SimplePlayer player = new SimplePlayer(activity);
        view.addRenderView(player);
        view.layout(0, 0, 800, 600);
        // A 1600×900 video under type 0 fits the 800 width: 800 × 900 / 1600 = 450 high.
        player.onVideoSizeChanged(null, 1600, 900);
        player.setScaleType(0);
        ViewGroup.LayoutParams lp = view.getRender().getRender().getLayoutParams();
        assertEquals(800, lp.width);
        assertEquals(450, lp.height);
    }
}
