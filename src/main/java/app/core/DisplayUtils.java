/*
 * Passes every call on to DensityUtils. The five dp names all give DensityUtils.dpToPx, so 10 dp
 * at density 3 is 30 px whichever one is called; spToPx uses sp2px.
 */
package app.core;

import android.content.Context;
import android.graphics.Point;

/**
 * Screen metrics and dp/sp to pixel conversions; the same figures as DensityUtils.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return DensityUtils.sp2px(context, sp);
    }

    public static Point getScreenSize(Context context) {
        return DensityUtils.getScreenSize(context);
    }

    public static int getScreenWidth(Context context) {
        // Takes only the width of the point that DensityUtils reads from the default display, in
        // pixels, so it follows the current orientation.
        return DensityUtils.getScreenSize(context).x;
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }
}
