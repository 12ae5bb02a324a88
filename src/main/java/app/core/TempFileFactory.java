/*
 * Makes a uri for a jpg named after the current millisecond, in the external cache if there is one
 * and otherwise in the internal cache. Only the name is made; no file is created here.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * New files in the app's cache for images made on the device (compressed copies and the like).
 */
public class TempFileFactory {

    /** A new file's uri; null when no cache directory is there. */
    public static Uri createTempFileUri() {
        Context context = AppContext.getInstance().getContext();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return dir == null ? null : Uri.fromFile(new File(dir, "temp_" + System.currentTimeMillis() + ".jpg"));
    }
}
