/*
 * Reads the app's package name and version name from the PackageManager.
 */
package common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's id (its package name) and version name.
 */
public class DeviceInfo {

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
