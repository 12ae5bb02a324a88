/*
 * Asks the PackageManager for the package's info with no flags; the NameNotFoundException it
 * throws for an unknown package becomes false. isInstalled runs the same check under another name.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether an app (such as WeChat or Weibo) is installed on the device.
 */
public class PackageInstallChecker {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }
}
