/*
 * Turns dp and sp lengths into whole pixels through TypedValue.applyDimension and the display
 * metrics of a context, and reads the screen size, the status bar height and a view's position on
 * screen. The dp helpers under other names all lead to dpToPx, so they give the same result. Only
 * dp2px(float) differs: it reads the system resources' metrics instead of those of a context.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

/**
 * Converts dp and sp to pixels, rounded to the nearest pixel, and reads screen metrics.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies dp by the metrics' density, and Math.round rounds half up. For
        // example, 2 dp at density 2.75 is 5.5, which gives 6 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Uses the system display metrics, for callers that hold no context. */
    public static int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    public static int sp2px(Context context, float sp) {
        // For sp the scale also includes the user's font size setting, so the same number of sp
        // can give more pixels than the same number of dp.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    /** Screen width (x) and height (y) in pixels. */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    /** 0 when the system declares no status bar height. */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** The view's top-left corner on screen, as {x, y}. */
    public static int[] getViewLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
}
