/*
 * Groups public string constants on top of those inherited from ResponseKeys, so callers can reach
 * both sets through SettingKeys. Because they are static final Strings with literal values, they
 * are compile-time constants, and Java copies them into every class that uses them, so a changed
 * value only takes effect once the using classes are recompiled.
 */
package app.core;

public class SettingKeys extends ResponseKeys {
    public static final String SETTING_CLEAR_CACHE               = "setting_clear_cache";
    public static final String DOWNLOAD                          = "download";
    public static final String SETTING_ENTER                     = "setting_enter";
    public static final String ENTERAPP                          = "enterapp";
    public static final String SETTING_CLEAR_CACHE_CONFIRM       = "setting_clear_cache_confirm";
    public static final String SIDEBAR_SETTING                   = "sidebar_setting";
    public static final String INSTALL                           = "install";
    public static final String SETTING_SCORE                     = "setting_score";
    public static final String SETTING_FEEDBACK                  = "setting_feedback";
    public static final String SIDEBAR_MALL                      = "sidebar_mall";
    public static final String POST_ENTER                        = "post_enter";
    public static final String SETTINGS_STUDY_INFORM             = "settings_study_inform";
    public static final String SETTINGS_STUDY_INFORM_ON          = "settings_study_inform_on";
    public static final String FAVOURITE_ENTER                   = "favourite_enter";
    public static final String SETTINGS_STUDY_INFORM_OFF         = "settings_study_inform_off";
    public static final String POST_MY                           = "post_my";
    public static final String STUDY_INFORM_ON                   = "study_inform_on";
    public static final String STUDY_INFORM_YES                  = "study_inform_yes";
    /**
     * This holds the same string as SETTING_FEEDBACK, so code that compares strings cannot tell
     * the two constants apart, and changing one value without the other would split them.
     */
    public static final String SETTING_FEEDBACK_ALIAS            = "setting_feedback";
    public static final String MAIN_MALL                         = "main_mall";
    public static final String STUDY_INFORM_GIVEUP               = "study_inform_giveup";
    public static final String STUDY_INFORM_OFF                  = "study_inform_off";
    public static final String LANGUAGE_ALTER                    = "language_alter";
    public static final String MAIN_ADD_TASK                     = "main_add_task";
    public static final String VALUE                             = "value";
    public static final String LANGUAGE_ADD                      = "language_add";
    public static final String STATE                             = "state";
    public static final String SETTINGS_TASK_PUSH                = "settings_task_push";
    /**
     * The constant name and its string value differ here, so search for the literal value as well
     * as the name when tracing where this key turns up.
     */
    public static final String VENDOR_RECOMMEND                  = "quavivik_recommend";
    public static final String SETTING_OPEN                      = "setting_open";
    public static final String VENDOR_UPDATE                     = "quavivik_update";
    /**
     * ON and OFF are short generic values, unlike the longer prefixed keys; a field declared here
     * with the same name as one in ResponseKeys would hide the inherited one for code that goes
     * through SettingKeys.
     */
    public static final String ON                                = "on";
    /**
     * Like the other STUDY_APP constants, the string value uses a different prefix from the
     * constant name, so matching by name alone will not find its uses.
     */
    public static final String STUDY_APP_CANCEL                  = "hjstudy_cancel";
    public static final String REPLY_MY                          = "reply_my";
    public static final String STUDY_APP_SCORE                   = "hjstudy_score";
    public static final String STUDY_APP_FEEDBACK                = "hjstudy_feedback";
    public static final String SIDEBAR_STUDY_APP_SCORE           = "sidebar_hjstudy_score";
    public static final String VENDOR_RECOMMEND_APP              = "quavivik_recommend_app";
    public static final String FAVOURITE_TOPIC_LIST              = "favourite_topic_list";
    public static final String OFF                               = "off";
    public static final String VENDOR_APPWALL                    = "quavivik_appwall";
    public static final String APPNAME                           = "appname";
    /**
     * The name SETTING_VENDOR maps to a value with its own prefix, in the same way as the VENDOR_
     * constants.
     */
    public static final String SETTING_VENDOR                    = "setting_quavivik";
    public static final String FAVOURITE_NEWS_LIST               = "favourite_news_list";
}
