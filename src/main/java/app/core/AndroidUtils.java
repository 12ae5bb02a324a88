/*
 * Reads build facts from android.os.Build: whether the API level is at least 11 (Honeycomb), and
 * the release name.
 */
package app.core;

import android.os.Build;

/**
 * Facts about the Android system the app runs on.
 */
public final class AndroidUtils {

    private AndroidUtils() {
    }

    public static boolean isSdkAtLeast11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** The system's release name, such as "14". */
    public static String getReleaseName() {
        return Build.VERSION.RELEASE;
    }
}
