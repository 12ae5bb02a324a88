/*
 * Draws one anti-aliased filled circle centred in the view, with a radius of half the shorter side
 * less a 4 dp inset.
 */
package com.quavivik.normandy.app.guide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle of one colour, inset from the view's edge by the border radius.
 */
public class CircleColorView extends View {
    public int mCircleColor;
    public float mBorderRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels, for example 12 px at density 3.
        mBorderRadius = 4 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Does not call invalidate, so a new colour shows only at the next draw.
     */
    public void setMCircleColor(int color) {
        mCircleColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, 100 by 80 px at density 3 gives 40 − 12 = 28 px radius.
        float radius = Math.min(getWidth(), getHeight()) / 2f - mBorderRadius;
        if (radius <= 0) {
            return;
        }
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
