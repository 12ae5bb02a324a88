/*
 * Defines the table name and column names for stored download records as string constants.
 * Implementing BaseColumns also brings in the standard _ID and _COUNT names, so queries and
 * content values can name columns through this class instead of literal strings.
 */
package app.core;

import android.provider.BaseColumns;

public class DownloadColumns implements BaseColumns {

    /**
     * Table name to pair with the column constants below; changing it changes which table the
     * queries address.
     */
    public static final String TABLE_NAME = "HSDownload";

    public static final String TYPE = "type";

    public static final String EXTRA = "extra";

    public static final String STATUS = "status";

    public static final String FILE_PROGRESS = "fileProgress";

    public static final String URL = "url";

    public static final String SCHEME = "scheme";

    public static final String TASK_ID = "taskId";

    public static final String SUBTASK_ID = "subtaskId";

    public static final String SECTION_ID = "sectionId";

    public static final String TITLE = "title";

    public static final String SUBTITLE = "subtitle";

    public static final String TASK_IMAGE_URL = "taskImageUrl";

    public static final String CREATE_AT = "createAt";

    public static final String UPDATE_AT = "updateAt";

    public static final String DOWNLOADED_SIZE = "downloadedSize";

    public static final String TOTAL_SIZE = "totalSize";

}
