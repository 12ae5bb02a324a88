/*
 * String constants for usage tracking: the flag values "1" and "0", parameter keys, and event
 * names grouped by a prefix for each screen or feature, added to whatever ResponseKeys defines.
 * The string values are what gets recorded, so renaming a constant leaves reports unchanged, while
 * editing a value does not.
 */
package app.core;

/**
 * Desc: 统计常量
 */

public class TrackingKeys extends ResponseKeys {


    // value定义
    public static final String VALUE_1 = "1";

    public static final String VALUE_0 = "0";

    // key定义
    public static final String KEY_ACTION = "action";

    /**
     * KEY_ID's value is the uppercase "ID", unlike the other keys, which are lowercase.
     */
    public static final String KEY_ID = "ID";

    public static final String KEY_TITLE = "title";

    public static final String KEY_CONTENT = "content";

    public static final String KEY_BIPUSH_TYPE = "_bipushtype";

    /**
     * Equals the "source" parameter name that SearchResultAdapter passes as a literal for its
     * search_more event.
     */
    public static final String KEY_SOURCE = "source";

    /**
     * Event names from here on share a prefix per area, such as sidebar_, guidenew_, main_, tab_,
     * ds_detail_ and phone_bind_.
     */
    public static final String MESSAGE_SOCIETY = "message_society";

    public static final String SIDEBAR_FAVORITE_POST = "sidebar_favorite_post";

    public static final String SIDEBAR_MY_POST = "sidebar_my_post";

    public static final String GUIDE_NEW_LOGIN = "guidenew_login";

    public static final String GUIDE_NEW_REGISTER = "guidenew_register";

    public static final String GUIDE_NEW_TRY = "guidenew_try";

    public static final String MAIN_USER = "main_user";

    public static final String SETTING_QUAVIVIK_MEMBERS = "setting_quavivik_members";

    public static final String DROPDOWN = "dropdown";

    public static final String SIDEBAR_DOWNLOAD = "sidebar_download";

    public static final String SIDEBAR_FAVORITE = "sidebar_favorite";

    public static final String SIDEBAR_FAVORITE_LESSON = "sidebar_favorite_lesson";

    public static final String SIDEBAR_MESSAGE = "sidebar_message";

    public static final String MESSAGE_LIST_CLICK = "message_list_click";

    public static final String MAIN_DS = "main_ds";

    public static final String MAIN_ADD_TASK = "main_add_task";

    public static final String MAIN_REFRESH = "main_refresh";

    public static final String PLAN_MAIN = "plan_main";

    public static final String TAB_MAIN = "tab_main";

    public static final String TAB_SOCIETY = "tab_society";

    public static final String NAVIBAR_SEARCH = "navibar_search";

    public static final String TAB_DISCOVER = "tab_discover";

    public static final String DS_DETAIL_DATE = "ds_detail_date";

    public static final String DS_DETAIL_PLAY = "ds_detail_play";

    public static final String DS_DETAIL_SHARE = "ds_detail_share";

    public static final String DS_DETAIL_TODAY = "ds_detail_today";

    public static final String LANGUAGE = "language";

    public static final String PUSH_RECEIVED = "push_recieved";

    public static final String APP_HJAPP = "hjapp";

    public static final String PHONE_BIND_CLOSE = "phone_bind_close";

    public static final String PHONE_BIND_CLICK = "phone_bind_click";

    public static final String PHONE_BIND_SHOW = "phone_bind_show";

    public static final String PUSH = "push";
}
