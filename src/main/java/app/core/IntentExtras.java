/*
 * Shared string keys for intent and bundle extras, plus two request codes, so that the sending and
 * receiving screens agree on names. Extras are looked up by exact string match, so a caller must
 * use the same constant on both sides.
 */
package app.core;

public class IntentExtras {
    public static final String APPRAISAL_NEED_BACK = "appraisal_need_back";
    /**
     * The key strings are not spelled consistently, for example "cardId", "circleid" and
     * "circle_info". Reading an extra with a retyped string instead of the constant can silently
     * miss the value.
     */
    public static final String CARD_ID = "cardId";
    public static final String CATEGORY_LIST = "categoryList";
    public static final String CIRCLE_ID = "circleid";
    public static final String CIRCLE_INFO = "circle_info";
    public static final String CIRCLE_SEARCH_TYPE = "bundle_circle_search_type";
    public static final String COMMENT_FROM_TOPIC = "comment_from_topic";
    public static final String IMAGES_FOLDER_NAME = "bundle_images_folder_name";
    public static final String KEYWORD = "keyword";
    public static final String KEY_CARD_FROM_STORE = "key_card_from_store";
    public static final String MAGAZINE = "magazine";
    public static final String MAGAZINE_ID = "magazineid";
    public static final String MAGAZINE_IMAGE_URL = "magazineimageurl";
    public static final String MAGAZINE_STAGE = "magazinestage";
    public static final String MAGAZINE_SUB_ID = "magazinesubid";
    public static final String MAGAZINE_TITLE = "magazinetitle";
    public static final String NEW_POST_TOPIC_ID = "bundle_new_post_topic_id";
    public static final String PHOTO_PICKED_LIST = "bundle_photo_picked_list";
    /**
     * These two request codes differ by one, so a result handler can tell which of the two started
     * activities is returning.
     */
    public static final int REQUEST_CODE_FIRST = 21201;
    public static final int REQUEST_CODE_SECOND = 21202;
    public static final String SCOPE = "scope";
    public static final String SCOPE_LEVEL = "scope_level";
    public static final String SCOPE_LEVEL_IDS = "scope_level_ids";
    public static final String SEARCH_CIRCLE_HISTORY = "bundle_fragment_search_circle_history";
    /**
     * This holds exactly the same string as SEARCH_CIRCLE_HISTORY, so both constants read and
     * write the same single extra.
     */
    public static final String SEARCH_CIRCLE_HISTORY_ALT = "bundle_fragment_search_circle_history";
    public static final String SUBSCRIBE_RESULT = "subscribe_result";
    public static final String TAB = "tab";
    public static final String TAG_ID = "tag_id";
    public static final String TOPIC_COME_FROM = "intent_topic_come_from";
    public static final String TOPIC_FROM_CIRCLE = "topic_from_circle";
    public static final String TOPIC_ID = "topicid";
    public static final String TOPIC_INFO = "topic_info";
    public static final String TYPE = "type";
}
