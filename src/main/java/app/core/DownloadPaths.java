/*
 * Returns the absolute path of <files dir>/download without creating the folder.
 */
package app.core;

import android.content.Context;

import java.io.File;

/**
 * The folder that holds the offline files (DownloadFileHelper puts each task's files under it).
 */
public final class DownloadPaths {

    private DownloadPaths() {
    }

    public static String getDownloadDir(Context context) {
        return new File(context.getFilesDir(), "download").getAbsolutePath();
    }
}
