/*
 * Draws a text label above the thumb of a seek bar. init sizes the paint from sp_21 and adds dp_10
 * plus the text size to the top padding to make room for it. setText only stores the string, and
 * onDraw draws it after the bar, starting at the thumb's horizontal centre. Setting text does not
 * invalidate the view, so a new label appears on the next redraw.
 */
package com.brivelia.live.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.brivelia.autofitviews.SeekBar;
import com.xw.app.main.R;

public class TextThumbSeekBar extends SeekBar {

    private TextPaint mPaint;
    private float mThumbWidth;
    private int textSize;
    private int textColor;
    private Rect mProgressTextRect = new Rect();
    String mProgressText;
    /**
     * Subtracted from the baseline, so a larger value lifts the label higher above the thumb; it
     * is 0 unless set.
     */
    private int mTextThumbOffset; //字体与Thumb的距离



    public TextThumbSeekBar(Context context) {
        this(context, null);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init(){
        Resources mResources = getResources();
        textSize = (int) mResources.getDimension(R.dimen.sp_21);
        textColor = Color.WHITE;
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mResources.getDimension(R.dimen.sp_21));
        mPaint.setColor(textColor);
        mThumbWidth = mResources.getDimension(R.dimen.dp_60);
        // Example: if dp_10 resolves to 10 px and sp_21 to 21 px, the top padding grows by 31 px.
        int top=Math.round(mResources.getDimension(R.dimen.dp_10))+textSize;
        setPadding(getPaddingLeft(),getPaddingTop()+top,getPaddingRight(),getPaddingBottom());
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected synchronized void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // With no text set, only the bar itself is drawn.
        if (mProgressText == null){
           return;
        }
        mPaint.getTextBounds(mProgressText, 0, mProgressText.length(), mProgressTextRect);

        // This is the text baseline. Example: height 100, text height 20 and offset 0 put it at
        // 40.
        float y = getHeight() / 2f - mProgressTextRect.height() / 2f -mTextThumbOffset;

        // The paint keeps its default left alignment, so the label begins at the thumb's centre
        // instead of being centred on it.
        canvas.drawText(mProgressText, getThumb().getBounds().centerX(), y, mPaint);
    }

    public void setText(String text) {
        mProgressText = text;
    }

    public void setTextThumbOffset(int offset) {
        mTextThumbOffset = offset;
    }
}
