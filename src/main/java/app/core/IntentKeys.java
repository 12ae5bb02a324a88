/*
 * Collects shared constants used as request codes and as keys for intent and bundle extras, so the
 * screen that sends a value and the screen that reads it use the same string.
 */
package app.core;

/**
 * Intent中用到的key
 */

public class IntentKeys {

    /**
     * The two request codes differ, so a returned result can be told apart by which of them it
     * carries.
     */
    public static final int REQUEST_CODE_1 = 21201;
    public static final int REQUEST_CODE_2 = 21202;

    public static final String BUNDLE_PHOTO_PICKED_LIST = "bundle_photo_picked_list";

    public static final String BUNDLE_IMAGES_FOLDER_NAME = "bundle_images_folder_name";

    /**
     * 圈子类型，搜索圈子
     */
    public static final String BUNDLE_CIRCLE_SEARCH_TYPE = "bundle_circle_search_type";

    /**
     * 搜索圈子的关键字
     */
    public static final String KEYWORD = "keyword";

    public static final String TYPE = "type";

    public static final String SCOPE = "scope";  //动态所属范围
    public static final String SCOPE_LEVEL = "scope_level";  //该动态所述等级
    public static final String SCOPE_LEVEL_IDS = "scope_level_ids";//等级id集合
    /**
     * Bundle keys are case-sensitive strings, so this camel-case value must be matched exactly as
     * written.
     */
    public static final String CARD_ID = "cardId";
    public static final String KEY_CARD_FROM_STORE = "key_card_from_store";
    // 圈子ID
    public static final String CIRCLE_ID = "circleid";

    // 话题ID
    public static final String TOPIC_ID = "topicid";

    public static final String CATEGORY_LIST = "categoryList";

    /**
     * The magazine keys share one naming style, each being the lowercased field name with no
     * separator.
     */
    public static final String MAGAZINE_ID = "magazineid";
    public static final String MAGAZINE_STAGE = "magazinestage";
    public static final String MAGAZINE_TITLE = "magazinetitle";
    public static final String MAGAZINE_SUB_ID = "magazinesubid";
    public static final String MAGAZINE_IMAGE_URL = "magazineimageurl";
    //话题是否需要返回，true 需要，false 不需要
    public static final String APPRAISAL_NEED_BACK = "appraisal_need_back";
    public static final String INTENT_TOPIC_COME_FROM = "intent_topic_come_from";

    // 圈子内的搜索历史
    public static final String BUNDLE_FRAGMENT_SEARCH_CIRCLE_HISTORY = "bundle_fragment_search_circle_history";
    /**
     * Holds the same string as the key above, so both constants read and write one bundle entry.
     */
    public static final String BUNDLE_SEARCH_CIRCLE_HISTORY = "bundle_fragment_search_circle_history";

    //杂志
    public static final String MAGAZINE = "magazine";
    //标签
    public static final String TAG_ID = "tag_id";
    //话题信息
    public static final String TOPIC_INFO = "topic_info";

    public static final String TOPIC_FROM_CIRCLE = "topic_from_circle";

    public static final String BUNDLE_NEW_POST_TOPIC_ID = "bundle_new_post_topic_id";

    public static final String COMMENT_FROM_TOPIC = "comment_from_topic";

    //圈子
    public static final String CIRCLE_INFO = "circle_info";

    //订阅是否成功
    public static final String SUBSCRIBE_RESULT = "subscribe_result";

    // 传进来的tab
    public static final String TAB = "tab";
}
