/*
 * Draws a background circle, then an arc for the share of progress over max, then an optional
 * integer percentage in the centre. One Paint is reused for all three, so each step resets the
 * shader, style and width the step before left on it. animateProgress steps the value through
 * setProgress, which clamps and redraws.
 */
package com.quavivik.hsview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress, from the start angle (in degrees; -90 is twelve
 * o'clock). The filled arc has one colour, or with color type 1 the sweep gradient. The
 * percentage can be written in the middle.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int cricleColor = Color.LTGRAY;
    private int cricleProgressColor = Color.GREEN;
    private float roundWidth = 4;
    private float roundProgressWidth = 4;
    private int max = 100;
    private int progress;
    private int startRadian = -90;
    private boolean textIsDisplayable = true;
    private int colorType;
    private int[] gradientColors;
    private float[] gradientPositions;
    /**
     * Only one animation runs at a time; a new one cancels the one before.
     */
    private ValueAnimator animator;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // Values of 0 or below are ignored, which keeps max usable as a divisor in onDraw.
        if (max > 0) {
            this.max = max;
            postInvalidate();
        }
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Kept between 0 and max. */
    public synchronized void setProgress(int progress) {
        // With max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public void setCricleColor(int color) {
        cricleColor = color;
        invalidate();
    }

    public void setCricleProgressColor(int color) {
        cricleProgressColor = color;
        invalidate();
    }

    public void setRoundWidth(float width) {
        roundWidth = width;
        invalidate();
    }

    public void setRoundProgressWidth(float width) {
        roundProgressWidth = width;
        invalidate();
    }

    public void setStartRadian(int startRadian) {
        this.startRadian = startRadian;
        invalidate();
    }

    public void setTextIsDisplayable(boolean displayable) {
        textIsDisplayable = displayable;
        invalidate();
    }

    /** The colours of the filled arc along the ring, used with color type 1. */
    public void setSweepGradient(int[] colors, float[] positions) {
        gradientColors = colors;
        gradientPositions = positions;
        invalidate();
    }

    /** 0: the progress colour; 1: the sweep gradient. */
    public void setColorType(int colorType) {
        this.colorType = colorType;
        invalidate();
    }

    /** Runs the progress from one value to another over the given milliseconds. */
    public void animateProgress(int from, int to, long duration) {
        cancelProgressAnimation();
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animated value goes through setProgress, so out-of-range ends are clamped
                // too.
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void cancelProgressAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Pulling in by half the wider stroke keeps both rings inside the view. For 200x200 with
        // widths 4 and 8, the radius is 100 - 4 = 96.
        float radius = Math.min(centerX, centerY) - Math.max(roundWidth, roundProgressWidth) / 2;

        // Clears the gradient left on the paint by the previous draw, so the background circle
        // stays one colour.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(cricleColor);
        paint.setStrokeWidth(roundWidth);
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setStrokeWidth(roundProgressWidth);
        paint.setColor(cricleProgressColor);
        if (colorType == 1 && gradientColors != null) {
            SweepGradient gradient = new SweepGradient(centerX, centerY, gradientColors, gradientPositions);
            Matrix matrix = new Matrix();
            // A sweep gradient begins at 0 degrees, three o'clock. Rotating it by the start angle
            // lines its first colour up with the start of the arc.
            matrix.setRotate(startRadian, centerX, centerY);
            gradient.setLocalMatrix(matrix);
            paint.setShader(gradient);
        }
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // The sweep is the progress share of a full turn: 25 of 100 gives 90 degrees clockwise.
        canvas.drawArc(oval, startRadian, 360f * progress / max, false, paint);

        if (textIsDisplayable) {
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setTextSize(radius / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            // Integer division rounds down: progress 1 of 3 shows 33%.
            String text = (100 * progress / max) + "%";
            // Shifting the baseline by half of ascent plus descent centres the text vertically on
            // the ring.
            canvas.drawText(text, centerX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
