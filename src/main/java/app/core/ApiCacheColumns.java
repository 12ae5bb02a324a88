/*
 * Table and column names for the API response cache; ApiResponseCache builds its SQL and its cache
 * folder name from them, and BaseColumns adds the standard _ID and _COUNT names.
 */
package app.core;

import android.provider.BaseColumns;

public class ApiCacheColumns implements BaseColumns {

	public static final String TABLE_NAME = "ApiCache";

	public static final String COLUMN_ID = "ID";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_FILE_PATH = "filepath";
	public static final String COLUMN_LAST_MODIFY = "lastmodify";
	public static final String COLUMN_EXPIRES = "expires";
	public static final String COLUMN_CONTENT_LENGTH = "contentlength";
}
