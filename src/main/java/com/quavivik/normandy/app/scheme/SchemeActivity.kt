/*
 * Routes incoming deep links to screens inside the app. An incoming URI is accepted only when its
 * scheme and authority match the configured values. Its last path segment becomes a tag, or the
 * launch tag when empty, and the topic detail tag may be rewritten to magazine detail. The tag is
 * looked up in a static tag-to-Activity map that other code can extend, a processor is chosen for
 * the matched class, and the activity always finishes. The companion's builders produce URLs in
 * the same format that onCreate parses.
 */
package com.quavivik.normandy.app.scheme

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.core.AppContext
import app.core.AppInstallChecker2
import app.core.DefaultSchemeProcessor
import app.core.EventTracker2
import app.core.LaunchSchemeProcessor
import app.core.Logger
import app.core.RatingItemDetailSchemeProcessor
import app.core.RatingSchemeKeys
import app.core.SchemeProcessor
import app.core.FeedbackSchemeProcessor
import app.core.WebBrowserSchemeProcessor
import com.quavivik.browser.JSWebViewActivity
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsrating.detail.RatingItemDetailActivity
import com.quavivik.hstask.store.TaskStoreActivity
import com.quavivik.league.app.me.CircleMsgActivity
import com.quavivik.league.app.search.CircleSearchActivity
import com.quavivik.league.app.topic.CircleHomeActivity
import com.quavivik.league.app.topic.CircleIntroductionActivity
import com.quavivik.league.app.topic.TopicDetailActivity
import com.quavivik.league.app.topic.TopicDetailGradeCommentsActivity
import com.quavivik.normandy.SplashActivity
import com.quavivik.normandy.WelcomeActivity
import com.quavivik.normandy.app.card.magazine.MagazineDetailActivity
import com.quavivik.normandy.app.card.magazine.MagazineMenuActivity
import com.quavivik.normandy.app.daily.DailySentenceActivity
import com.quavivik.normandy.app.discover.DiscoverInnerActivity
import com.quavivik.normandy.app.main.MainActivity

/**
 * 应用内跳转核心类
 */
class SchemeActivity : HSBaseActivity() {

    companion object {
        private val TAG = "SchemeActivity"

        /**
         * 定义实际使用到的Scheme字符串
         */
        private val SCHEME_LAUNCH = "launch"

        /**
         * 首页
         */
        private val SCHEME_MAIN = "main"

        /**
         * 登录页
         */
        private val SCHEME_LOGIN = "login"

        /**
         * 任务商城
         */
        private val SCHEME_CARD_STORE = "cardstore"

        /**
         * 杂志界面
         */
        private val SCHEME_MAGAZINE_MENU = "magazinemenu"

        /**
         * 圈子
         */
        private val SCHEME_CIRCLE = "circle"

        /**
         * 广场
         */
        private val SCHEME_PLAZA = "plaza"

        /**
         * 圈子介绍页
         */
        private val SCHEME_CIRCLEINTRO = "circleintro"

        /**
         * 帖子详情
         */
        private val SCHEME_TOPICDETAIL = "topicdetail"

        /**
         * 杂志详情
         */
        private val SCHEME_MAGAZINEDETAIL = "magazineetail"

        /**
         * 帖子详情评论
         */
        private val SCHEME_COMMENTDETAIL = "commentdetail"

        /**
         * 搜索
         */
        private val SCHEME_SEARCH = "search"

        /**
         * 消息中心
         */
        private val SCHEME_MESSAGE_CENTER = "messagecenter"

        /**
         * JSWebViewActivity
         */
        private val SCHEME_WEB = "web"

        /**
         * 每日一句
         */
        private val SCHEME_DAILY_SENTENCE = "dailysentence"

        /**
         * 画廊
         */
        private val SCHEME_GALLERY = "gallery"

        /**
         * 反馈
         */
        private val SCHEME_FEEDBACK = "feedback"

        /**
         * 评分任务详情页
         */
        private val SCHEME_RATINGITEMDETAIL = "ratingDetail"

        /**
         * Read once on first access and cached by lazy; onCreate compares the incoming URI scheme
         * against it.
         */
        val NORMANDY_SCHEME_TAG by lazy { AppInstallChecker2.getString(AppContext.getInstance().context, "APP_SCHEME") }

        /**
         * Also lazily cached; compared with the URI authority, so it must hold host plus any port
         * exactly as links carry it.
         */
        val NORMANDY_HOST by lazy { AppInstallChecker2.getString(AppContext.getInstance().context, "APP_SCHEME_HOST") }

        /**
         * 内部使用的scheme映射
         */
        private val sSchemeMaps = HashMap<String, Class<*>>()

        val appScheme: String
            get() = StringBuffer(NORMANDY_SCHEME_TAG)
                    .append("://")
                    .append(NORMANDY_HOST)
                    .toString()

        /**
         * Several tags, including plaza and feedback, map to MainActivity; onCreate tells them
         * apart by tag, not by class.
         */
        init {
            // 注册默认处理的Scheme
            sSchemeMaps.put(SCHEME_LAUNCH, SplashActivity::class.java)
            sSchemeMaps.put(SCHEME_MAIN, MainActivity::class.java)
            sSchemeMaps.put(SCHEME_LOGIN, WelcomeActivity::class.java)
            sSchemeMaps.put(SCHEME_CARD_STORE, TaskStoreActivity::class.java)
            sSchemeMaps.put(SCHEME_MAGAZINE_MENU, MagazineMenuActivity::class.java)
            sSchemeMaps.put(SCHEME_MAGAZINEDETAIL, MagazineDetailActivity::class.java)
            sSchemeMaps.put(SCHEME_CIRCLE, CircleHomeActivity::class.java)
            sSchemeMaps.put(SCHEME_PLAZA, MainActivity::class.java)
            sSchemeMaps.put(SCHEME_CIRCLEINTRO, CircleIntroductionActivity::class.java)
            sSchemeMaps.put(SCHEME_TOPICDETAIL, TopicDetailActivity::class.java)
            sSchemeMaps.put(SCHEME_COMMENTDETAIL, TopicDetailGradeCommentsActivity::class.java)
            sSchemeMaps.put(SCHEME_SEARCH, CircleSearchActivity::class.java)
            sSchemeMaps.put(SCHEME_MESSAGE_CENTER, CircleMsgActivity::class.java)
            sSchemeMaps.put(SCHEME_WEB, JSWebViewActivity::class.java)
            sSchemeMaps.put(SCHEME_DAILY_SENTENCE, DailySentenceActivity::class.java)
            sSchemeMaps.put(SCHEME_GALLERY, DiscoverInnerActivity::class.java)
            sSchemeMaps.put(SCHEME_FEEDBACK, MainActivity::class.java)
            sSchemeMaps.put(SCHEME_RATINGITEMDETAIL, RatingItemDetailActivity::class.java)
        }

        /**
         * Returns null for an unregistered tag, which makes onCreate finish without navigating.
         */
        fun getScheme(tag: String): Class<*>? {
            return sSchemeMaps[tag]
        }

        /**
         * A tag already present, including a default one, is replaced by the new class.
         */
        fun registerScheme(schemeTag: String, schemeClass: Class<*>) {
            sSchemeMaps.put(schemeTag, schemeClass)
        }

        /**
         * Entries from the given map overwrite existing tags of the same name.
         */
        fun registerSchemes(schemes: HashMap<String, Class<*>>) {
            sSchemeMaps.putAll(schemes)
        }

        /**
         * Sends the URL back through this activity's onCreate, so it must use the configured
         * scheme and host or it is dropped.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, SchemeActivity::class.java)
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        }

        /**
         * 主界面指定 tab 的 scheme
         */
        @JvmStatic
        fun getMainTabScheme(tab: String): String = "$appScheme/$SCHEME_MAIN?tab=$tab"

        /**
         * Yields appScheme + "/ratingDetail?" followed by the two key=value pairs; ids are
         * appended as given, so they should contain no characters that need URL encoding.
         */
        fun getRatingItemDetailScheme(taskId: String, creatorID: String): String {
            val schemeBuilder = StringBuffer(appScheme)
                    .append("/")
                    .append(SCHEME_RATINGITEMDETAIL)
                    .append("?")
                    .append(RatingSchemeKeys.taskIdKey)
                    .append("=")
                    .append(taskId)
                    .append("&")
                    .append(RatingSchemeKeys.creatorIdKey)
                    .append("=")
                    .append(creatorID)
            return schemeBuilder.toString()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an intent or URI data there is nothing to route, so the activity closes at once.
        val intent = getIntent() ?: return finish()
        intent?.data ?: return finish()
        try {
            val uri = intent.data!!
            Logger.debug(TAG, "uri = $uri")
            val receiveScheme = uri.scheme
            val receiveHost = uri.authority
            // A link for any other scheme or host is ignored and the activity closes.
            if (!NORMANDY_SCHEME_TAG.equals(receiveScheme)
                    || !NORMANDY_HOST.equals(receiveHost)) {
                return finish()
            }
            val path = uri.lastPathSegment
            Logger.debug(TAG, "path = $path")
            // Reporting happens before the tag is resolved, so links with an unknown tag are still
            // reported.
            addPushBI(uri, path)
            val targetScheme = if (TextUtils.isEmpty(path)) SCHEME_LAUNCH else path!!
            // The query stays percent-encoded here; each processor receives it raw together with
            // the resolved class.
            val queryString = uri.encodedQuery
            Logger.debug(TAG, "queryString = " + queryString)
            val processScheme = convertClassName(queryString, targetScheme)
            val targetClass: Class<*>? = getScheme(processScheme)
            // An unknown tag means no screen, so the activity finishes without navigating.
            targetClass ?: return finish()
            // 匹配可能存在的独有处理
            val processor: SchemeProcessor
            // Only launch, web, feedback and rating detail get dedicated processors; every other
            // tag, including custom registered ones, uses the default processor.
            when (processScheme) {
                SCHEME_LAUNCH -> processor = LaunchSchemeProcessor(this, queryString, targetClass)
                SCHEME_WEB -> processor = WebBrowserSchemeProcessor(this, queryString, targetClass)
                SCHEME_FEEDBACK -> processor = FeedbackSchemeProcessor(this, queryString, targetClass)
                SCHEME_RATINGITEMDETAIL -> processor = RatingItemDetailSchemeProcessor(this, queryString, targetClass)
                else -> processor = DefaultSchemeProcessor(this, queryString, targetClass)
            }
            // After process() the return still runs the finally block, so this activity finishes
            // once the target has been handed off.
            processor.process()
            return
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            finish()
        }
    }

    /**
     * 上报链接中携带的活动信息
     */
    private fun addPushBI(uri: Uri, path: String?) {
        // onCreate passes lastPathSegment, so links with no path are never reported.
        if (path == null) {
            return
        }
        // getQueryParameter returns the decoded value, which is then placed inside a small JSON
        // string.
        val activityInfo = uri.getQueryParameter("hj_activity_info")
        if (activityInfo != null) {
            val extra = "{\"hj_activity_info\": \"$activityInfo\"}"
            val extraMap = HashMap<String, String>()
            // The path is the event name, the numeric strings are fixed codes, and the map is
            // passed empty.
            EventTracker2.report(path, "6000", "600002", null, null, extra, extraMap)
            return
        }
    }

    /**
     * 帖子详情的query中带有cardid时，转为杂志详情
     */
    private fun convertClassName(query: String?, scheme: String): String {
        var className = scheme
        // Only the topic detail tag is ever rewritten; all others pass through unchanged.
        if (SCHEME_TOPICDETAIL == scheme) {
            if (!TextUtils.isEmpty(query)) {
                // Lower-casing makes "cardId=5" or "CARDID=5" match; any occurrence of "cardid"
                // anywhere in the query, in a key or a value, selects magazine detail.
                val sourceQuery = query!!.lowercase()
                if (sourceQuery.contains("cardid")) {
                    className = SCHEME_MAGAZINEDETAIL
                }
            }
        }
        return className
    }
}
