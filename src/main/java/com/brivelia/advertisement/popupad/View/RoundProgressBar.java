/*
 * Draws one ring in a fixed colour, centred in the view, with a stroke that grows with the view's
 * width; no progress value is kept or drawn.
 */
package com.brivelia.advertisement.popupad.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round download indicator of a popup ad: a ring.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFE4FF00);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the width but never under 2 px, and the radius is shortened by
        // one stroke width: a 100x100 view gets stroke 10 and radius 40.
        float stroke = Math.max(2, getWidth() / 10f);
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - stroke, paint);
    }
}
