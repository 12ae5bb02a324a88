/*
 * Forwards onTouch to the base detector's onTouchEvent and returns its result unchanged.
 */
package core;

import android.view.MotionEvent;

/**
 * The swipe detector as the share screen calls it: each touch event goes in through onTouch.
 */
public class SwipeTouchListener extends app.core.SwipeTouchListener {
    public boolean onTouch(MotionEvent event) {
        return onTouchEvent(event);
    }
}
