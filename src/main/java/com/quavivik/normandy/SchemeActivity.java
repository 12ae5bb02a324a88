package com.quavivik.normandy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.league.app.me.CircleMsgActivity;
import com.quavivik.league.app.search.CircleSearchActivity;
import com.quavivik.league.app.topic.CircleHomeActivity;
import com.quavivik.league.app.topic.CircleIntroductionActivity;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.league.app.topic.TopicDetailGradeCommentsActivity;
import com.quavivik.normandy.app.card.daily.DailySentenceActivity;
import com.quavivik.normandy.app.card.magazine.MagazineDetailActivity;
import com.quavivik.normandy.app.card.magazine.MagazineMenuActivity;
import com.quavivik.normandy.app.card.news.NewsDetailActivity;
import com.quavivik.normandy.app.card.store.TaskStoreActivity;
import com.quavivik.normandy.app.login.LoginGuideActivity;
import com.quavivik.normandy.app.task.TaskMenuActivity;
import com.quavivik.normandy.app.task.cet46.Cet46DetailActivity;
import com.quavivik.normandy.app.task.listening.ExtensiveListeningActivity;
import com.quavivik.normandy.app.task.listening.IntensiveListeningActivity;
import com.quavivik.normandy.base.BaseActivity;

import java.util.HashMap;
import java.util.List;

import shared.Logger2;

/**
 * <p>
 * 所有scheme入口
 * 形如 quavivik://com.quavivik.normandy/页面标签?参数1=值1&参数2=值2
 * </p>
 */
public class SchemeActivity extends BaseActivity {

    /**
     * quavivik
     */
    public static final String NORMANDY_SCHEME_TAG = "quavivik";

    /**
     * com.quavivik.normandy
     */
    public static final String NORMANDY_HOST = "com.quavivik.normandy";
    /**
     * CET任务Scheme标签
     */
    private static final String CET_TASK_SCHEME = "cet_task";

    /**
     * 新闻详情Scheme标签
     */
    private static final String NEWS_DETAIL_SCHEME = "newsdetail";

    /**
     * 圈子主页SCHEME
     */
    private static final String CIRCLE_SCHEME = "circle";
    /**
     * 广场
     */
    private static final String PLAZA_SCHEME = "plaza";

    /**
     * Tag for MagazineDetailActivity, with its spelling as it stands. It is also the tag that
     * resolveHostAlias substitutes for topicdetail links that carry a cardid parameter.
     */
    private static final String MAGAZINE_DETAIL_SCHEME = "magazineetail";
    /**
     * 评分贴评论详情
     */
    private static final String COMMENT_DETAIL_SCHEME = "commentdetail";

    /**
     * 搜索
     */
    private static final String SEARCH_SCHEME = "search";
    /**
     * 消息中心
     */
    private static final String MESSAGE_CENTER_SCHEME = "messagecenter";

    /**
     * Log tag used when onCreate logs each incoming URI.
     */
    private static final String TAG = "SchemeActivity";

    /**
     * MAIN
     */
    private static final String MAIN_SCHEME = "main";
    
    /**
     * WEB
     */
    private static final String WEB_SCHEME = "web";
    /**
     * 每日一句
     */
    private static final String DAILY_SENTENCE_SCHEME = "dailysentence";

    /**
     * 登录
     */
    private static final String LOGIN_SCHEME = "login";

    /**
     * 卡片商店
     */
    private static final String CARD_STORE_SCHEME = "cardstore";

    /**
     * 任务目录
     */
    private static final String TASK_MENU_SCHEME = "taskmenu";

    /**
     * 圈子介绍页
     */
    private static final String CIRCLE_INTRO_SCHEME = "circleintro";
    /**
     * Second tag that also opens NewsDetailActivity, alongside newsdetail and extensive_listening.
     */
    private static final String NEWS_SCHEME = "news";
    /**
     * 杂志目录页
     */
    private static final String MAGAZINE_MENU_SCHEME = "magazinemenu";
    /**
     * Tag for Cet46DetailActivity; getCet46DetailScheme builds links with it.
     */
    private static final String POST_EXERCISE_SCHEME = "post_exercise";

    /**
     * 泛听
     */
    private static final String EXTENSIVE_LISTENING_SCHEME = "extensive_listening";

    /**
     * 帖子详情页
     */
    private static final String TOPIC_DETAIL_SCHEME = "topicdetail";
    /**
     * 泛听活动详情
     */
    private static final String EXTENSIVE_LISTENING2_SCHEME = "extensive_listening2";

    /**
     * 精听
     */
    private static final String INTENSIVE_LISTENING_SCHEME = "intensive_listening";

    /**
     * scheme map
     */
    private static final HashMap<String, Class<?>> SCHEME_MAP = new HashMap<String, Class<?>>();

    static {
        SCHEME_MAP.put(MAIN_SCHEME, MainActivity.class);   
        SCHEME_MAP.put(LOGIN_SCHEME, LoginGuideActivity.class);
        SCHEME_MAP.put(CARD_STORE_SCHEME, TaskStoreActivity.class);
        SCHEME_MAP.put(NEWS_DETAIL_SCHEME, NewsDetailActivity.class);
        SCHEME_MAP.put(MAGAZINE_MENU_SCHEME, MagazineMenuActivity.class);
        SCHEME_MAP.put(MAGAZINE_DETAIL_SCHEME, MagazineDetailActivity.class);
        SCHEME_MAP.put(CIRCLE_SCHEME, CircleHomeActivity.class);
        SCHEME_MAP.put(PLAZA_SCHEME, MainActivity.class);
        SCHEME_MAP.put(CIRCLE_INTRO_SCHEME, CircleIntroductionActivity.class);
        SCHEME_MAP.put(TOPIC_DETAIL_SCHEME, TopicDetailActivity.class);
        SCHEME_MAP.put(COMMENT_DETAIL_SCHEME, TopicDetailGradeCommentsActivity.class);
        SCHEME_MAP.put(SEARCH_SCHEME, CircleSearchActivity.class);
        SCHEME_MAP.put(MESSAGE_CENTER_SCHEME, CircleMsgActivity.class);
        SCHEME_MAP.put(WEB_SCHEME, JSWebViewActivity.class);
        SCHEME_MAP.put(DAILY_SENTENCE_SCHEME, DailySentenceActivity.class);
        SCHEME_MAP.put(TASK_MENU_SCHEME, TaskMenuActivity.class);
        SCHEME_MAP.put(CET_TASK_SCHEME, TaskMenuActivity.class);
        SCHEME_MAP.put(NEWS_SCHEME, NewsDetailActivity.class);
        SCHEME_MAP.put(POST_EXERCISE_SCHEME, Cet46DetailActivity.class);
        SCHEME_MAP.put(EXTENSIVE_LISTENING_SCHEME, NewsDetailActivity.class);
        SCHEME_MAP.put(EXTENSIVE_LISTENING2_SCHEME, ExtensiveListeningActivity.class);
        SCHEME_MAP.put(INTENSIVE_LISTENING_SCHEME, IntensiveListeningActivity.class);
    }
    
    /**
     * Parses the deep link and launches at most one target screen. Whatever happens, including no
     * match or an exception, the final finish() closes this Activity so it never stays on screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    Logger2.log(TAG, "uri = " + uri);
                    String scheme = uri.getScheme();
                    String hostTag = uri.getHost();
                    String uriStr = uri.toString();
                    String pathAndQuery = null;
                    if (!TextUtils.isEmpty(uriStr) && !TextUtils.isEmpty(hostTag) && uriStr.length() > hostTag.length()) {
                        uriStr = uriStr.replace(" ", "");
                        int len = (hostTag += "/").length();
                        int index = uriStr.indexOf(hostTag);
                        // The host must appear after the scheme prefix. If it is not found,
                        // pathAndQuery stays null.
                        if (index > 0) {
                            pathAndQuery = uriStr.substring(index + len);
                        }
                    }

                    List<String> paramNames = uri.getPathSegments();
                    if (paramNames != null && paramNames.size() != 0) {
                        // There is a path, but the host-based cut failed, so nothing can be
                        // routed. The Activity closes early.
                        if (TextUtils.isEmpty(pathAndQuery)) {
                            finish();
                            return;
                        }

                        // Splits on '/' before '?', which makes each path part a candidate tag.
                        // Values that need a slash must be percent-encoded (%2F), because decoding
                        // happens only after splitting.
                        String[] pathAndQuerys = pathAndQuery.split("/");
                        for (int i = 0; i < pathAndQuerys.length; i++) {
                            String pagePathAndQuery = pathAndQuerys[i];

                            if (TextUtils.isEmpty(pagePathAndQuery)) {
                                continue;
                            }
                            String[] page2 = pagePathAndQuery.split("\\u003F");
                            String pageTag = resolveHostAlias(pathAndQuery, page2[0]);
                            // An unknown tag gives null, and the loop moves on. For
                            // foo/newsdetail?taskid=5, "foo" is skipped and newsdetail opens
                            // NewsDetailActivity.
                            Class<?> targetClazz = getScheme(pageTag);

                            if (targetClazz != null) {

                                Intent targetIntent = new Intent(this, targetClazz);

                                if (page2.length >= 2) {
                                    String paramStr = page2[1];
                                    String[] params = paramStr.split("&");
                                    // Each k=v pair becomes a string extra with a decoded value.
                                    // Empty pairs from "&&" are skipped, and a key with no '='
                                    // gets an empty string. Only the text between the first and
                                    // second '=' is kept as the value.
                                    for (int j = 0; j < params.length; j++) {
                                        if (params[j].length() == 0) continue;
                                        String[] paramAndValue = params[j].split("=");
                                        targetIntent.putExtra(getExtraKey(paramAndValue[0], pageTag),
                                                paramAndValue.length > 1 ? Uri.decode(paramAndValue[1]) : "");
                                    }
                                }

                                // Every target except the web page is launched with SINGLE_TOP.
                                // This lets an instance already on top receive the link instead of
                                // stacking a copy.
                                if(!WEB_SCHEME.equalsIgnoreCase(pageTag)){
                                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                }
                                
                                // When the app reports it is in the background, or its activity
                                // stack holds one entry or none, MainActivity is launched under
                                // the target. Back then leads to the main screen instead of
                                // leaving the app.
                                if (QuavivikApplication.getInstance().isInBackground() || QuavivikApplication.getInstance().getActivityStack().size() <= 1) {
                                    // 打开两个Activity
                                    startActivities(new Intent[]{new Intent(this, MainActivity.class), targetIntent});
                                } else {
                                    startActivity(targetIntent);
                                }
                                
                                // Only the first segment that resolves is launched; break stops
                                // the loop from opening more screens.
                                finish();
                                break;
                            }
                        }
                    } else {
                        
                        if (NORMANDY_SCHEME_TAG.equals(scheme)) {
                            bindBackButton();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        finish();

    }

    /**
     * For the web tag, every parameter is renamed to js_web_view_url, so the last pair in the
     * query wins. For example, web?url=a%2Fb gives js_web_view_url = "a/b". For every other tag,
     * the parameter name is kept as written.
     */
    private String getExtraKey(String str, String page2) {
        if(WEB_SCHEME.equalsIgnoreCase(page2)){
           return "js_web_view_url";
        }
        return str;
    }

    /**
     * Redirects topicdetail to the magazine-detail tag when the whole path-and-query contains
     * "cardid" in any letter case. For example, topicdetail?cardId=3 opens MagazineDetailActivity.
     * The check reads the full string, not only this segment's query.
     */
    private String resolveHostAlias(String pathAndQuery, String string) {
        if(TOPIC_DETAIL_SCHEME.equals(string) && pathAndQuery.toLowerCase().contains("cardid")){
            return MAGAZINE_DETAIL_SCHEME;
        }
        return string;
    }

    /**
     * 打开主页
     */
    private void bindBackButton() {

        // Used only for bare links with no path, so a quavivik link with no page still lands on
        // the main screen.
        Intent intentBack = new Intent(this, MainActivity.class);
        startActivity(intentBack);
    }

    /**
     * 根据Scheme标签获取对应激活的Activity
     * 
     * @param scheme
     * @return class
     */
    public static Class<?> getScheme(String scheme) {
        // Returns null for tags not in the map; onCreate relies on that to skip a segment.
        return SCHEME_MAP.get(scheme);
    }

    /**
     * 注册Scheme实现
     * 
     * @param scheme
     * @param clazz
     */
    public static void registerScheme(String scheme, Class<?> clazz) {
        // Putting an existing tag replaces its target for all later links, since the map is static
        // and shared.
        SCHEME_MAP.put(scheme, clazz);
    }

    /**
     * 激活 Scheme
     * 
     * @param context
     * @param stringUri
     */
    public static void start(Context context, String stringUri) {
        // Sends any URI string through onCreate, whatever its scheme. Parsing and routing happen
        // only once this Activity starts.
        Intent intent = new Intent(context, SchemeActivity.class);
        Uri schemeUri = Uri.parse(stringUri);
        intent.setData(schemeUri);
        context.startActivity(intent);

    }

    /**
     * scheme : newsdetail?taskid=?&subtaskid=?
     * 
     * @param taskId
     *            任务id
     * @param subTaskId
     *            子任务id
     */
    public static String getNewsDetailScheme(String taskId, String subTaskId) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(NORMANDY_SCHEME_TAG).append("://").append(NORMANDY_HOST).append("/")
                .append(NEWS_DETAIL_SCHEME).append("?").append("taskid").append("=").append(taskId).append("&")
                .append("subtaskid").append("=").append(subTaskId);
        return stringBuffer.toString();
    }

    /**
     * scheme : extensive_listening2?taskid=?&subtaskid=?
     * 
     * @param taskId
     *            任务id
     * @param subTaskId
     *            子任务id
     */
    public static String getExtensiveListeningDetailScheme(String taskId, String subTaskId) {
        // Builds the same taskid/subtaskid query as the news link, but under extensive_listening2.
        // That tag maps to ExtensiveListeningActivity, not to the extensive_listening tag, which
        // maps to NewsDetailActivity.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(NORMANDY_SCHEME_TAG).append("://").append(NORMANDY_HOST).append("/")
                .append(EXTENSIVE_LISTENING2_SCHEME).append("?").append("taskid").append("=").append(taskId)
                .append("&").append("subtaskid").append("=").append(subTaskId);
        return stringBuffer.toString();
    }

    /**
     * scheme : intensive_listening?taskid=?&subtaskid=?
     * 
     * @param taskId
     *            任务id
     * @param subTaskId
     *            子任务id
     */
    public static String getIntensiveListeningDetailScheme(String taskId, String subTaskId) {
        // The link opens IntensiveListeningActivity with taskid and subtaskid extras, both
        // unencoded here and decoded in onCreate.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(NORMANDY_SCHEME_TAG).append("://").append(NORMANDY_HOST).append("/")
                .append(INTENSIVE_LISTENING_SCHEME).append("?").append("taskid").append("=").append(taskId).append("&")
                .append("subtaskid").append("=").append(subTaskId);
        return stringBuffer.toString();
    }

    /**
     * scheme : post_exercise?taskid=?&subtaskid=?
     *
     * @param taskId
     *            任务id
     * @param subTaskId
     *            子任务id
     */
    public static String getCet46DetailScheme(String taskId, String subTaskId) {
        // The post_exercise link opens Cet46DetailActivity with taskid and subtaskid extras.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(NORMANDY_SCHEME_TAG).append("://").append(NORMANDY_HOST).append("/")
                .append(POST_EXERCISE_SCHEME).append("?").append("taskid").append("=").append(taskId).append("&")
                .append("subtaskid").append("=").append(subTaskId);
        return stringBuffer.toString();
    }

    /**
     * scheme : topicdetail?topicid=?
     *
     * @param topicId 帖子id
     */
    public static String getTopicDetailScheme(long topicId) {
        // The topicid extra is the number as decimal text. For example, 42 gives
        // topicdetail?topicid=42, which opens TopicDetailActivity.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(NORMANDY_SCHEME_TAG).append("://").append(NORMANDY_HOST).append("/")
                .append(TOPIC_DETAIL_SCHEME).append("?")
                .append("topicid").append("=").append(topicId);
        return stringBuffer.toString();
    }

    /**
     * scheme : commentdetail?topicid=?&commentid=?
     * @param topicId 帖子id
     * @param commentId 评论id
     */
    public static String getTopicCommentDetailScheme(long topicId, long commentId) {
        // Both ids are written as decimal text. For example, (42, 9) gives
        // commentdetail?topicid=42&commentid=9, which opens TopicDetailGradeCommentsActivity.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(NORMANDY_SCHEME_TAG).append("://").append(NORMANDY_HOST).append("/")
                .append(COMMENT_DETAIL_SCHEME).append("?")
                .append("topicid").append("=").append(topicId).append("&")
                .append("commentid").append("=").append(commentId);
        return stringBuffer.toString();
    }

    /**
     * 获取指定tab的main界面的scheme
     * @param tabIndex
     */
    public static String getMainTabScheme(String tabIndex) {
        // Opens MainActivity with a string extra named tab that holds tabIndex as given,
        // unencoded.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(NORMANDY_SCHEME_TAG).append("://").append(NORMANDY_HOST).append("/")
                .append(MAIN_SCHEME).append("?")
                .append("tab").append("=").append(tabIndex);
        return stringBuffer.toString();
    }
}
