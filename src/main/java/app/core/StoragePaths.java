/*
 * Each path first asks for the external directory and falls back to internal storage when the
 * context returns null, as it does when external storage is missing. getAudioDirPath also creates
 * its folder before returning the path.
 */
package app.core;

import android.content.Context;

import java.io.File;

/**
 * The app's directories: on external storage when it is there, else in the app's private storage.
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // For example, with no external cache this returns the internal cache directory, which the
        // system may clear when space runs low.
        return dir != null ? dir : context.getCacheDir();
    }

    public static String getExternalCachePath(Context context) {
        return getExternalCacheDir(context).getAbsolutePath();
    }

    public static String getAppDirPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static String getAudioDirPath(Context context) {
        File dir = new File(getAppDirPath(context), "audio");
        // Creates missing parent folders too. It does nothing when the folder already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
