/*
 * Gives the folder name for this app, which is its package name.
 */
package core;

import android.content.Context;

/**
 * Facts about this app used to name its folders.
 */
public final class AppInfo {

    private AppInfo() {
    }

    /** The folder named after this app: its package name. */
    public static String getAppDirName(Context context) {
        return context.getPackageName();
    }
}
