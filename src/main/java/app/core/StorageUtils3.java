/*
 * Checks storage state. isReadOnly creates a missing folder as a side effect, then returns true if
 * that fails or the folder can't be written, so a new writable folder gives false.
 */
package app.core;

import android.os.Environment;

import java.io.File;

public final class StorageUtils3 {

    private StorageUtils3() {
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether files can't be written in the directory. */
    public static boolean isReadOnly(String dirPath) {
        File dir = new File(dirPath);
        return !(dir.exists() || dir.mkdirs()) || !dir.canWrite();
    }
}
