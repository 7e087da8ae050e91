/*
 * Draws three vertical rounded bars whose tops bounce between level 0 and level 40 on a 50-level
 * height grid. Each onDraw hands HttpTaskExecutor a task with a 16L argument. The task steps every
 * bar by one level and calls invalidate, which brings the next onDraw, so the loop keeps going
 * while the view is visible. onMeasure resets the geometry and the starting levels 25, 0 and 40,
 * so any remeasure restarts the pattern.
 */
package com.brivelia.dev.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brivelia.autofitviews.View;
import com.brivelia.dev.common.http.HttpTaskExecutor;
import com.brivelia.dev.common.util.LogUtil;
import com.xw.app.main.R;

public class JumpMusicView extends View {

    /**
     * Default colour. The jump_color attribute replaces it only through the two-argument
     * constructor.
     */
    private int rColor = 0xfffffc00;
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    /**
     * The width is split into 2 × columnNum + 1 equal slots.
     */
    private int columnNum = 3;
    private int mRect_w = 3;//长方形线的宽度;
    /**
     * Bar tops are counted in levels of levelHeight from the top, not in pixels.
     */
    private int mRect_t1;
    private int mRect_t2;// 长方形线顶部的位置;
    private int mRect_t3;
    /**
     * True means the matching level rises next step, which moves that bar's top lower and shortens
     * the bar.
     */
    private boolean ascending1;
    private boolean ascending2;
    private boolean ascending3;
    private float levelHeight;//每一级的高度;
    private RectF rect1;
    private RectF rect2;
    private RectF rect3;
    private float cornerRadius ;//圆角幅度;

    public JumpMusicView(Context context) {
        super(context);
        init();
    }

    public JumpMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JumpMusicView);
        rColor = a.getColor(R.styleable.JumpMusicView_jump_color, 0xfffffc00);
        a.recycle();
        attrs.getAttributeNameResource(R.attr.jump_color);
        init();
    }

    public JumpMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Takes effect on the next draw. The colour's alpha is replaced by setAlpha in onDraw.
     */
    public void setrColor(int color) {
        rColor = color;
        mPaint.setColor(rColor);
    }

    public void init() {
        mPaint = new Paint();
        mPaint.setColor(rColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_2));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        rect1=new RectF();
        rect2=new RectF();
        rect3=new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        LogUtil.i("width-> "+mWidth);
        LogUtil.i("Height-> "+mHeight);

        // With a width of 70, mRect_w is 10 and the bars span x 10–20, 30–40 and 50–60. Integer
        // division drops any remainder; a width of 75 still gives 10.
        mRect_w = mWidth / (2 * columnNum + 1);
        // With a height of 100, levelHeight is 2, so level 25 puts a top at 50. Level 40 leaves
        // the shortest bar at one fifth of the height.
        levelHeight = mHeight / 50f;
        cornerRadius=getResources().getDimension(R.dimen.dp_5);
        mRect_t1 = 25;
        mRect_t2 = 0;
        mRect_t3 = 40;
        ascending1 = false;
        ascending2 = true;
        ascending3 = false;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getVisibility() == VISIBLE) {
            HttpTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Direction is fixed before stepping, so a bar at 40 turns and moves to 39
                    // instead of 41. Levels stay within 0 to 40.
                    ascending1 = isAdd(mRect_t1, ascending1);
                    ascending2 = isAdd(mRect_t2, ascending2);
                    ascending3 = isAdd(mRect_t3, ascending3);
                    mRect_t1 = ascending1 ? mRect_t1 + 1 : mRect_t1 - 1;
                    mRect_t2 = ascending2 ? mRect_t2 + 1 : mRect_t2 - 1;
                    mRect_t3 = ascending3 ? mRect_t3 + 1 : mRect_t3 - 1;
                    invalidate();
                }
            }, 16L);
        }

        // Every bar reaches down to mHeight, so only its top moves.
        rect1.set(mRect_w, mRect_t1 * levelHeight, mRect_w * 2, mHeight);
        rect2.set(mRect_w * 3, mRect_t2 * levelHeight, mRect_w * 4, mHeight);
        rect3.set(mRect_w * 5, mRect_t3 * levelHeight, mRect_w * 6, mHeight);
        // Each bar is drawn twice: an outline at alpha 100, then a fill at alpha 85, both out of
        // 255.
        mPaint.setAlpha(100);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect1,cornerRadius,cornerRadius, mPaint);
        canvas.drawRoundRect(rect2,cornerRadius,cornerRadius, mPaint);
        canvas.drawRoundRect(rect3,cornerRadius,cornerRadius, mPaint);
        mPaint.setAlpha(85);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect1,cornerRadius,cornerRadius, mPaint);
        canvas.drawRoundRect(rect2,cornerRadius,cornerRadius, mPaint);
        canvas.drawRoundRect(rect3,cornerRadius,cornerRadius, mPaint);

    }

    /**
     * Forces upward at 0 or below and downward at 40 or above. Between those it keeps the current
     * direction.
     */
    private boolean isAdd(int t1, boolean add) {
        if (t1 <= 0) {
            add = true;
        } else if (t1 >= 40) {
            add = false;
        }
        return add;
    }
}
