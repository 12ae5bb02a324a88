/*
 * Helpers for system downloads. canDownload checks that the download service exists, and
 * getFilePath turns a downloaded file's URI into a file path.
 */
package core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Helpers for downloads through the system download manager.
 */
public final class DownloadUtils {

    private DownloadUtils() {
    }

    /** Whether this device has the system download manager. */
    public static boolean canDownload(Context context) {
        return context.getSystemService(Context.DOWNLOAD_SERVICE) != null;
    }

    /** The file path of a downloaded file's local URI (file:// or content://), or null. */
    public static String getFilePath(Context context, Uri uri) {
        // A file URI already holds the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // For a content URI, the provider's _data column holds the file path. A null cursor or a
        // cursor with no row gives null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed on every path, including when reading it throws.
            cursor.close();
        }
    }
}
