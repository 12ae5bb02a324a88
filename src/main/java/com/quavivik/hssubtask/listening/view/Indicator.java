/*
 * Draws the playing indicator of a list row. LoadingIndicatorView hosts a BarsDrawable, sizes it
 * to its padded area and draws it. BarsDrawable runs one repeating animator per bar, each scaling
 * that bar's height. Each animator writes its bar's scale and invalidates the drawable, which
 * redraws the view through its callback. Stopping, which also happens on detach, resets every bar
 * to full height.
 */
package com.quavivik.hssubtask.listening.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import app.core.BaseAnimatorDrawable;

/**
 * The playing indicator of a play list row: bars that bounce while the item plays.
 */
public class Indicator {

    public static class LoadingIndicatorView extends View {

        private final BarsDrawable animatorDrawable = new BarsDrawable();

        public LoadingIndicatorView(Context context, AttributeSet attrs) {
            super(context, attrs);
            animatorDrawable.setColor(Color.rgb(0x2a, 0x9d, 0x5c));
            // Setting the view as callback, together with verifyDrawable below, lets
            // invalidateSelf redraw this view.
            animatorDrawable.setCallback(this);
        }

        public BaseAnimatorDrawable getAnimatorDrawable() {
            return animatorDrawable;
        }

        @Override
        protected boolean verifyDrawable(Drawable who) {
            return who == animatorDrawable || super.verifyDrawable(who);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The bounds follow the size minus the padding, so the bars stay inside the padding.
            animatorDrawable.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            animatorDrawable.draw(canvas);
        }

        @Override
        protected void onDetachedFromWindow() {
            // Stops the animators so they do not keep running for a view that is no longer shown.
            animatorDrawable.stop();
            super.onDetachedFromWindow();
        }
    }

    static class BarsDrawable extends BaseAnimatorDrawable {

        /**
         * One height scale per bar, where 1 is full height; the array length sets the number of
         * bars.
         */
        private final float[] scales = {1f, 1f, 1f};

        @Override
        protected void onStopped() {
            for (int i = 0; i < scales.length; i++) {
                scales[i] = 1f;
            }
            invalidateSelf();
        }

        @Override
        public void drawContent(Canvas canvas, Paint paint) {
            // Bars and gaps share one width, so 3 bars need 5 widths: a 50 px wide drawable gets
            // 10 px bars at 0, 20 and 40.
            float barWidth = getWidth() / (scales.length * 2f - 1);
            for (int i = 0; i < scales.length; i++) {
                float left = getDrawBounds().left + i * 2 * barWidth;
                // Bars grow up from the bottom; a scale of 0.3 leaves 30% of the height.
                float top = getDrawBounds().bottom - getHeight() * scales[i];
                canvas.drawRect(left, top, left + barWidth, getDrawBounds().bottom, paint);
            }
        }

        @Override
        public ArrayList<ValueAnimator> createAnimators() {
            ArrayList<ValueAnimator> animators = new ArrayList<>();
            for (int i = 0; i < scales.length; i++) {
                final int index = i;
                // Each cycle goes from full height down to 30% and back up.
                ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.3f, 1f);
                // 600, 750 and 900 ms, so the bars drift out of step with each other.
                animator.setDuration(600 + 150 * i);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                setAnimatorUpdateListener(animator, new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scales[index] = (float) animation.getAnimatedValue();
                        invalidateSelf();
                    }
                });
                animators.add(animator);
            }
            return animators;
        }
    }
}
