/*
 * Forwards each fling detected by a GestureDetector to the wheel, passing only the vertical
 * velocity and ignoring horizontal speed.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bigkoo.pickerview.lib.WheelView;

public final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

    final WheelView wheelView;

    public WheelGestureListener(WheelView paramWheelView) {
        wheelView = paramWheelView;
    }

    @Override
    public final boolean onFling (MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2,
            float paramFloat1, float paramFloat2) {
        wheelView.ˎ(paramFloat2);
        // Returning true marks the fling as consumed.
        return true;
    }
}
