/*
 * Builds the path from the app files directory, so for example ".../files" gives
 * ".../files/offline/". It does not create the folder, and getStorageDir returns the same path.
 */
package app.core;

import android.content.Context;

import java.io.File;

/**
 * The root directory of the offline (hybrid) packages, ending with a separator.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static String getRootPath(Context context) {
        return StoragePaths.getAppDirPath(context) + File.separator + "offline" + File.separator;
    }

    public static String getStorageDir(Context context) {
        return getRootPath(context);
    }
}
