/*
 * Measures views that are not laid out yet and works out their bounds on the screen.
 */
package core;

import android.graphics.Rect;
import android.view.View;

/**
 * Measuring a view that is not laid out yet, and the rectangle a view takes on the screen.
 */
public final class MeasureUtils {

    private MeasureUtils() {
    }

    public static void measureView(View view) {
        // UNSPECIFIED in both directions lets the view take its natural size, which it then
        // reports through getMeasured*.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    public static Rect getRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The laid-out size is used when it exists, otherwise the measured size. For example, a
        // view with width 0 that measured 120 gives a width of 120.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        return new Rect(location[0], location[1], location[0] + width, location[1] + height);
    }
}
