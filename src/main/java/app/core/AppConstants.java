/*
 * Shared constant values in one holder class: string tags and keys for tabs, extras and stored
 * flags, small integer codes for modes, limits and requests, and four color integers. Nothing here
 * holds state or runs code. Each field is a compile-time constant, so javac copies its value into
 * every class that reads it, and changing a value means rebuilding those callers.
 */
package app.core;

public class AppConstants {
    public static final String TAB_HOME = "home";
    public static final String TAB_CIRCLE = "circle";
    /**
     * Holds the same string as TAB_CIRCLE, so code comparing tags cannot tell the two apart.
     */
    public static final String TAB_CIRCLE_NAME = "circle";
    public static final String TAB_CARD = "card";
    public static final String TAB_DISCOVER = "discover";
    public static final String TAB_ME = "me";
    public static final String TAB_SETTINGS = "settings";
    public static final String TAB_GUIDE = "guide";
    public static final String KEY_URL = "url";
    public static final String KEY_BELL_URL = "bell_url_key";
    public static final String SOURCE_ANDROID_NORMANDY = "android_normandy";
    public static final String KEY_SECTION_ID = "sectionid";
    public static final String KEY_SUBTASK_ID = "subtaskid";
    public static final String KEY_TASK_ID = "taskid";
    public static final String PREFIX_FILE = "file://";
    public static final int MODE_SHUFFLE = 3;
    public static final int MODE_LIST = 2;
    public static final int MODE_SINGLE = 1;
    public static final int TYPE_CARD = 1;
    public static final int LIMIT_100 = 100;
    public static final int LIMIT_200 = 200;
    /**
     * Equal to LIMIT_200, just as NONE and ZERO_FLAG are both 0, so an equality test cannot tell
     * which name a value came from.
     */
    public static final int LIMIT_200_B = 200;
    public static final int NONE = 0;
    public static final int REQUEST_CODE_PICK = 1001;
    public static final int CODE_TWO = 2;
    public static final int BUFFER_SIZE = 8192;
    public static final int ZERO_FLAG = 0;
    public static final String KEY_IS_SUBSCRIBED = "is_subscribed";
    public static final String KEY_HAS_PRETEST = "has_pretest";
    public static final String ACTION_PRE_START = "PRE_START";
    public static final int COLOR_RED_ALT = -40967;
    public static final int COLOR_PINK = -40966;
    public static final int COLOR_SHADOW = -17838085;
    public static final int COLOR_MAGENTA = -40964;
    public static final String KEY_NEED_SYNC_CARD = "key_need_sync_card";
    public static final String KEY_HOME_CARDS_HINT_SHOWN = "home_cards_icon_has_showed_daily_sentence_hint";
    public static final String KEY_HOME_DAILY_SENTENCE_HINT_SHOWN = "home_has_showed_daily_sentence_hint";
    public static final String KEY_FRESHMAN_GUIDE_NOT_NEEDED = "freshman_guide_no_needed_showed";
    public static final String KEY_FRESHMAN_GUIDE_NEEDED = "freshman_guide_needed_showed";
}
