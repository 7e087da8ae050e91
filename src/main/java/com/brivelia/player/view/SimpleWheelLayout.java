package com.brivelia.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A vertical wheel of items: the selected one sits in the middle, the others above and below it
 * in a ring, fading with distance. Up and Down turn the wheel by one and report the new position.
 */
public class SimpleWheelLayout extends ViewGroup {
    private static final int VISIBLE_ITEMS = 5;
    private int selected;
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public SimpleWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelected() {
        return selected;
    }

    /** Moves the wheel to position (taken round the ring) and reports it. */
    public void setSelected(int position) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        selected = (position % count + count) % count;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(i == selected);
        }
        requestLayout();
        if (listener != null) {
            listener.onItemSelected(selected);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            setSelected(selected + (keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int itemSpec = MeasureSpec.makeMeasureSpec(height / VISIBLE_ITEMS, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), itemSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int itemHeight = (b - t) / VISIBLE_ITEMS;
        int top = (b - t - itemHeight) / 2;
        for (int i = 0; i < count; i++) {
            // Ring distance from the selected item: with 7 items and 0 selected, item 6 is at -1.
            int offset = ((i - selected) % count + count) % count;
            if (offset > count / 2) {
                offset -= count;
            }
            View child = getChildAt(i);
            boolean shown = Math.abs(offset) <= VISIBLE_ITEMS / 2;
            child.setVisibility(shown ? VISIBLE : INVISIBLE);
            child.setAlpha(1f - Math.abs(offset) * 0.3f);
            int y = top + offset * itemHeight;
            child.layout(0, y, r - l, y + itemHeight);
        }
    }
}
