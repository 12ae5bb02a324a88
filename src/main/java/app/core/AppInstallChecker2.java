/*
 * Looks up this app's own ApplicationInfo with GET_META_DATA and reads one key from its meta-data
 * bundle.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the string meta-data of the application's manifest entry.
 */
public class AppInstallChecker2 {

    /** The value under key, or null when the manifest has none. */
    public static String getString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return null;
            }
            // Non-string values come back as text: an integer 5 in the manifest returns "5". A key
            // that is present with a null value returns the string "null".
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getMetaData(Context context, String key) {
        return getString(context, key);
    }
}
