/*
 * Reads resources through the context AppContext holds, so callers need no context of their own.
 * getFormattedString is an alias of the varargs getString, which fills the arguments into the
 * string resource. getDrawable goes through ContextCompat so it also works on older platform
 * versions.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Strings and drawables of the app's resources, read through the application context.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    public static String getString(int resId) {
        return AppContext.getInstance().getContext().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return AppContext.getInstance().getContext().getString(resId, formatArgs);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AppContext.getInstance().getContext(), resId);
    }
}
