/*
 * Static helpers that record and read lists of item ids for three cache directories: news,
 * magazine items and daily. Each write passes the id with a trailing "/" to writeCacheFile under a
 * file named by the given key. Each read asks readCacheLines for the file of that key, split on
 * the same separator.
 */
package app.core;

import android.content.Context;

public class ResourcePaths extends CacheFiles {
    private static final String SEPARATOR = "/";

    private static final String NEWS_PATH = "/news";
    private static final String MAGAZINE_ITEM_PATH = "/magazines_item";
    private static final String DAILY_PATH = "/daily";


    public static String[] getNewsPaths(Context context, long newsId) {
        return readCacheLines(context, NEWS_PATH, String.valueOf(newsId), SEPARATOR);
    }

    public static void updateNewsPath(Context context, long magazineId, long newsId) {
        // The trailing separator lets successive ids be split apart when read.
        writeCacheFile(context, NEWS_PATH, String.valueOf(magazineId), newsId + SEPARATOR);
    }

    public static String[] getDailyPaths(Context context, long dailyId) {
        return readCacheLines(context, DAILY_PATH, String.valueOf(dailyId), SEPARATOR);
    }

    public static void updateDailyPath(Context context, long magazineId, long newsId) {
        writeCacheFile(context, DAILY_PATH, String.valueOf(magazineId), newsId + SEPARATOR);
    }

    public static void updateMagazinePath(Context context, long magazineId, long itemId) {
        writeCacheFile(context, MAGAZINE_ITEM_PATH, String.valueOf(magazineId), itemId + SEPARATOR);
    }

    public static String[] getMagazinePaths(Context context, long magazineId) {
        return readCacheLines(context, MAGAZINE_ITEM_PATH, String.valueOf(magazineId), SEPARATOR);
    }
}
