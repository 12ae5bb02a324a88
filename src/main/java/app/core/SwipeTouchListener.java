/*
 * Uses the same fling-to-direction scheme as SwipeDetector, but the horizontal thresholds go
 * through DensityUtils.dp2px once in the constructor, while the vertical checks use the raw
 * constants. Callers forward events to onTouchEvent and override the empty onSwipe hooks.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeTouchListener {

    private static final String TAG = "OnSwipeTouchListener";

    /**
     * 手势识别的距离
     */
    private static final int DISTANCE_THRESHOLD = 150;

    /**
     * 手势识别的速率
     */
    private static final int VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;
    /**
     * Set in the constructor from DISTANCE_THRESHOLD and VELOCITY_THRESHOLD via
     * DensityUtils.dp2px; used only for horizontal swipes.
     */
    private int horizontalDistanceThreshold;
    private int horizontalVelocityThreshold;

    public SwipeTouchListener() {
        gestureDetector = new GestureDetector(new TouchGestureListener());
        horizontalDistanceThreshold = DensityUtils.dp2px(DISTANCE_THRESHOLD);
        horizontalVelocityThreshold = DensityUtils.dp2px(VELOCITY_THRESHOLD);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeDown() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * True marks the down event as handled, so the rest of the gesture keeps arriving and
         * onFling can fire.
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

                // The larger absolute displacement picks the axis; equal values fall to the
                // vertical check.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > horizontalDistanceThreshold && Math.abs(velocityX) > horizontalVelocityThreshold) {
                        if (diffX > 5) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else if (Math.abs(diffY) > DISTANCE_THRESHOLD && Math.abs(velocityY) > VELOCITY_THRESHOLD) {
                    // Since |diffY| already exceeds 150 here, diffY > 5 is the same as diffY > 0.
                    // Example: diffY -200, velocityY -300 calls onSwipeUp.
                    if (diffY > 5) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Always returns false, so the fling is reported unconsumed; exceptions above are only
            // printed.
            return false;
        }
    }
}
