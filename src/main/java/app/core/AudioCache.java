/*
 * Maps each URL to one file in CacheUtils' audio folder, named by Md5Util2.Hasher.hashUrl; the
 * context arguments are not used.
 */
package app.core;

import android.content.Context;

import java.io.File;

/**
 * Downloaded audio files, one a URL, under the app's audio cache folder.
 */
public class AudioCache {

    public static String getCachePath(Context context, String url) {
        return CacheUtils.getCachePath() + File.separator + Md5Util2.Hasher.hashUrl(url);
    }

    public static boolean isCached(Context context, String url) {
        File file = new File(getCachePath(context, url));
        // A zero-length file counts as not cached, so an empty file left behind is treated as
        // absent.
        return file.isFile() && file.length() > 0;
    }

    public static void deleteCache(Context context, String url) {
        if (url != null) {
            new File(getCachePath(context, url)).delete();
        }
    }
}
