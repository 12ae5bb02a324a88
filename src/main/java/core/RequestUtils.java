/*
 * Static helpers with no state of their own: the uuid comes from AppInfo2, and the caller id is
 * the context's package name.
 */
package core;

import android.content.Context;

import app.core.AppInfo2;

/**
 * The ids a request sends about the caller: the device uuid and the calling app's package.
 */
public final class RequestUtils {

    private RequestUtils() {
    }

    public static String getUuid(Context context) {
        return AppInfo2.getUuid(context);
    }

    public static String getCallerId(Context context) {
        return context.getPackageName();
    }
}
