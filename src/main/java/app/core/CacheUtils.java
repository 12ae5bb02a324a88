/*
 * The folder is "audio" inside the app's cache folder and is not created here; deleteCache only
 * forwards to AudioCache.
 */
package app.core;

import android.content.Context;

import java.io.File;

/**
 * The audio player's cache folder.
 */
public class CacheUtils {

    public static String getCachePath() {
        return new File(AppContext.getInstance().getContext().getCacheDir(), "audio").getPath();
    }

    public static void deleteCache(Context context, String url) {
        AudioCache.deleteCache(context, url);
    }
}
