/*
 * Names an API cache table and its columns as string constants. Implementing BaseColumns also
 * brings in the standard _ID and _COUNT column names.
 */
package app.core;

import android.provider.BaseColumns;

public class CacheColumns implements BaseColumns {
    public static final String CONTENT_LENGTH = "contentlength";
    public static final String EMPTY = "";
    public static final String EXPIRES = "expires";
    public static final String FILE_PATH = "filepath";
    public static final String LAST_MODIFY = "lastmodify";
    public static final String TABLE_NAME = "ApiCache";
    public static final String URL = "url";
}
