/*
 * Column-name constants for a table of download task records, so that every query, insert and
 * projection uses the same spelling. ALL_COLUMNS gathers all nineteen constants into one array
 * that can serve as a full projection. A column added above is not picked up automatically: it
 * must also be appended to ALL_COLUMNS, or queries built from that array will not return it.
 */
package app.core;

public class DownloadTaskColumns {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TASK_ID = "task_id";
    public static final String COLUMN_TASK_URL = "task_url";
    public static final String COLUMN_TASK_PRIORITY = "task_priority";
    public static final String COLUMN_TASK_STATUS = "task_status";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_DOWNLOADED_BYTES = "downloaded_bytes";
    public static final String COLUMN_FILE_PATH = "file_path";
    public static final String COLUMN_TARGET_NAME = "target_name";
    public static final String COLUMN_ERROR_CODE = "error_code";
    public static final String COLUMN_TASK_FILENAME = "task_filename";
    public static final String COLUMN_TASK_TIMESTAMP = "task_timestamp";
    public static final String COLUMN_TASK_MODIFY_TIME = "task_modify_time";
    public static final String COLUMN_PLUS_INFO_1 = "plus_info_1";
    public static final String COLUMN_PLUS_INFO_2 = "plus_info_2";
    public static final String COLUMN_PLUS_INFO_3 = "plus_info_3";
    public static final String COLUMN_MIME_TYPE = "mime_type";
    public static final String COLUMN_HTTP_STATUS = "http_status";
    public static final String COLUMN_MD5 = "_md5";

    /**
     * A query that uses this array as its projection gets its columns in this order, so index 0 is
     * COLUMN_ID, 6 is COLUMN_DOWNLOADED_BYTES and 18 is COLUMN_MD5; reordering shifts every
     * index-based read.
     */
    public static final String[] ALL_COLUMNS = {
            COLUMN_ID,
            COLUMN_TASK_ID,
            COLUMN_TASK_URL,
            COLUMN_TASK_PRIORITY,
            COLUMN_TASK_STATUS,
            COLUMN_TOTAL_BYTES,
            COLUMN_DOWNLOADED_BYTES,
            COLUMN_FILE_PATH,
            COLUMN_TARGET_NAME,
            COLUMN_ERROR_CODE,
            COLUMN_TASK_FILENAME,
            COLUMN_TASK_TIMESTAMP,
            COLUMN_TASK_MODIFY_TIME,
            COLUMN_PLUS_INFO_1,
            COLUMN_PLUS_INFO_2,
            COLUMN_PLUS_INFO_3,
            COLUMN_MIME_TYPE,
            COLUMN_HTTP_STATUS,
            COLUMN_MD5
    };
}
