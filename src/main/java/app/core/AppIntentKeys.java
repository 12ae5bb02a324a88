/*
 * Defines the shared string constants used as extra keys and action names across the app. Most are
 * fixed literals. ACTION_PREFIX, PACKAGE_NAME and the five action names built from them are
 * computed once, when the class is first loaded, from TaskConfig.config and
 * HSBaseApplication.getInstance(), so both must already be available at that moment.
 */
package app.core;

import com.quavivik.hsbase.HSBaseApplication;

public class AppIntentKeys {

    /**
     * Read once during static initialization. With package name p, ACTION_LOGIN_SUCCESS below
     * becomes p + ".ACTION_LOGIN_SUCCESS", so these four actions differ per package.
     */
    public static final String ACTION_PREFIX = TaskConfig.config.getPackageName();

    /**
     * 登陆成功
     */
    public static final String ACTION_LOGIN_SUCCESS = ACTION_PREFIX + ".ACTION_LOGIN_SUCCESS";

    /**
     * 退出登陆
     */
    public static final String ACTION_LOGOUT_SUCCESS = ACTION_PREFIX + ".ACTION_LOGOUT_SUCCESS";

    /**
     * 继续试用
     */
    public static final String ACTION_KEEP_TRIAL = ACTION_PREFIX + ".ACTION_KEEP_TRIAL";

    public static final String ACTION_NEED_EXIT = ACTION_PREFIX + ".ACTION_NEED_EXIT";

    /**
     * Plain literals such as these are compile-time constants that javac copies into each class
     * that uses them, so changing one means recompiling every user.
     */
    public static final String TASK_SECTION_CARDS = "task_section_cards";
    public static final String TASK_SECTION_ID = "task_section_id";
    public static final String CARD_OBJECT = "card_object";
    public static final String FROM = "from";
    public static final String FROM_NOTIFY = "from_notify";



    public static final String SCOPE = "scope";
    /**
     * These keys are written in camelCase, unlike most keys here, and sender and reader must use
     * exactly this text.
     */
    public static final String TAG_KIND = "tagKind";
    public static final String TAG_TYPE = "tagType";
    public static final String TAG_LEVEL = "tagLevel";
    public static final String SORT = "sort";
    public static final String MAX_DATE_TIME = "max_date_time";
    public static final String CURRENT_DATE_TIME = "current_date_time";

    public static final String MENU_CARD_OBJ = "menu_card_obj";
    public static final String MENU_TASK_OBJ = "menu_task_obj";
    public static final String MENU_LESSON_RATING_OBJ = "menu_lesson_rating_obj";

    public static final String LANG = "lang";


    public static final String INTENT_CARD = "intent_card";

    /**
     * These three actions are fixed literals under the android.intent.action namespace and carry
     * no package part, unlike those built from ACTION_PREFIX.
     */
    public static final String ACTION_TO_GUEST_COMPLETE = "android.intent.action.TO_GUEST_COMPLETE";

    public static final String ACTION_MIGRATE_GUEST_COMPLETE = "android.intent.action.MIGRATE_GUEST_COMPLETE";

    public static final String ACTION_INIT_SYNC_COMPLETE = "android.intent.action.INIT_SYNC_COMPLETE";

    /**
     * Same text as LANG, so both name one and the same extra.
     */
    public static final String LANG_CODE = "lang";


    public static final String INTENT_NEWS_ITEM = "intent_news_item";
    public static final String INTENT_NEWS_LIST_CARD = "intent_news_list_card";
    public static final String COMMENT_WORD_LIST = "intent_news_comment_word_list";
    public static final String INTENT_NEWS_COME_FROM = "intent_news_come_from";
    public static final String INTENT_NEWS_CARD_UGC = "intent_news_card_ugc";


    public static final String ACTION_UNSUBSCRIBE_SYSTEM = "android.intent.action.UNSUBSCRIBE";
    public static final String ACTION_SUBSCRIBE_SYSTEM = "android.intent.action.SUBSCRIBE";
    public static final String ACTION_SUBSCRIBE = "action_subscribe";

    public static final String TEACHER_ID = "teacherid";
    public static final String GROUP_ID = "groupid";


    public static final String ACTION_TASK_RATING = "action_task_rating";
    public static final String ACTION_TASK_SHOW_JUMP_BAR = "action_task_show_jump_bar";
    public static final String ACTION_SUBTASK = "action_subtask";
    public static final String ACTION_OFFLINE_TASK_CARDS = "action_offline_task_cards";
    public static final String ACTION_OFFLINE_TASK_COMPLETE = "action_offline_task_complete";
    public static final String ACTION_OFFLINE_TASK_CARDIDS = "action_offline_task_cardids";
    public static final String ACTION_OFFLINE_TASK_RESULT = "action_offline_task_result";

    public static final String ACTION_SEARCH_FROM = "action_search_from";

    /**
     * 卡片Id存储key
     */
    public static final String CARD_ID_KEY = "cardid";

    /**
     * 卡片Id集合存储key
     */
    public static final String CARD_ID_LIST = "cardid";

    public static final String CARD_TITLE = "cardtitle";
    public static final String FAVORITE = "favorite";

    public static final String NEWS_ID = "newsid";
    public static final String DATE = "date";
    public static final String NEWS_STAGE = "newsstage";
    public static final String SUBTASK_ID = "subtaskid";
    public static final String SECTION_ID = "sectionid";

    /**
     * 是否为槽口的Intent KEY
     */
    public static final String IS_SCHEME = "isscheme";
    /**
     * CARD_ID, CARD_ID_KEY and CARD_ID_LIST all equal "cardid", so a value stored under one is
     * read or overwritten through any of the others in the same Bundle.
     */
    public static final String CARD_ID = "cardid";
    public static final String ACTION_PLAN_TODAY = "action_plan_today";
    public static final String TASK_ID = "taskid";

    public static final String ACTION_FROM_RESULT = "action_from_result";


    /**
     * Taken from the HSBaseApplication singleton at class load. It must stay above
     * ACTION_TOKEN_INVALID, because Java forbids a static initializer from reading a
     * later-declared field by simple name.
     */
    private static final String PACKAGE_NAME = HSBaseApplication.getInstance().getPackageName();

    /**
     * Joined with no dot, so with package name p the value is p + "token_invalid", a different
     * shape from the ACTION_PREFIX names.
     */
    public static final String ACTION_TOKEN_INVALID = PACKAGE_NAME + "token_invalid";

    /**
     * 判断来源是否为目录的课程列表
     */
    public static final String ACTION_IS_FROM_LESSON_MENU = "action_is_from_lesson_menu";

}
