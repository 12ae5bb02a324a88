/*
 * Holds shared constants for the comment feature: integer comment types, string keys, a success
 * status, comment levels, request codes, two packed color values and task comment keys. None of
 * them is computed, so changing a value here changes it for every reader that compares against it.
 */
package app.core;

public class CommentKeys {

    /**
     * The three types are the distinct values 0, 1 and 2, so code can tell them apart with a plain
     * int comparison.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_REPLY = 1;
    public static final int TYPE_GRADE = 2;


    public static final String TYPE_KEY = "typeKey";
    public static final String CONTENT_ID_KEY = "contentId";
    public static final String COMMENT_ID_KEY = "commentid";
    public static final String TOPIC_KEY = "topicKey";
    public static final String COMMENT_KEY = "commentKey";
    public static final String COMMENT_LEVEL_KEY = "commentLevel";
    public static final String SHOW_COMMENTS_DIRECTLY_KEY = "show_comments_directly_key";
    public static final String REPLIED_COMMENT_KEY = "repliedCommentKey";
    public static final String GRADE_COMMENT_MODIFY_LIST_KEY = "gradeCommentModifyList";

    public static final int STATUS_OK = 200;

    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;

    public static final int REQUEST_CODE_COMMENT = 1101;
    public static final int REQUEST_CODE_REPLY = 1102;

    public static final int COLOR_DEFAULT = 0xFEEFCFFB;
    public static final int GRADE_COLOR = 0xFFFF5FFA;

    public static final String TASK_COMMENT_ID_KEY = "task_comment_id";
    public static final String TASK_COMMENT_TASK_ID_KEY = "task_comment_task_id";
    public static final String TASK_COMMENT_SUB_TASK_ID_KEY = "task_comment_sub_task_id";
    public static final int TASK_TYPE_NORMAL = 0;


}
