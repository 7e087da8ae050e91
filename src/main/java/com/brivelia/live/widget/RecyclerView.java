/*
 * Extends the autofit RecyclerView in two ways. smoothScrollBy lengthens every non-zero scroll by
 * a margin in its direction. focusSearch lets an optional FocuseManager override the view the list
 * picked for key navigation. The horizontal and vertical managers keep focus where it is when the
 * candidate is off-screen or lies outside the list along their axis. The linear vertical manager
 * also holds focus while the list is still scrolling toward a candidate outside the visible range.
 */
package com.brivelia.live.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;

public class RecyclerView extends com.brivelia.autofitviews.RecyclerView {
    /**
     * Last adjusted scroll offsets; setDx and setDy only store values, and smoothScrollBy
     * overwrites both.
     */
    private int mScroolX;
    private int mScroolY;
    /**
     * Pixels added to each non-zero scroll distance, 50 by default.
     */
    private int margin = 50;
    private FocuseManager mFocuseManager;

    public RecyclerView(Context context, AttributeSet set) {
        super(context, set);
    }

    public void setDx(int x) {
        mScroolX = x;
    }

    public int getDx() {
        return mScroolX;
    }

    public int getDy() {
        return mScroolY;
    }

    public void setDy(int y) {
        mScroolY = y;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getMargin() {
        return margin;
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        // Example with margin 50: dx 120 becomes 170, dx -120 becomes -170, and 0 stays 0, so an
        // axis that is not moving is never nudged.
        mScroolY = dy;
        mScroolX = dx;
        if (mScroolX > 0) {
            mScroolX = mScroolX + margin;
        } else if (mScroolX < 0) {
            mScroolX = mScroolX - margin;
        }
        if (mScroolY > 0) {
            mScroolY = mScroolY + margin;
        } else if (mScroolY < 0) {
            mScroolY = mScroolY - margin;
        }
        super.smoothScrollBy(mScroolX, mScroolY);
    }

    public void setFocuseManager(FocuseManager focuseManager) {
        mFocuseManager = focuseManager;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The list's own pick is computed first and handed to the manager as recyclerFocused;
        // without a manager it is returned unchanged.
        View recyclerViewView = super.focusSearch(focused, direction);
        if (mFocuseManager != null)
            return mFocuseManager.focusSearch(this, focused, recyclerViewView, direction);

        return recyclerViewView;
    }


    public static abstract class FocuseManager {
        public abstract View focusSearch(android.support.v7.widget.RecyclerView recyclerView, View focused, View recyclerFocused, int direction);
    }

    public static class HorizontalFocuseManager extends FocuseManager {

        @Override
        public View focusSearch(android.support.v7.widget.RecyclerView recyclerView, View focused, View recyclerFocused, int direction) {
            // Returning focused keeps focus on the current view, which is how every manager
            // rejects a candidate.
            if (recyclerFocused == null) {
                return focused;
            }
            // A candidate whose left edge is within 10 px of the right edge, or past it, counts as
            // off-screen; for example, with width 1000 a left edge of 995 is rejected.
            if (recyclerFocused.getLeft() >= recyclerView.getWidth() - 10) {
                LogUtil.e("big", "over right");
                return focused;
            }

            if (recyclerFocused.getRight() < 0) {
                LogUtil.e("big", "over left");
                return focused;
            }

            if (recyclerView == recyclerFocused.getParent()) {
                return recyclerFocused;
            }

            // Views outside this list are refused for left and right moves but accepted for up and
            // down, so vertical navigation can leave the list.
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                return focused;
            }

            return recyclerFocused;
        }
    }

    public static class VerticalFocuseManager extends FocuseManager {

        @Override
        public View focusSearch(android.support.v7.widget.RecyclerView recyclerView, View focused, View recyclerFocused, int direction) {
            if (recyclerFocused == null) {
                return focused;
            }

            // The tolerance is 15 design units past either edge, converted by getFitHeight, rather
            // than a fixed pixel count.
            if (recyclerFocused.getTop() >= recyclerView.getHeight() + ScreenParameter.getFitHeight(recyclerFocused.getContext(), 15)) {
                return focused;
            }

            if (recyclerFocused.getBottom() < -ScreenParameter.getFitHeight(recyclerFocused.getContext(), 15)) {
                return focused;
            }

            // && binds before ||, so a direct child is always accepted, and an outside view only
            // for left and right moves.
            if (recyclerView == recyclerFocused.getParent() || direction != View.FOCUS_UP && direction != View.FOCUS_DOWN) {
                return recyclerFocused;
            }

            return focused;
        }
    }

    public static class LinearVerticalFocuseManager extends FocuseManager {

        @Override
        public View focusSearch(android.support.v7.widget.RecyclerView recyclerView, View focused, View recyclerFocused, int direction) {
            if (recyclerFocused == null) {
                return focused;
            }

            // Requires a LinearLayoutManager; any other layout manager throws ClassCastException
            // here.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (direction == View.FOCUS_DOWN) {
                // && binds before ||, so moving down is refused for views outside this list, or
                // for a child past the last visible position while a scroll is running; once the
                // list is idle, that child is accepted. Moving up mirrors this with the first
                // visible position.
                if (recyclerView != recyclerFocused.getParent()
                        || linearLayoutManager.getPosition(recyclerFocused) > linearLayoutManager.findLastVisibleItemPosition()
                        && recyclerView.getScrollState() != SCROLL_STATE_IDLE) {
                    return focused;
                }
            } else if (direction == View.FOCUS_UP) {
                if (recyclerView != recyclerFocused.getParent()
                        || linearLayoutManager.getPosition(recyclerFocused) < linearLayoutManager.findFirstVisibleItemPosition()
                        && recyclerView.getScrollState() != SCROLL_STATE_IDLE) {
                    return focused;
                }
            }

            return recyclerFocused;
        }
    }
}
