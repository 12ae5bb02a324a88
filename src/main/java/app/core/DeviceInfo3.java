/*
 * Gives the API level as decimal text, for example "33", and the wall-clock time in milliseconds
 * since the epoch.
 */
package app.core;

import android.os.Build;

/**
 * What a push analytic record is stamped with: the device's Android API level and the time.
 */
public final class DeviceInfo3 {

    private DeviceInfo3() {
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }
}
