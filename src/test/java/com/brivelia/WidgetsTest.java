/*
 * Robolectric tests of the shared TV widgets and helpers, run on a landscape mdpi screen that is
 * half the 1920x1080 design size, so screen-fitted values come out halved. Most tests inflate the
 * example layout through example(), then measure, draw into the recording canvas Rec, or advance
 * the main looper to step animations and posted work before checking results. Rec replaces real
 * drawing with lists of rectangles and text positions, so geometry can be compared exactly. The
 * RecyclerView tests build their own 600x300 list through list() and place free views with at() as
 * focus candidates.
 */
package com.brivelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivelia.common.module.NonNullArrayAdapter;
import com.brivelia.common.status.LoadStage;
import com.brivelia.common.status.StatusOverlay;
import com.brivelia.dev.common.animation.AtanInterpolator;
import com.brivelia.dev.common.prefs.CityCodeStore;
import com.brivelia.dev.common.prefs.SharedPrefs;
import com.brivelia.dev.common.util.ChineseCalendar;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.widget.ConstraintsShadow;
import com.brivelia.dev.common.widget.DateView;
import com.brivelia.dev.common.widget.JumpMusicView;
import com.brivelia.live.base.BaseFrag;
import com.brivelia.live.widget.RecyclerView;
import com.brivelia.live.widget.TextThumbSeekBar;
import com.xw.app.main.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The shared widgets, as the README's example layout (widgets_example) shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi") // half of the 1920x1080 design size
public class WidgetsTest {

    /** Records what a widget draws. */
    static class Rec extends Canvas {
        /**
         * Each recorded rectangle is a copy, because a widget may reuse and change one RectF
         * between draw calls, and that would otherwise change what was recorded.
         */
        final List<RectF> rects = new ArrayList<>();
        /**
         * Only the x and y of each drawText call are kept; the string and the paint are dropped.
         */
        final List<float[]> texts = new ArrayList<>();

        /**
         * The bitmap only gives the canvas a size; the two recorded calls never draw into it.
         */
        Rec(int w, int h) {
            super(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            rects.add(new RectF(rect));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(new float[]{x, y});
        }
    }

    /**
     * Builds a resumed activity, inflates widgets_example and runs pending main-looper work, so
     * layout and posted tasks finish before any check.
     */
    private Activity example() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.widgets_example);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void exampleLayoutFitsDesignSizesToTheScreen() {
        Activity a = example();
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // All values are screen pixels after fitting to the 960x540 screen, not the numbers
        // written in the layout.
        assertEquals(20, root.getPaddingLeft());
        assertFalse(root.getClipChildren()); // the shadow draws past ConstraintsShadow's bounds
        View shadow = a.findViewById(R.id.widgets_shadow);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) shadow.getLayoutParams();
        assertEquals(200, shadow.getWidth());
        assertEquals(100, shadow.getHeight());
        assertEquals(10, p.topMargin);
        // getTextSize returns pixels, so this checks the fitted text size.
        assertEquals(20f, ((TextView) a.findViewById(R.id.widgets_date)).getTextSize(), 0.01f);
        assertEquals(20f, ((TextView) ((ViewGroup) shadow).getChildAt(0)).getTextSize(), 0.01f);
    }

    /**
     * A 1280x800 screen gives ratios of 1280/1920 ≈ 0.667 and 800/1080 ≈ 0.741, so 300 design px
     * become 200 wide and 222 high. The fitted size takes the smaller ratio, 200, so shapes keep
     * their proportions.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void screenParameterKeepsShapesWithTheSmallerRatio() {
        Context c = Robolectric.buildActivity(Activity.class).get().getApplicationContext();
        assertEquals(200, ScreenParameter.getFitWidth(c, 300));
        assertEquals(222, ScreenParameter.getFitHeight(c, 300));
        assertEquals(200, ScreenParameter.getFitSize(c, 300));
    }

    @Test
    public void dateViewShowsTodayWithLunarDateWhenShowChinaIsSet() {
        DateView view = example().findViewById(R.id.widgets_date);
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        ChineseCalendar cc = new ChineseCalendar();
        // Calendar months are zero-based, so 1 is added before the values go to ChineseCalendar.
        int y = cal.get(Calendar.YEAR), m = cal.get(Calendar.MONTH) + 1, d = cal.get(Calendar.DAY_OF_MONTH);
        String text = view.getText().toString();
        // With the layout's lunar setting, the text opens with the lunar prefix, the ganzhi year
        // and the lunar date, followed by two spaces before the Gregorian date.
        assertTrue(text, text.startsWith("农历" + cc.getGanzhiYear(y, m, d) + cc.getLunarDate(y, m, d) + "  "));
        assertTrue(text, text.endsWith(DateView.getCurrentDate("yyyy年MM月dd日 ", now)
                + "星期" + cc.getWeekName(cal.get(Calendar.DAY_OF_WEEK))));
        // A DateView made in code lacks the layout's setting, so its text starts directly with the
        // Gregorian date.
        String plain = new DateView(view.getContext()).getText().toString();
        assertTrue(plain, plain.startsWith(DateView.getCurrentDate("yyyy年MM月dd日", now)));
    }

    @Test
    public void chineseCalendarNamesYearsMonthsAndDays() {
        ChineseCalendar cc = new ChineseCalendar();
        // New year's eve 2025 fell on the 29th of the 12th month; the year turns the next day.
        assertEquals("甲辰年", cc.getGanzhiYear(2025, 1, 28));
        assertEquals("腊月廿九", cc.getLunarDate(2025, 1, 28));
        assertEquals("乙巳年", cc.getGanzhiYear(2025, 1, 29));
        assertEquals("正月初一", cc.getLunarDate(2025, 1, 29));
        // Leap months carry their own prefix before the month name.
        assertEquals("闰二月初一", cc.getLunarDate(2023, 3, 22));
        assertEquals("八月十五", cc.getLunarDate(2024, 9, 17));
        // Calendar.SUNDAY is 1, so week names are looked up by Calendar's day constants.
        assertEquals("日", cc.getWeekName(Calendar.SUNDAY));
    }

    @Test
    public void jumpMusicViewBarsMoveBetweenZeroAndForty() {
        JumpMusicView view = example().findViewById(R.id.widgets_music);
        // Measured exactly to 70x100 so that the bar slots and the 2 px level scale match the
        // rectangles expected below.
        view.measure(View.MeasureSpec.makeMeasureSpec(70, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // These track the lowest and highest bar top across all frames.
        float min = Float.MAX_VALUE, max = 0;
        Rec first = null;
        // The 100 frames, 16 ms apart, cover about 1.6 s, and the bars are expected to reach both
        // ends of their range within that time.
        for (int frame = 0; frame < 100; frame++) {
            Rec rec = new Rec(70, 100);
            view.draw(rec);
            // Only the first frame's rectangles are kept for the exact checks below.
            if (first == null) first = rec;
            for (RectF r : rec.rects) {
                min = Math.min(min, r.top);
                max = Math.max(max, r.top);
            }
            // Advancing the main looper's clock lets animation work due within 16 ms run before
            // the next draw.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Levels 25, 0 and 40 at 2px a level; bars in slots 1, 3 and 5 of 10px.
        assertEquals(new RectF(10, 50, 20, 100), first.rects.get(0));
        // A bar's top sits at twice its level and its bottom stays at 100: level 25 gives top 50,
        // level 0 reaches the top edge, and level 40 gives top 80, a 20 px bar.
        assertEquals(new RectF(30, 0, 40, 100), first.rects.get(1));
        assertEquals(new RectF(50, 80, 60, 100), first.rects.get(2));
        // Tops of 0 and 80 are levels 0 and 40, the bounds named in the test.
        assertEquals(0f, min, 0f);
        assertEquals(80f, max, 0f);
    }

    @Test
    public void statusOverlayShowsTheLoadStagesOverTheContent() {
        // The overlay is first shown on one activity whose views are then cleared, so the test
        // covers showing the same singleton again on a second window.
        Activity old = example();
        StatusOverlay.getInstance().show((ViewGroup) old.getWindow().getDecorView());
        Utils.clearViewData(old.getWindow().getDecorView()); // as a BaseActivity's onDestroy does
        Activity a = example();
        StatusOverlay.getInstance().show((ViewGroup) a.getWindow().getDecorView());
        LoadStage.PLAY_PARSE.fail("timeout");
        // 300 ms of looper time lets the overlay's posted or delayed update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup content = a.findViewById(android.R.id.content);
        // The content holds the example layout and, after it, the overlay.
        assertEquals(2, content.getChildCount());
        String text = ((TextView) content.getChildAt(1)).getText().toString();
        // contains rather than equals, so other text around the stage line does not break the
        // check.
        assertTrue(text, text.contains("解析地址:404  error Info : timeout"));
    }

    @Test
    public void constraintsShadowStretchesItsShadowByThePadding() {
        ConstraintsShadow view = example().findViewById(R.id.widgets_shadow);
        // The view is drawn once before its shadow's bounds are read.
        view.draw(new Rec(200, 100));
        // The shadow extends 10 px past each side of the 200x100 view: right 200 + 10 = 210 and
        // bottom 100 + 10 = 110.
        assertEquals(new Rect(-10, -10, 210, 110), view.getShadow().getBounds());
    }

    @Test
    public void textThumbSeekBarDrawsItsTextAboveTheThumb() {
        TextThumbSeekBar bar = example().findViewById(R.id.widgets_seek);
        Rec none = new Rec(bar.getWidth(), bar.getHeight());
        bar.draw(none);
        // With no text set, nothing is drawn as text.
        assertTrue(none.texts.isEmpty());
        bar.setText("30");
        // The offset lifts the text 4 px above its default position.
        bar.setTextThumbOffset(4);
        Rec rec = new Rec(bar.getWidth(), bar.getHeight());
        bar.draw(rec);
        float[] at = rec.texts.get(0);
        Rect bounds = new Rect();
        // A separate TextPaint at the bar's 21 px text size measures "30" the way the bar is
        // expected to.
        android.text.TextPaint paint = new android.text.TextPaint();
        paint.setTextSize(21);
        paint.getTextBounds("30", 0, 2, bounds);
        // x is the thumb's centre; y is half the bar height minus half the text height minus the
        // offset, e.g. a 40 px bar with 15 px text and offset 4 gives 20 - 7.5 - 4 = 8.5.
        assertEquals(bar.getThumb().getBounds().centerX(), at[0], 0f);
        assertEquals(bar.getHeight() / 2f - bounds.height() / 2f - 4, at[1], 0.01f);
        // The top padding must leave room for the text above the thumb: 10 + 21 = 31 px.
        assertTrue(bar.getPaddingTop() >= 31); // dp_10 + sp_21 on mdpi
    }

    private RecyclerView list(Context c) {
        // The project's RecyclerView, given a support LinearLayoutManager and an adapter of twenty
        // blank 600x50 rows.
        RecyclerView rv = new RecyclerView(c, null);
        rv.setLayoutManager(new LinearLayoutManager(c));
        rv.setAdapter(new android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder>() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new ViewGroup.LayoutParams(600, 50));
                return new android.support.v7.widget.RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder h, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        // Measured and laid out at 600x300 by hand, so the first six 50 px rows become children
        // without an activity layout pass.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 300);
        return rv;
    }

    /**
     * A detached view placed at the given bounds, used as a focus candidate that is not in the
     * list.
     */
    private static View at(Context c, int l, int t, int r, int b) {
        View v = new View(c);
        v.layout(l, t, r, b);
        return v;
    }

    @Test
    public void recyclerViewPadsSmoothScrollsByItsMargin() {
        // Each nonzero distance grows by 50 px away from zero: 100 becomes 150 and -30 becomes
        // -80, and getDx and getDy report the padded values.
        RecyclerView rv = list(example());
        rv.smoothScrollBy(100, -30);
        assertEquals(150, rv.getDx());
        assertEquals(-80, rv.getDy());
        // Zero distances stay zero, and this call overwrites the values stored by the previous
        // one.
        rv.smoothScrollBy(0, 0);
        assertEquals(0, rv.getDx());
        assertEquals(0, rv.getDy());
    }

    @Test
    public void focusManagersKeepOrMoveFocusByTheirRules() {
        Context c = example();
        RecyclerView rv = list(c);
        // Rows 0 and 1 are children of the list; outside lies at 0,0 but is not part of the list.
        View focused = rv.getChildAt(0), child = rv.getChildAt(1), outside = at(c, 0, 0, 10, 10);

        // For left and right moves, the horizontal manager keeps focus when the candidate is
        // missing, crosses the list's left or right edge, or is not in the list; up and down moves
        // return the candidate unchanged.
        RecyclerView.FocuseManager h = new RecyclerView.HorizontalFocuseManager();
        assertSame(focused, h.focusSearch(rv, focused, null, View.FOCUS_RIGHT));
        assertSame(focused, h.focusSearch(rv, focused, at(c, 590, 0, 700, 10), View.FOCUS_RIGHT));
        assertSame(focused, h.focusSearch(rv, focused, at(c, -100, 0, -1, 10), View.FOCUS_LEFT));
        assertSame(child, h.focusSearch(rv, focused, child, View.FOCUS_RIGHT));
        assertSame(focused, h.focusSearch(rv, focused, outside, View.FOCUS_LEFT));
        assertSame(outside, h.focusSearch(rv, focused, outside, View.FOCUS_DOWN));

        // The vertical manager applies the same rules to up and down moves and lets left and right
        // moves through.
        RecyclerView.FocuseManager v = new RecyclerView.VerticalFocuseManager();
        // 15 design px are 8 px here: a candidate 8 px below the bottom is off the list.
        assertSame(focused, v.focusSearch(rv, focused, at(c, 0, 308, 10, 350), View.FOCUS_DOWN));
        // The up case mirrors the down case: a candidate ending 9 px above the top is off the
        // list.
        assertSame(focused, v.focusSearch(rv, focused, at(c, 0, -50, 10, -9), View.FOCUS_UP));
        assertSame(child, v.focusSearch(rv, focused, child, View.FOCUS_DOWN));
        assertSame(focused, v.focusSearch(rv, focused, outside, View.FOCUS_UP));
        assertSame(outside, v.focusSearch(rv, focused, outside, View.FOCUS_LEFT));

        // The linear vertical manager keeps focus on a missing or outside candidate when moving
        // down, and also when moving up from the second row; right moves pass through.
        RecyclerView.FocuseManager lv = new RecyclerView.LinearVerticalFocuseManager();
        assertSame(focused, lv.focusSearch(rv, focused, null, View.FOCUS_DOWN));
        assertSame(child, lv.focusSearch(rv, focused, child, View.FOCUS_DOWN));
        assertSame(focused, lv.focusSearch(rv, focused, outside, View.FOCUS_DOWN));
        assertSame(child, lv.focusSearch(rv, child, outside, View.FOCUS_UP));
        assertSame(outside, lv.focusSearch(rv, focused, outside, View.FOCUS_RIGHT));
    }

    @Test
    public void nonNullArrayAdapterDropsNullItemsAndEmptyCollections() {
        // The next four calls pass null or nothing and must be ignored without throwing, so the
        // count includes only the three real items.
        NonNullArrayAdapter<String> adapter = new NonNullArrayAdapter<>(example(), android.R.layout.simple_list_item_1);
        adapter.add(null);
        adapter.addAll(Collections.<String>emptyList());
        adapter.addAll((List<String>) null);
        adapter.unregisterDataSetObserver(null);
        adapter.add("a");
        adapter.addAll(Arrays.asList("b", "c"));
        assertEquals(3, adapter.getCount());
        // Items keep their order, so the third item added is at index 2.
        assertEquals("c", adapter.getItem(2));
    }

    @Test
    public void atanInterpolatorEasesFromZeroToOne() {
        AtanInterpolator in = new AtanInterpolator();
        assertEquals(0f, in.getInterpolation(0f), 1e-6f);
        assertEquals(1f, in.getInterpolation(1f), 1e-6f);
        // atan(2.5)/atan(10) is about 1.190/1.471, roughly 0.81, so the curve covers most of its
        // range in the first half.
        assertEquals((float) (Math.atan(2.5) / Math.atan(10)), in.getInterpolation(0.5f), 1e-6f);
        float last = -1;
        // Eleven samples from 0 to 1 must rise strictly.
        for (int i = 0; i <= 10; i++) {
            float v = in.getInterpolation(i / 10f);
            assertTrue(v > last);
            last = v;
        }
    }

    /**
     * An empty subclass, so BaseFrag's log lines carry the name LiveFrag.
     */
    public static class LiveFrag extends BaseFrag {
    }

    @Test
    public void baseFragLogsItsLifecycleInAFragmentActivity() {
        ShadowLog.clear(); // the Application's start logs under the same tag
        ActivityController<FragmentActivity> ac = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow runs the fragment through create, view and start, and on to resume because the
        // activity is already resumed.
        ac.get().getSupportFragmentManager().beginTransaction().add(new LiveFrag(), "live").commitNow();
        // Pausing the activity adds onPause; the activity is never stopped, so no onStop line
        // appears.
        ac.pause();
        List<String> logs = new ArrayList<>();
        // Only messages under the tag Live are compared, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Live")) {
            logs.add(item.msg);
        }
        assertEquals(Arrays.asList("LiveFrag onCreate", "LiveFrag onCreateView", "LiveFrag onStart",
                "LiveFrag onResume", "LiveFrag onPause"), logs);
    }

    @Test
    public void prefsKeepValuesAndDefaults() {
        Context c = example();
        // An unset key reads as null when no default is given.
        assertNull(SharedPrefs.getString("province"));
        SharedPrefs.putString("province", "上海");
        // A stored value takes precedence over the default.
        assertEquals("上海", SharedPrefs.getString("province", "北京"));
        // The decode type is 100 until one is saved.
        assertEquals(100, CityCodeStore.getDecodeType(c));
        CityCodeStore.saveDecodeType(c, 101);
        assertEquals(101, CityCodeStore.getDecodeType(c));
    }
}
