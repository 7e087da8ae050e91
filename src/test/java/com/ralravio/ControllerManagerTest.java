/*
 * Checks how ControllerManager places, swaps, times out, hides and releases Controller panels on a
 * ZxVideoView inside a real activity layout. Panel writes each show, hide and release to the
 * shared log, which setUp clears, so tests can assert the exact order of callbacks. Timed hides
 * run on the main looper, so tests move its clock with idle instead of sleeping.
 */
package com.ralravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralravio.base.controller.Controller;
import com.ralravio.base.controller.ControllerManager;
import com.ralravio.common.media.ZxVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControllerManagerTest {
    /**
     * Static so that Panel, a static nested class, can write to it; because it is shared across
     * tests, setUp clears it.
     */
    static final List<String> log = new ArrayList<>();

    /**
     * Minimal Controller whose tag is passed in and whose view is a TextView showing that tag.
     */
    static class Panel extends Controller {
        Panel(Context c, String tag, boolean forceShow) {
            super(c);
            setTag(tag);
            setForceShow(forceShow);
        }
        @Override protected View createView(ViewGroup parent) {
            TextView v = new TextView(getContext());
            v.setText(getControllerTag());
            return v;
        }
        @Override public Object getTag() { return getControllerTag(); }
        @Override public void onShow() { log.add("show " + getControllerTag()); }
        @Override public void onHide() { log.add("hide " + getControllerTag()); }
        @Override public void onRelease() { log.add("release " + getControllerTag()); }
    }

    private ZxVideoView video;
    private ControllerManager manager;

    @Before
    public void setUp() {
        log.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        video = new ZxVideoView(activity);
        // The player is given a fixed size and placed in the activity's content, so it is attached
        // to a window before the manager is built.
        root.addView(video, new FrameLayout.LayoutParams(640, 360));
        activity.setContentView(root);
        manager = new ControllerManager(activity) { };
        manager.setVideoPlayer(video);
    }

    private void idle(int ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then; idle(0)
        // only runs what is already posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void showsOneControllerAtATimeInThePlayerOrThePopup() {
        Panel inside = new Panel(video.getContext(), "inside", true);
        Panel popup = new Panel(video.getContext(), "popup", false);
        manager.putController(inside);
        manager.putController(popup);
        assertTrue(manager.isAttached());

        manager.show("inside");
        idle(0);
        assertSame(video, inside.getParent());
        assertEquals(View.VISIBLE, inside.getVisibility());
        assertTrue(manager.isShowing("inside"));
        assertTrue(inside.isAdd());
        // A forceShow panel is expected to have no timer, so it still shows 10 s later.
        idle(10000);
        assertTrue("a forceShow controller has no timer", manager.isShowing("inside"));

        // Showing another panel replaces the one on screen: inside goes GONE and leaves the added
        // state, and the log records its hide before the popup's show.
        manager.show("popup", 3000);
        idle(0);
        assertEquals(View.GONE, inside.getVisibility());
        assertTrue(manager.isShowing("popup"));
        assertFalse(inside.isAdd());
        assertEquals("[show inside, hide inside, show popup]", log.toString());

        // With a 3000 ms time, the popup is still up at 2000 ms and gone by 3500 ms.
        idle(2000);
        assertTrue(manager.isShowing("popup"));
        idle(1500);
        assertFalse("the popup's time ran out", manager.isShowing());
        assertEquals("[show inside, hide inside, show popup, hide popup]", log.toString());

        // Shown without a time, the popup stays until hide is called.
        manager.show("popup");
        idle(0);
        manager.hide();
        idle(0);
        assertFalse(manager.isShowing());
        assertEquals("hide popup", log.get(log.size() - 1));
    }

    @Test
    public void removesAndReleasesControllers() {
        Panel inside = new Panel(video.getContext(), "inside", true);
        manager.putController(inside);
        manager.show("inside");
        idle(0);
        // Removing a showing controller is expected to detach its view, drop it from the lookup
        // and call onRelease.
        manager.removeController(inside);
        assertNull(inside.getParent());
        assertNull(manager.getController("inside"));
        assertTrue(log.contains("release inside"));

        Panel other = new Panel(video.getContext(), "other", false);
        manager.putController(other);
        // removeAllController also releases controllers that were never shown.
        manager.removeAllController();
        assertNull(manager.getController("other"));
        assertEquals("release other", log.get(log.size() - 1));

        Panel popup = new Panel(video.getContext(), "popup", false);
        manager.putController(popup);
        manager.show("popup");
        idle(0);
        ((ViewGroup) video.getParent()).removeView(video);
        assertFalse("detaching the player closes the popup", manager.isShowing());
        assertEquals("[hide popup, release popup]", log.subList(log.size() - 2, log.size()).toString());
    }
}
