/*
 * Adds two hooks to SwipeDetector: onSwipeStart at each touch down and onSwipeClose on a right
 * swipe. Both are empty here, for subclasses to override.
 */
package app.core;

import android.view.MotionEvent;

/**
 * Closes a page on a right swipe: a page hands it its touches, a touch down starts a swipe, and a
 * fling to the right calls onSwipeClose.
 */
public class SwipeRightCloseListener extends SwipeDetector {

    public boolean handleTouch(MotionEvent event) {
        // Runs before the detector sees the down event.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onSwipeStart();
        }
        return onTouchEvent(event);
    }

    public void onSwipeStart() {
    }

    @Override
    public void onSwipeRight() {
        onSwipeClose();
    }

    public void onSwipeClose() {
    }
}
