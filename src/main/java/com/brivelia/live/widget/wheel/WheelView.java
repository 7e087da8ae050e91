/*
 * Draws a vertical wheel by rebuilding a column of adapter rows around currentItem whenever the
 * item, adapter, row count or cyclic flag changes. D-pad up and down are taken in dispatchKeyEvent
 * and turned into one-step scrolls. Each scroll reports its start and finish to the scroll
 * listeners and moves the item through setCurrentItem, which tells the change listeners. Row
 * clicks report the row's adapter index. The setters can run in any order, since each one rebuilds
 * the rows.
 */
package com.brivelia.live.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing visibleItems rows around the current item, the current one in the
 * middle. Up and down turn it by one item; a cyclic wheel wraps round at both ends.
 */
public class WheelView extends FrameLayout {
    private final LinearLayout itemsLayout;
    private WheelViewAdapter adapter;
    private int currentItem;
    /**
     * The wheel shows visibleItems / 2 rows on each side of the current one, so a count of 4 gives
     * the same five rows as 5.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Being focusable in touch mode also makes the view focusable, so it can take focus when
        // attached.
        setFocusableInTouchMode(true);
    }

    /** A shown wheel takes the key focus, so up and down turn it. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        buildItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        buildItems();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        buildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (wrapped on a cyclic wheel, else clamped) and tells the changed listeners. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Wrapping handles negatives: with five items, -1 becomes (-1 % 5 + 5) % 5 = 4. Clamping
        // turns 7 into 4 and -1 into 0.
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
        // Moving to the same index, as happens at a clamped end, neither rebuilds the rows nor
        // tells the listeners.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            buildItems();
            for (OnWheelChangedListener l : changingListeners) {
                l.onChanged(this, old, currentItem);
            }
        }
    }

    /** The layout holding the visible item rows. */
    public View getItemParent() {
        return itemsLayout;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // Both the down and the up events of these keys are consumed, so focus never leaves the
        // wheel through them; only down events scroll, key repeats included.
        if (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                scroll(code == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void scroll(int items) {
        // The listeners are told about every step, even one that cannot move at a non-cyclic end.
        for (OnWheelScrollListener l : scrollingListeners) {
            l.onScrollingStarted(this);
        }
        setCurrentItem(currentItem + items);
        for (OnWheelScrollListener l : scrollingListeners) {
            l.onScrollingFinished(this);
        }
    }

    private void buildItems() {
        itemsLayout.removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Example: current 0 on a non-cyclic wheel of ten items with five visible walks -2 to 2,
        // and the negative indexes are skipped, leaving three rows. On a cyclic wheel of three
        // items the same walk shows 1, 2, 0, 1, 2.
        for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
            final int index = cyclic ? (i % count + count) % count : i;
            if (index < 0 || index >= count) {
                continue;
            }
            // A fresh view is asked for on every rebuild; no old view is handed back for reuse.
            View item = adapter.getItem(index, null, itemsLayout);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (OnWheelClickedListener l : clickingListeners) {
                        l.onItemClicked(WheelView.this, index);
                    }
                }
            });
            // Equal weights share the wheel's height among however many rows were added.
            itemsLayout.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }
}
