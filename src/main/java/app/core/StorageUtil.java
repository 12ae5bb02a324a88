/*
 * The path is the cache directory from StoragePaths plus "/audio". Unlike
 * StoragePaths.getAudioDirPath, it does not create the folder. isSdCardAvailable is true only when
 * external storage is mounted for reading and writing.
 */
package app.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the audio player caches what it streams.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    public static String getDirPath(Context context) {
        return StoragePaths.getExternalCachePath(context) + File.separator + "audio";
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
