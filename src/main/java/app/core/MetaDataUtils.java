/*
 * Looks up this app's ApplicationInfo with its meta-data on each call and turns the entry for the
 * key into text. An app without meta-data, a missing key and a failed package lookup all give
 * null.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the meta-data entries of the application in the manifest.
 */
public final class MetaDataUtils {

    private MetaDataUtils() {
    }

    /** The value of the entry as text, or null when there is none. */
    public static String getString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns entries that are not text into text: an integer entry 123
            // becomes "123", and a boolean true becomes "true".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
