/*
 * Holds string constants used as event and parameter keys. Because it extends ResponseKeys, those
 * inherited keys are reachable through this class too. Each value is a fixed literal, so callers
 * that compare keys must use exactly these strings.
 */
package app.core;

public class EventKeys extends ResponseKeys {

    public static final String POSITION = "position";
    public static final String GROUP_ID = "groupid";
    public static final String GROUP_UNIT_MAP_CONFIRM = "group_unit_map_confirm";
    /**
     * The test quit keys cover the quit itself plus the cancel and confirm choices; TEST_GET_SCORE
     * is a separate event.
     */
    public static final String TEST_QUIT_CANCEL = "test_quit_cancel";
    public static final String TEST_QUIT_CONFIRM = "test_quit_confirm";
    public static final String TEST_QUIT = "test_quit";
    public static final String TEST_GET_SCORE = "test_get_score";
    /**
     * Unlike its neighbours, this value is a Chinese phrase rather than a lowercase identifier, so
     * any consumer matching it needs the exact same characters.
     */
    public static final String PRAISE_GUIDE_SHARE = "好评引导分享";
    public static final String RETURN_CODE2 = "returncode";
    public static final String TYPE2 = "type";
    public static final String SINGLE = "single";
    public static final String GROUP_SUBTASK_UPDATE = "group_subtask_update";
    public static final String GROUP_TAB = "group_tab";
    public static final String ALL = "all";
    public static final String TOAST_COMMENT = "toast_comment";
    /**
     * These keys cover the purchase flow: the confirm step and the success and failure outcomes.
     */
    public static final String PURCHASE_CONFIRM = "purchase_confirm";
    public static final String PURCHASE_SUCCESS = "purchase_success";
    public static final String PURCHASE_FAIL = "purchase_fail";
    public static final String SUBTASK_ID = "subtaskid";
    public static final String GROUP_UNIT_MAP = "group_unit_map";

    public static final String TEACHER_PERSONAL_SHOW = "teacher_personal_show";
    public static final String GROUP_PURCHASE_CLICK = "group_purchase_click";

    public static final String GROUP_DISCUSS_ENTER = "group_discuss_enter";

    /**
     * The study outcome keys are finished, detail and again for subtasks, and finished and again
     * for PPT.
     */
    public static final String SUBTASK_STUDY_FINISHED = "subtask_study_finished";
    public static final String SUBTASK_STUDY_DETAIL = "subtask_study_detail";
    public static final String SUBTASK_STUDY_AGAIN = "subtask_study_again";
    public static final String PPT_STUDY_FINISHED = "ppt_study_finished";
    public static final String PPT_STUDY_AGAIN = "ppt_study_again";

    /**
     * There is one key per subtask kind: ppt, listen, reading, word, grammar, test and
     * listen-writing.
     */
    public static final String GROUP_PPT_SUBTASK = "group_ppt_subtask";
    public static final String GROUP_LISTEN_SUBTASK = "group_listen_subtask";
    public static final String GROUP_READING_SUBTASK = "group_reading_subtask";
    public static final String GROUP_WORD_SUBTASK = "group_word_subtask";
    public static final String GROUP_GRAMMAR_SUBTASK = "group_grammar_subtask";
    public static final String GROUP_TEST_SUBTASK = "group_test_subtask";
    public static final String GROUP_LISTEN_WRITING_SUBTASK = "group_listen_writing_subtask";

    /**
     * Video and link subtasks each pair a study key with a finish key.
     */
    public static final String GROUP_VIDEO_STUDY = "group_video_study";//视频
    public static final String GROUP_VIDEO_FINISH = "group_video_finish";
    public static final String GROUP_LINK_STUDY    = "group_link_study"; //链接
    public static final String GROUP_LINK_FINISH = "group_link_finish";

    public static final String COMMENT_SHARE_PAGE = "comment_share_page";
    /**
     * URL and TAB_NAME are parameter keys, like POSITION, GROUP_ID and SUBTASK_ID, rather than
     * event names.
     */
    public static final String URL = "url";
    public static final String TAB_NAME = "tabname";
}
