/*
 * ConstraintLayout that draws an optional shadow Drawable on top of its children, stretched past
 * the view's edges by the drawable's own padding. The shadow comes from the shadow_src attribute
 * or from setShadow. getPaddingRect reads the padding into mDrawableRect, and drawShadow reuses
 * that rect on every frame to set the bounds. drawableStateChanged passes the view's state to a
 * stateful shadow so it can change look with focus or press.
 */
package com.brivelia.dev.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.ConstraintLayout;
import com.brivelia.dev.common.util.LogUtil;
import com.xw.app.main.R;

public class ConstraintsShadow extends ConstraintLayout {

    private static final String TAG = "ConstraintsShadow";
    // 阴影图
    private Drawable mShadow;
    private View mBlockChild;
    /**
     * Holds the current shadow's padding. getPaddingRect returns this same instance rather than a
     * copy.
     */
    private Rect mDrawableRect = new Rect();

    public ConstraintsShadow(Context context) {
        this(context, null);
    }

    public ConstraintsShadow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintsShadow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VST_SHADOW, defStyleAttr, 0);

        if (a.hasValue(R.styleable.VST_SHADOW_shadow_src)) {
            mShadow = a.getDrawable(R.styleable.VST_SHADOW_shadow_src);
            // Only the padding is read here. Bounds are set at draw time, because width and height
            // are still 0 in the constructor.
            getPaddingRect(mShadow);
        }
        LogUtil.i(TAG, "mShadow = " + mShadow);

        a.recycle();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /**
     * 设置带阴影的背景
     */
    public void setShadow(Drawable drawable) {
        LogUtil.i(TAG, "setShadow");
        mShadow = drawable;
        if (drawable != null) {
            Rect padding = getPaddingRect(drawable);
            // With padding left 10, a 200 px wide view gets a left bound of -10 and a right bound
            // of 200 plus the right padding. drawShadow sets these bounds again on each frame
            // anyway.
            drawable.setBounds(-padding.left, -padding.top, getWidth() + padding.right, getHeight() + padding.bottom);
        }
        invalidate();
    }

    public Drawable getShadow() {
        LogUtil.i(TAG, "setShadow");
        return mShadow;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after the children are drawn, so the shadow covers them.
        if (mBlockChild == null || mBlockChild.getVisibility() != View.VISIBLE) {
            drawShadow(canvas);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    private void drawShadow(Canvas canvas) {
        if (mShadow != null) {
            // With padding (8, 8, 8, 12) on a 300×200 view, the bounds become (-8, -8, 308, 212).
            mShadow.setBounds(-mDrawableRect.left, -mDrawableRect.top, getWidth() + mDrawableRect.right, getHeight() + mDrawableRect.bottom);
            mShadow.draw(canvas);
        }
    }

    private Rect getPaddingRect(Drawable drawable) {
        // getPadding fills the rect in place. A drawable without padding leaves it at zero, and
        // the shadow then matches the view bounds exactly.
        drawable.getPadding(mDrawableRect);
        Log.d(TAG, "getPaddingRect,mDrawableRect.left =" + mDrawableRect.left + ",mDrawableRect.top = " + mDrawableRect.top +",mDrawableRect.right =" +mDrawableRect.right + ",mDrawableRect.bottom =" + mDrawableRect.bottom);
        return mDrawableRect;
    }

    @Override
    protected void drawableStateChanged() {
        LogUtil.i(TAG, "drawableStateChanged");
        // The state is applied before super so the shadow and the view's own drawables change
        // together.
        if (mShadow != null && mShadow.isStateful()) {
            mShadow.setState(getDrawableState());
        }
        super.drawableStateChanged();
    }

}
