/*
 * Declares string constants used as parameter names, source scene names, post content types and
 * action identifiers for the society screens, and it inherits the members of ResultKeys. The class
 * holds no logic. Several constants hold identical text, and String.equals compares text, so such
 * pairs are interchangeable for code that compares them that way.
 */
package app.core;

/**
 * 社圈频道
 * 
 */
public class SocietyRoutes extends ResultKeys {

	/**
	 * URL is the parameter name "url"; unlike most values here it has no scene or action prefix.
	 */
	public static final String URL = "url";
	/**
	 * 登陆
	 */
	public static final String LOGIN = "login";
	/**
	 * 社圈
	 */
	public static final String SOCIETY = "society";
	/**
	 * 标签 topic
	 */
	public static final String TOPIC = "topic";
	/**
	 * TOPIC_ALT and TOPIC_ALT2 hold the same text as TOPIC. As compile-time constants all three
	 * are one interned String, so neither equals nor == can tell them apart.
	 */
	public static final String TOPIC_ALT = "topic";
	public static final String TOPIC_ALT2 = "topic";

	/**
	 * 类型 reply
	 */
	public static final String REPLY_TYPE = "reply";
	/**
	 * 社圈ID 参数名 societyid
	 */
	public static final String SOCIETY_ID = "societyid";
	/**
	 * 标签ID 参数名 topicid
	 */
	public static final String TOPIC_ID = "topicid";
	/**
	 * 社圈詳細
	 */
	public static final String SOCIETY_DETAIL_POST = "society_detail_post";
	/**
	 * 社圈詳細 來源場景
	 */
	public static final String SOCIETY_MAIN_DETAIL = "society_main_detail";
	/**
	 * Same text as SOCIETY_MAIN_DETAIL; changing either value alone would make the two stop
	 * matching.
	 */
	public static final String SOCIETY_MAIN_DETAIL_ALT = "society_main_detail";
	/**
	 * 单热门话题页面 来源场景
	 */
	public static final String SOCIETY_MAIN_HOTTOPIC = "society_main_hottopic";
	/**
	 * Same text as SOCIETY_MAIN_HOTTOPIC, so the two names are interchangeable.
	 */
	public static final String SOCIETY_MAIN_HOTTOPIC_ALT = "society_main_hottopic";
	/**
	 * 我的社圈 来源场景
	 */
	public static final String SOCIETY_MAIN_MYSOCIETY = "society_main_mysociety";
	/**
	 * Same text as SOCIETY_MAIN_MYSOCIETY, so the two names are interchangeable.
	 */
	public static final String SOCIETY_MAIN_MYSOCIETY_ALT = "society_main_mysociety";
	/**
	 * 话题详情 来源标识 source
	 */
	public static final String SOURCE = "source";
	/**
	 * Same text as SOURCE, so the two names are interchangeable.
	 */
	public static final String SOURCE_ALT = "source";
	/**
	 * 发帖页面 来源场景
	 */
	public static final String POST = "post";
	/**
	 * POST_TOPIC extends the post value with a _topic suffix, so it never equals POST.
	 */
	public static final String POST_TOPIC = "post_topic";
	/**
	 * home 卡片
	 */
	public static final String HOME_CARD = "home_card";
	/**
	 * 新闻詳細
	 */
	public static final String NEWS_DETAIL = "news_detail";
	/**
	 * 圆形
	 */
	public static final String CIRCLE = "circle";
	/**
	 * 语音&文字帖
	 */
	public static final String VOC_AND_TEXT = "voc&text";
	/**
	 * 图片&语音帖
	 */
	public static final String PIC_AND_VOC = "pic&voc";
	/**
	 * 图片&文字帖
	 */
	public static final String PIC_AND_TEXT = "pic&text";
	/**
	 * 图片&语音&文字帖
	 */
	public static final String PIC_AND_VOC_AND_TEXT = "pic&voc&text";
	/**
	 * 文字帖
	 */
	public static final String TEXT = "text";
	/**
	 * 语音帖
	 */
	public static final String VOC = "voc";
	/**
	 * 图片帖
	 */
	public static final String PIC = "pic";
	/**
	 * COMMON_MENU has the same _menu suffix as MAGAZINE_MENU below.
	 */
	public static final String COMMON_MENU = "common_menu";
	/**
	 * 杂志
	 */
	public static final String MAGAZINE_MENU = "magazine_menu";
	/**
	 * 新聞
	 */
	public static final String NEWS = "news";
	/**
	 * reply类型的 社圈详情页面
	 */
	public static final String REPLY = "reply";
	public static final String ALL_REPLY = " all_reply";
	/**
	 * SEARCH is the bare value; NAVIBAR_SEARCH and the society_discover_search values below add a
	 * prefix or suffix to it.
	 */
	public static final String SEARCH = "search";
	/**
	 * 首页搜索 入口 navibar_search
	 */
	public static final String NAVIBAR_SEARCH = "navibar_search";
	/**
	 * 社圈详情页面 点击社圈 动作 标识
	 */
	public static final String SOCIETY_MAIN_DETAIL_TOP = "society_main_detail_top";
	/**
	 * POST_ENTER begins the post_ group of action identifiers that follows.
	 */
	public static final String POST_ENTER = "post_enter";
	/**
	 * 发帖页面 tab
	 */
	public static final String POST_ADD_TAB = "post_add_tab";
	/**
	 * 发帖页面 发送 动作标识
	 */
	public static final String POST_ADD_POST = "post_add_post";
	/**
	 * 发帖页面 开始录音动作标识
	 */
	public static final String POST_RECORD_START = "post_record_start";
	/**
	 * 发帖 录音完成
	 */
	public static final String POST_ADD_RECORD_DONE = "post_add_record_done";
	/**
	 * 发帖 录音
	 */
	public static final String POST_ADD_RECORD = "post_add_record";
	/**
	 * 发帖 添加照片
	 */
	public static final String POST_ADD_PICTURE = "post_add_picture";
	/**
	 * 发帖 添加照片 相册/拍照
	 */
	public static final String POST_ADD_PICTURE_ADD = "post_add_picture_add";
	/**
	 * 社圈总入口
	 */
	public static final String SOCIETY_DISCOVER = "society_discover";
	/**
	 * 我的帖子
	 */
	public static final String POST_MY = "post_my";
	/**
	 * Same text as POST_MY, so the two names are interchangeable.
	 */
	public static final String POST_MY_ALT = "post_my";
	/**
	 * 我的回复
	 */
	public static final String REPLY_MY = "reply_my";
	/**
	 * Same text as REPLY_MY, so the two names are interchangeable.
	 */
	public static final String REPLY_MY_ALT = "reply_my";

	/**
	 * 热结论帖子滚动列表
	 */
	public static final String SCROLL = "scroll";
	public static final String TWO_REPLY = "2reply";
	/**
	 * 直接进入详情
	 */
	public static final String DIRECT = "direct";
	public static final String ELEMENT = "element";

	public static final String GRADE_REPLY = "grade_reply";
	/**
	 * 结论 回复列表
	 */
	public static final String COMMENT_DETAIL = "comment_detail";
	/**
	 * DETAIL_NEXT and DETAIL_LAST form a pair that differs only in its suffix.
	 */
	public static final String DETAIL_NEXT = "detail_next";
	public static final String DETAIL_LAST = "detail_last";
	/**
	 * REVIEW, METHOD, CATEGORY and CLICK are single words without a prefix, like SEARCH and
	 * SOURCE.
	 */
	public static final String REVIEW = "review";
	public static final String METHOD = "method";
	public static final String CATEGORY = "category";
	public static final String CLICK = "click";
	/**
	 * 按最新回复顺序
	 */
	public static final String NORMAL = "normal";
	/**
	 * 按日期顺序
	 */
	public static final String REVERSE = "Reverse";
	/**
	 * 社圈首页跳转 消息中心
	 */
	public static final String SOCIETY_MAIN_MESSAGE = "society_main_message";
	/**
	 * SOCIETY_MAIN_BANNER and the society_main_ values that follow are all lowercase. REVERSE
	 * above is the only value here with a capital letter, and String.equals is case-sensitive, so
	 * "reverse" would not match it.
	 */
	public static final String SOCIETY_MAIN_BANNER = "society_main_banner";
	/**
	 * Same text as SOCIETY_MY_REPLY further down; both names are one interned String.
	 */
	public static final String SOCIETY_MY_REPLY_ALT = "society_my_reply";
	/**
	 * These values extend society_main_hottopic and society_main_mysociety with suffixes, so each
	 * is distinct from its base value.
	 */
	public static final String SOCIETY_MAIN_HOTTOPIC_RECOMMEND = "society_main_hottopic_recommend";
	public static final String SOCIETY_MAIN_HOTTOPIC_TOP = "society_main_hottopic_top";
	public static final String SOCIETY_RECOMMEND = "society_recommend";
	public static final String SOCIETY_MAIN_MYSOCIETY_RECOMMENDED = "society_main_mysociety_recommended";
	public static final String SOCIETY_MAIN_HOTTOPIC_RECOMMENDED = "society_main_hottopic_recommended";
	public static final String SOCIETY_MY_AT = "society_my_at";
	/**
	 * Same text as SOCIETY_MY_AT, so the two names are interchangeable.
	 */
	public static final String SOCIETY_MY_AT_ALT = "society_my_at";
	/**
	 * 我的社圈列表 社圈 動作標示
	 */
	public static final String SOCIETY_MAIN_MYSOCIETY_SOCIETY = "society_main_mysociety_society";
	/**
	 * The values ending in allsociety and joined are separate strings from
	 * SOCIETY_MAIN_MYSOCIETY_SOCIETY, though they share its prefix.
	 */
	public static final String SOCIETY_MAIN_MYSOCIETY_ALLSOCIETY = "society_main_mysociety_allsociety";
	public static final String SOCIETY_MAIN_MYSOCIETY_JOINED = "society_main_mysociety_joined";
	public static final String SOCIETY_MAIN_JOINED_DISCOVER = "society_main_joined_discover";
	public static final String SOCIETY_MAIN_DISCOVER = "society_main_discover";
	/**
	 * SOCIETY_DISCOVER_SEARCH begins the society_discover_search family; each suffixed value below
	 * is a distinct string.
	 */
	public static final String SOCIETY_DISCOVER_SEARCH = "society_discover_search";
	public static final String SOCIETY_DISCOVER_SEARCH_ALT = " society_discover_search";
	public static final String SOCIETY_DISCOVER_SEARCH_SOCIETY = "society_discover_search_society";
	public static final String SOCIETY_DISCOVER_SEARCH_TOPIC = "society_discover_search_topic";
	/**
	 * Join and quit identifiers come in confirm and cancel forms, such as SOCIETY_JOIN_CONFIRM and
	 * SOCIETY_JOIN_CANCEL.
	 */
	public static final String SOCIETY_JOIN_CONFIRM = "society_join_confirm";
	public static final String SOCIETY_QUIT = "society_quit";
	/**
	 * SOCIETY_DETAIL_CHECK pairs with SOCIETY_DETAIL_CHECK_RESULT below, which adds the _result
	 * suffix.
	 */
	public static final String SOCIETY_DETAIL_CHECK = "society_detail_check";
	public static final String SOCIETY_DETAIL_TOP = "society_detail_top";
	public static final String SOCIETY_QUIT_CANCEL = "society_quit_cancel";
	public static final String SOCIETY_JOIN_CANCEL = "society_join_cancel";
	public static final String SOCIETY_QUIT_CONFIRM = "society_quit_confirm";
	public static final String SOCIETY_DETAIL_CHECK_RESULT = "society_detail_check_result";
	public static final String SOCIETY_DISCOVER_SEARCH_SURE = "society_discover_search_sure";
	public static final String SOCIETY_DISCOVER_SEARCH_CANCEL = "society_discover_search_cancel";
	public static final String SOCIETY_DISCOVER_SEARCH_SOCIETYDETAIL = "society_discover_search_societydetail";
	public static final String SOCIETY_DISCOVER_SEARCH_TOPICDETAIL = "society_discover_search_topicdetail";

	/**
	 * SOCIETY_DISCOVER_SORT shares the _sort suffix with SOCIETY_TOPIC_SORT.
	 */
	public static final String SOCIETY_DISCOVER_SORT = "society_discover_sort";
	/**
	 * USER_FEEDBACK has no society prefix.
	 */
	public static final String USER_FEEDBACK = "user_feedback";
	/**
	 * Same text as SOCIETY_MY_REPLY_ALT declared above.
	 */
	public static final String SOCIETY_MY_REPLY = "society_my_reply";
	/**
	 * ZERO and ONE are the strings "0" and "1", not numbers, so String.equals matches them only
	 * against text.
	 */
	public static final String ZERO = "0";
	public static final String ONE = "1";
	/**
	 * 直连 社圈详情页面 点击发送按钮 发帖动作标识
	 */
	public static final String SOCIETY_TOPIC_REPLY_POST = "society_topic_reply_post";
	/**
	 * SOCIETY_TOPIC_SORT shares the _sort suffix with SOCIETY_DISCOVER_SORT.
	 */
	public static final String SOCIETY_TOPIC_SORT = "society_topic_sort";
	/**
	 * 直连 社圈详情 底部浮动录音操作提示 开始录音动作
	 */
	public static final String SOCIETY_TOPIC_RECORD_START = "society_topic_record_start";
	/**
	 * 直连 社圈详情 底部浮动录音操作提示 录音完成
	 */
	public static final String SOCIETY_REPLY_RECORD_DONE = "society_reply_record_done";
	/**
	 * 直连 社圈详情页面 点击发送按钮 发帖动作标识 发帖结果
	 */
	public static final String SOCIETY_TOPIC_REPLY_POST_RESULT = "society_topic_reply_post_result";
	/**
	 * The reply picture pair follows the same picture and picture_add pattern as POST_ADD_PICTURE
	 * and POST_ADD_PICTURE_ADD.
	 */
	public static final String SOCIETY_TOPIC_REPLY_PICTURE = "society_topic_reply_picture";
	public static final String SOCIETY_TOPIC_REPLY_PICTURE_ADD = "society_topic_reply_picture_add";
	/**
	 * SOCIETY_TOPIC_CLICK and the society_topic_ values that follow share one prefix and differ
	 * only in their suffix.
	 */
	public static final String SOCIETY_TOPIC_CLICK = "society_topic_click";
	/**
	 * 直連 帖詳情頁面 點擊發帖我的回復列名
	 */
	public static final String SOCIETY_TOPIC_REPLY = "society_topic_reply";
	/**
	 * SOCIETY_TOPIC_AUDIOCLICK and SOCIETY_TOPIC_REPLYALL join their last two words without an
	 * underscore.
	 */
	public static final String SOCIETY_TOPIC_AUDIOCLICK = "society_topic_audioclick";
	public static final String SOCIETY_TOPIC_REPLYALL = "society_topic_replyall";
	/**
	 * 直連 帖詳情頁面 點擊发帖我的点赞列名
	 */
	public static final String SOCIETY_TOPIC_LIKE = "society_topic_like";
	/**
	 * 直連 帖詳情頁面 點攟发帖我的点赞詳细界面列名
	 */
	public static final String SOCIETY_TOPIC_LIKE_RESULT = "society_topic_like_result";
	/**
	 * 直連 帖詳情頁面 點擊发帖我的收藏列名
	 */
	public static final String SOCIETY_TOPIC_FAVOURITE = "society_topic_favourite";
	/**
	 * 直連 帖詳情頁面 點擊发帖我的收藏詳细界面列名
	 */
	public static final String SOCIETY_TOPIC_FAVOURITE_RESULT = "society_topic_favourite_result";
	/**
	 * 直連 帖詳情頁面 點擊发帖我的取消收藏列名
	 */
	public static final String SOCIETY_TOPIC_FAVOURITE_REMOVE = "society_topic_favourite_remove";
	/**
	 * 直連 帖詳情頁面 點擊发帖我的取消收藏詳细界面列名
	 */
	public static final String SOCIETY_TOPIC_FAVOURITE_REMOVE_RESULT = "society_topic_favourite_remove_result";
	/**
	 * 直連 普通帖詳情頁面 點擊回復的踩列名
	 */
	public static final String SOCIETY_TOPIC_DISLIKE = "society_topic_dislike";
	/**
	 * 直連 普通帖詳情頁面 點擊回復的踩列名
	 */
	public static final String SOCIETY_TOPIC_DISLIKE_RESULT = "society_topic_dislike_result";
	/**
	 * 直連 普通帖詳情頁面 點擊回復的刪除列名
	 */
	public static final String SOCIETY_TOPIC_DELETE = "society_topic_delete";
	/**
	 * 直連 普通帖詳情頁面 點擊回復的擧報列名
	 */
	public static final String SOCIETY_TOPIC_REPORT = "society_topic_report";
	/**
	 * Adds the _record suffix to the society_topic_reply prefix, so it differs from
	 * SOCIETY_TOPIC_REPLY.
	 */
	public static final String SOCIETY_TOPIC_REPLY_RECORD = "society_topic_reply_record";
	/**
	 * MYSOCIETY_LIST has no society_ prefix; MYSOCIETY_LIST_DISCOVER extends it with _discover.
	 */
	public static final String MYSOCIETY_LIST = "mysociety_list";
	/**
	 * 我已加入的
	 */
	public static final String MYSOCIETY_LIST_DISCOVER = "mysociety_list_discover";
	/**
	 * 我収藏的
	 */
	public static final String FAVOURITE_TOPIC_LIST = "favourite_topic_list";

}
