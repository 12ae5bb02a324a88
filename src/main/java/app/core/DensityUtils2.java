/*
 * Reads the screen size and converts dp to pixels from the system display metrics, so no context
 * is needed. dpToPx gives the same figure as DensityUtils.dp2px(float).
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Display figures read from the system resources, for callers that hold no context.
 */
public final class DensityUtils2 {

    private DensityUtils2() {
    }

    /** Screen width (x) and height (y) in pixels. */
    public static Point getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dp2px(dp);
    }
}
