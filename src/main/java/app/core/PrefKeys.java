/*
 * Groups string key constants in one class so every reader and writer of a stored value uses the
 * same name. Each value is used as written except USER_CENTER_BALANCE, which holds one %s
 * placeholder and must go through String.format with one argument before it names an entry. Two
 * different arguments give two separate keys.
 */
package app.core;

public class PrefKeys {
    /**
     * 是否显示引导页
     */
    public static final String GUIDE_NEED_SHOW = "key_guide_need_show";

    /**
     * 是否需要显示homeview的升级提醒
     */
    public static final String HOME_PLAN_UPGRADE_TIPS = "key_home_plan_upgrage_tips";

    /**
     * 记录第一次安装时的版本号
     */
    public static final String FIRST_INSTALL_VERSION_CODE = "key_first_install_version_code";

    /**
     * 新手计划任务的id
     */
    public static final String GUIDE_TASK_IDS = "key_guide_task_ids";

    /**
     * 欢迎页显示key
     */
    public static final String WELCOME_SHOW = "key_welcome_show";

    /**
     * 课程更新提醒
     */
    public static final String LESSON_UPDATE_REMIND_SWITCH = "remind_lesson_update_switch";


    /**
     * User center balance
     */
    public static final String USER_CENTER_BALANCE = "key_user_center_balance_%s";

    /**
     * app first used
     */
    public static final String APP_USED = "app_is_used";

    /**
     * 离线计划开关
     */
    public static final String OFFLINE_TASK_SWITCH = "action_offline_task_switch";

    /**
     * 消息评价开关
     */
    public static final String MESSAGE_RATING_SWITCH = "pref_message_rating_switch";
}
