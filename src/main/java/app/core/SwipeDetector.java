/*
 * Turns fling gestures into four direction callbacks. Callers forward each MotionEvent to
 * onTouchEvent. The inner listener picks the dominant axis, checks fixed thresholds and calls one
 * of the empty onSwipe hooks, which subclasses override.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeDetector {
    private final GestureDetector gestureDetector;

    public SwipeDetector() {
        gestureDetector = new GestureDetector(new SwipeGestureListener());
    }

    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * These hooks are empty; override only the directions needed.
     */
    public void onSwipeDown() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }


    final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Thresholds are raw pixels and pixels per second, not scaled by screen density.
         */
        private static final int MIN_DISTANCE = 20;
        private static final int MIN_VELOCITY = 100;

        /**
         * Returning true makes onTouchEvent report the down event as handled, so a view passing
         * that result on keeps receiving the events that make up a fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                final float diffY = e2.getY() - e1.getY();
                final float diffX = e2.getX() - e1.getX();
                // Ties go to the vertical branch. Example: diffX -60, diffY 10, velocityX -400
                // passes both 20 and 100 and calls onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > MIN_DISTANCE && Math.abs(velocityX) > MIN_VELOCITY) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else if (Math.abs(diffY) > MIN_DISTANCE && Math.abs(velocityY) > MIN_VELOCITY) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Always reports the fling as not consumed, even after a hook has run; any exception
            // above is printed and swallowed.
            return false;
        }
    }
}
