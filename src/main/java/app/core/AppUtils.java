/*
 * Reads the channel from the manifest meta-data once and keeps it in a volatile static field, so
 * later calls skip the package manager. initialize only fills that cache early.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's install channel, read from the manifest meta-data {@link AnalyticsKeys#ANS_CHANNEL_KEY}.
 */
public final class AppUtils {

    private static volatile String channel;

    private AppUtils() {
    }

    /**
     * Reads the channel ahead of its first use; {@code code} is the caller's init code.
     */
    public static void initialize(Context context, int code) {
        getChannel(context);
    }

    public static String getChannel(Context context) {
        // There is no lock here: two first callers may both read the manifest, but they store the
        // same value, so the answer is consistent.
        if (channel == null) {
            String value = null;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    Object meta = info.metaData.get(AnalyticsKeys.ANS_CHANNEL_KEY);
                    value = meta == null ? null : String.valueOf(meta);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A missing key or a failed lookup caches an empty string. After that the manifest is
            // never read again and the result is never null.
            channel = value == null ? "" : value;
        }
        return channel;
    }
}
