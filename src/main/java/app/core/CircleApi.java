/*
 * Static helpers that each build one HTTP request for a circle, topic, comment, banner, check-in
 * or recommendation call and pass it to MusicPlaybackManager.executor, together with the result
 * class to parse and the caller's callback. Reads use HSAPIGetRequest against
 * ApiConfig.getBaseUrl(). Posting, removing, reporting and check-in use PathApiRequest. Most of
 * these take ApiConfig.getToken(), but addTopic, sendComment, removeComment and removeTopic use
 * the token the caller passes. Most paged reads send start and limit and set a request type from
 * ApiConfig.getCacheTag(start), and the WithType variants also apply a request type the caller
 * gives. Every method is void and the class holds only constants, so results come back only
 * through the callback that was passed in.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.circle.BannerResult;
import com.quavivik.league.api.model.circle.CheckInResult;
import com.quavivik.league.api.model.circle.CircleBoardListResult;
import com.quavivik.league.api.model.circle.CircleListResult;
import com.quavivik.league.api.model.circle.CircleResult;
import com.quavivik.league.api.model.circle.CircleSearchResult;
import com.quavivik.league.api.model.circle.CircleTopicListResult;
import com.quavivik.league.api.model.circle.CircleUserResult;
import com.quavivik.league.api.model.circle.RecommendTopic;
import com.quavivik.league.api.model.circle.TopicCommentListResult;
import com.quavivik.league.api.model.circle.TopicCommentResult;
import com.quavivik.league.api.model.circle.TopicListResult;
import com.quavivik.league.api.model.circle.TopicResult;
import com.quavivik.league.api.model.circle.TopicUGCResult;
import com.quavivik.league.api.model.comment.CommentInfoResult;
import com.quavivik.league.api.model.comment.CommentListResult;

import java.util.ArrayList;

/**
 * 圈子业务接口 class ： CircleApi
 */
public class CircleApi {

    /**
     * 开始下标
     */
    public static final String START = "start";

    /**
     * 限制个数
     */
    public static final String LIMIT = "limit";

    /**
     * 排序
     */
    public static final String ORDER = "order";

    /**
     * 加载数量
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Passed through addParam as a request parameter by getCircleUser, addTopic, getReplyStatus,
     * getBanner and getTopicUGC. Its value is always a token string.
     */
    public static final String PRAGMA_TOKEN = "pragma-token";

    public static final String PRAGMA_UUID = "pragma-uuid";


    // 查询分类列表
    private static final String BOARD_LIST_PATH = "/Circle/BoardList";
    // 查询分类下的圈子列表
    private static final String BOARD_CIRCLE_LIST_PATH = "/Circle/BoardCircleList";
    // 查询圈子详情
    private static final String CIRCLE_DETAIL_PATH = "/Circle/Detail";
    // 查询圈子下用户帖子列表
    private static final String USER_TOPIC_LIST_PATH = "/User/Circle/Topic";
    // 查询广场帖子列表
    private static final String SQUARE_TOPIC_LIST_PATH = "/Circle/SquareTopicList";
    // 查询某个帖子下精品评论列表
    private static final String GRADE_COMMENT_LIST_PATH = "/Circle/Topic/GradeCommentList";
    // 查询某个帖子下评论列表
    private static final String TOPIC_COMMENT_LIST_PATH = "/Circle/Topic/CommentList";
    // 查询圈子下类型帖子列表
    private static final String TOPIC_LIST_PATH = "/Circle/TopicList";
    // 搜索圈子
    private static final String SEARCH_PATH = "/Circle/Search";
    // 查询圈子用户
    private static final String CIRCLE_USER_PATH = "/Circle/User";
    // 发帖
    private static final String ADD_TOPIC_PATH = "/Circle/Topic/Add";
    // 删除帖子
    private static final String REMOVE_TOPIC_PATH = "/Circle/Topic/Remove";
    // 查询帖子详情
    private static final String TOPIC_DETAIL_PATH = "/Circle/Topic/Detail";
    // 查询评论详情
    private static final String COMMENT_DETAIL_PATH = "/Circle/Topic/Comment/Detail";
    // 发评论
    private static final String ADD_COMMENT_PATH = "/User/Topic/Comment/add";
    // 删除评论
    private static final String REMOVE_COMMENT_PATH = "/User/Topic/Comment/remove";
    // 举报帖子
    private static final String REPORT_TOPIC_PATH = "/Circle/Topic/Report";
    // 举报评论
    private static final String REPORT_COMMENT_PATH = "/Circle/Topic/Comment/Report";
    // 查询帖子的评论状态
    private static final String REPLY_STATUS_PATH = "/Circle/Topic/Reply/Status";
    // 查询圈子列表Banner信息
    private static final String BANNER_PATH = "/Circle/Banner";
    // 打卡
    private static final String CHECKIN_PATH = "/V2/User/Circle/Checkin";
    // 给用户推荐的主题列表
    private static final String RECOMMEND_TOPIC_PATH = "/Topic/Recommend";
    // 查询帖子衍生内容
    private static final String TOPIC_UGC_PATH = "/Circle/Topic/UGC";

    /**
     * These strings are sent verbatim as parameter keys. The keys are cased differently
     * ("commentID", "tagID", "contentID" against "topicId", "boardId"), so renaming any of them
     * changes what the server receives.
     */
    private static final String BOARD_ID_PARAM = "boardId";
    private static final String CIRCLE_ID_PARAM = "circleId";
    private static final String TOPIC_ID_PARAM = "topicId";
    private static final String PARENT_ID_PARAM = "parentId";
    private static final String COMMENT_ID_PARAM = "commentID";
    private static final String KEYWORD_PARAM = "keyword";
    private static final String TYPE_PARAM = "type";
    private static final String ORDER_TYPE_PARAM = "orderType";
    private static final String GRADE_LIMIT_PARAM = "gradeLimit";
    private static final String REPORT_TYPE_PARAM = "reportType";
    private static final String REASON_PARAM = "reason";
    private static final String CONTENT_ID_PARAM = "contentID";
    private static final String TITLE_PARAM = "title";
    private static final String CONTENT_PARAM = "content";
    private static final String IMAGE_URL_PARAM = "imageUrl";
    private static final String AUDIO_URL_PARAM = "audioUrl";
    private static final String TAG_ID_PARAM = "tagID";
    private static final String VISIBILITY_PARAM = "visibility";
    private static final String SCOPE_PARAM = "scope";

    /**
     * Separator used both when joining image URLs and when appending the duration to the audio
     * URL.
     */
    private static final String COMMA = ",";

    /**
     * 课程类别列表
     */
    public static void getBoardList(HSAPICallback<CircleBoardListResult> callback) {
        // Sends no parameters and sets no request type, so the request runs with whatever
        // HSAPIGetRequest uses by default.
        MusicPlaybackManager.executor
                .execute(new HSAPIGetRequest(ApiConfig.getBaseUrl(), BOARD_LIST_PATH, ApiConfig.getToken()),
                        CircleBoardListResult.class, callback);
    }

    /**
     * 获取某一个分类下的所有圈子
     *
     * @param boardId       课程类别id
     * @param start         开始下标
     * @param limit         获取个数
     */
    public static void getBoardCircleList(long boardId, int start, int limit, HSAPICallback<CircleListResult> callback) {
        // The request type is taken from ApiConfig.getCacheTag(start), so the same board can be
        // handled differently depending on which page offset is asked for.
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getBaseUrl(), BOARD_CIRCLE_LIST_PATH, ApiConfig.getToken())
                        .setRequestType(ApiConfig.getCacheTag(start))
                        .addParam(BOARD_ID_PARAM, boardId).addParam(START, start).addParam(LIMIT, limit),
                CircleListResult.class, callback);
    }

    /**
     * 获取某一个圈子的详细信息
     *
     * @param circleId 圈子id
     */
    public static void getCircleDetail(long circleId, HSAPICallback<CircleResult> callback) {
        // Sends no request type, unlike the paged list calls.
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getBaseUrl(), CIRCLE_DETAIL_PATH, ApiConfig.getToken())
                        .addParam(CIRCLE_ID_PARAM, circleId),
                CircleResult.class, callback);
    }

    /**
     * 查询某一个圈子下的帖子列表
     *
     * @param circleId 圈子id
     * @param tagId    标签id
     * @param start    开始下标
     * @param limit    加载数量
     */
    public static void getCircleTopicList(long circleId, int tagId, int start, int limit,
                                              HSAPICallback<CircleTopicListResult> callback) {
        // tagId is an int, while circleId is a long. Both are added as separate parameters next to
        // start and limit.
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getBaseUrl(), TOPIC_LIST_PATH, ApiConfig.getToken())
                        .setRequestType(ApiConfig.getCacheTag(start))
                        .addParam(CIRCLE_ID_PARAM, circleId).addParam(TAG_ID_PARAM, tagId)
                        .addParam(START, start).addParam(LIMIT, limit),
                CircleTopicListResult.class, callback);
    }

    /**
     * 主题广场
     *
     * @param start  开始下标
     * @param limit  加载个数
     */
    public static void getSquareTopicList(int start, int limit, HSAPICallback<TopicListResult> callback) {
        // Same paging pattern as getBoardCircleList, with no filter parameter, so the result
        // depends only on start and limit.
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getBaseUrl(), SQUARE_TOPIC_LIST_PATH, ApiConfig.getToken())
                        .setRequestType(ApiConfig.getCacheTag(start))
                        .addParam(START, start).addParam(LIMIT, limit),
                TopicListResult.class, callback);
    }

    /**
     * 所关注的人话题列表
     *
     * @param start  开始下标
     * @param limit  加载个数
     * @param callback 回调函数
     */
    public static void getUserTopicList(int start, int limit, HSAPICallback<TopicListResult> callback) {
        // Uses USER_TOPIC_LIST_PATH with the start-based cache tag. getUserTopicListWithType
        // builds the same request but also applies a request type the caller chooses.
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getBaseUrl(), USER_TOPIC_LIST_PATH, ApiConfig.getToken())
                        .setRequestType(ApiConfig.getCacheTag(start))
                        .addParam(START, start).addParam(LIMIT, limit),
                TopicListResult.class, callback);
    }

    /**
     * 所关注的人话题列表
     *
     * @param start  开始下标
     * @param limit  加载个数
     * @param callback 回调函数
     * @param requestType 请求类型
     */
    public static void getUserTopicListWithType(int start, int limit, HSAPICallback<TopicListResult> callback, HSAPIGetRequest.RequestType requestType) {
        // setRequestType is called twice. The start-derived tag is set first and the caller's
        // requestType second, so keep this order if the caller's choice is meant to be the one
        // applied last.
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getBaseUrl(), USER_TOPIC_LIST_PATH, ApiConfig.getToken())
                        .setRequestType(ApiConfig.getCacheTag(start)).setRequestType(requestType)
                        .addParam(START, start).addParam(LIMIT, limit),
                TopicListResult.class, callback);
    }


    /**
     * 搜索圈子
     *
     * @param keyword  搜索关键字
     * @param type     类型
     * @param start    开始下标
     * @param limit    加载个数
     */
    public static void searchCircle(String keyword, int type,
                                            int start, int limit, HSAPICallback<CircleSearchResult> callback) {
        // Search results are requested as NET_ONLY and get no cache tag. The (Object) cast on the
        // String makes the compiler pick the Object overload of addParam.
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getBaseUrl(), SEARCH_PATH, ApiConfig.getToken())
                        .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY)
                        .addParam(KEYWORD_PARAM, (Object) keyword).addParam(TYPE_PARAM, type)
                        .addParam(START, start).addParam(LIMIT, limit),
                CircleSearchResult.class, callback);
    }

    /**
     * 查询圈子用户
     */
    public static void getCircleUser(String token,
                                             HSAPICallback<CircleUserResult> callback) {
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getBaseUrl(), CIRCLE_USER_PATH, ApiConfig.getToken())
                        .addParam(PRAGMA_TOKEN, (Object) token),
                CircleUserResult.class, callback);
    }
    
    /**
     * 获取某一个帖子的详细信息
     * @param topicId 帖子id
     */
    public static void getTopicDetail(Context context, long topicId, HSAPICallback<TopicResult> callback) {
        // Defaults to CACHE_AND_NET. Callers that need a different mode use getTopicDetailWithType
        // directly.
        getTopicDetailWithType(context, topicId, callback, HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }
    
    /**
     * There is no paging here, so no start-based cache tag is set. The caller's type is the only
     * request type applied.
     */
    public static void getTopicDetailWithType(Context context, long topicId, HSAPICallback<TopicResult> callback, HSAPIGetRequest.RequestType type) {
        // Unlike the context-free calls above, this uses the execute overload that also takes a
        // Context (the request options are left to the executor).
        MusicPlaybackManager.executor.execute(context,
                null,
                new HSAPIGetRequest(ApiConfig.getBaseUrl(), TOPIC_DETAIL_PATH, ApiConfig.getToken())
        	    	.setRequestType(type)
                        .addParam(TOPIC_ID_PARAM, topicId),
                TopicResult.class, callback);
    }

    /**
     * 获取某一个帖子下的评论列表
     *
     * @param topicId    帖子id
     * @param orderType  排序
     * @param start      开始下标
     * @param limit      获取数量
     * @param gradeLimit 精品个数(前多少条是精品)
     */
    public static void getTopicCommentList(Context context, int start, int limit, long topicId, int gradeLimit, int orderType,
                                                 HSAPICallback<TopicCommentListResult> callback) {
        // Delegates with CACHE_AND_NET. The argument order here (start, limit, topicId,
        // gradeLimit, orderType) differs from the order of the @param list, so check positions
        // when calling.
        getTopicCommentListWithType(context, start, limit, topicId, gradeLimit, orderType, callback, HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }
    
    public static void getTopicCommentListWithType(Context context, int start, int limit, long topicId, int gradeLimit, int orderType,
            HSAPICallback<TopicCommentListResult> callback, HSAPIGetRequest.RequestType type) {
			// Passes context and null to the Context-taking execute overload. The start-derived
			// cache tag is set before the caller's type, and gradeLimit is sent as-is.
			MusicPlaybackManager.executor.execute(context,
	    		null,
			new HSAPIGetRequest(ApiConfig.getBaseUrl(), TOPIC_COMMENT_LIST_PATH, ApiConfig.getToken())
			        .setRequestType(ApiConfig.getCacheTag(start)).setRequestType(type)
			        .addParam(START, start).addParam(LIMIT, limit)
			        .addParam(TOPIC_ID_PARAM, topicId).addParam(ORDER_TYPE_PARAM, orderType)
			        .addParam(GRADE_LIMIT_PARAM, gradeLimit),
			TopicCommentListResult.class, callback);
    }

    /**
     * app取评论列表
     *
     * @param topicId    帖子id
     * @param start      开始下标
     * @param limit      获取数量
     * @param parentId   评论id
     * @param circleId   圈子id
     */
    public static void getGradeCommentList(int start, int limit, long topicId, long parentId,
                                                long circleId, HSAPICallback<CommentListResult> callback) {
        // Goes to GRADE_COMMENT_LIST_PATH, but the result is parsed as CommentListResult rather
        // than TopicCommentListResult. parentId and circleId narrow the query next to topicId.
        MusicPlaybackManager.executor.execute(new HSAPIGetRequest(ApiConfig.getBaseUrl(), GRADE_COMMENT_LIST_PATH,
                ApiConfig.getToken()).setRequestType(ApiConfig.getCacheTag(start)).addParam(START, start).addParam(LIMIT,
                limit).addParam(TOPIC_ID_PARAM, topicId).addParam(PARENT_ID_PARAM, parentId).addParam(CIRCLE_ID_PARAM,
                circleId), CommentListResult.class, callback);
    }

    /**
     * 发布帖子
     *
     * @param circleId   圈子id
     * @param title      标题
     * @param content    内容
     * @param tagId      标签
     * @param audio      录音地址
     * @param audioDuration    时长
     * @param imgList    图片列表
     * @param token      用户令牌
     */
    public static void addTopic(long circleId, String title, String content, int tagId, String audio,
                                             int audioDuration, ArrayList<String> imgList, String token, HSAPICallback<TopicResult> callback) {
        MusicPlaybackManager.executor.execute(
                new PathApiRequest(ApiConfig.getBaseUrl(), ADD_TOPIC_PATH, token)
                        .addParam(CIRCLE_ID_PARAM, circleId).addParam(TITLE_PARAM, (Object) title).addParam(CONTENT_PARAM, (Object) content)
                        .addParam(TAG_ID_PARAM, tagId).addParam(AUDIO_URL_PARAM, (Object) joinAudioUrl(audio, audioDuration))
                        .addParam(PRAGMA_TOKEN, (Object) token).addParam(IMAGE_URL_PARAM, (Object) joinImageUrls(imgList)),
                TopicResult.class, callback);
    }

    /**
     * 发布评论
     *
     * @param commentId  评论id
     * @param topicId    帖子id
     * @param parentId   父id
     * @param content    内容
     * @param audio      录音地址
     * @param audioDuration    时长
     * @param imgList    图片列表
     * @param token      用户令牌
     */
    public static void addComment(long commentId, long topicId, long parentId, String content, String audio,
                                               int audioDuration, ArrayList<String> imgList, String token, boolean visibility, HSAPICallback<CommentInfoResult> callback) {
        // Both joins run before sendComment is called. sendComment takes the joined audio and
        // image strings as its last two arguments, after the callback, so they must not be
        // swapped.
        sendComment(commentId, topicId, parentId, content, token, visibility, callback,
                joinAudioUrl(audio, audioDuration), joinImageUrls(imgList));
    }

    /**
     * Shared builder behind addComment. It expects audio and imgList already flattened into
     * strings by joinAudioUrl and joinImageUrls.
     */
    private static void sendComment(long commentId, long topicId, long parentId, String content, String token,
                                          boolean visibility, HSAPICallback<CommentInfoResult> callback, String audio, String imgList) {
        // Uses the caller's token, like addTopic. visibility is passed to addParam as a boolean, not cast
        // to Object.
        MusicPlaybackManager.executor.execute(
                new PathApiRequest(ApiConfig.getBaseUrl(), ADD_COMMENT_PATH, token)
                        .addParam(COMMENT_ID_PARAM, commentId)
                        .addParam(TOPIC_ID_PARAM, topicId)
                        .addParam(PARENT_ID_PARAM, parentId)
                        .addParam(CONTENT_PARAM, (Object) content)
                        .addParam(AUDIO_URL_PARAM, (Object) audio)
                        .addParam(VISIBILITY_PARAM, visibility)
                        .addParam(IMAGE_URL_PARAM, (Object) imgList),
                CommentInfoResult.class, callback);
    }

    /**
     * @param imgList 图片列表
     * @return img1,img2,img3
     */
    private static String joinImageUrls(ArrayList<String> imgList) {
        // Empty-string result shared by the null and empty-list cases.
        String img = "";
        // A null list is treated like an empty one, so callers may pass null when there are no
        // images.
        if (imgList == null) {
            return img;
        }
        if (imgList.size() == 0) {
            return img;
        }

        // For a non-empty list the work is delegated to StringUtils6.join with COMMA as the
        // separator.
        return StringUtils6.join(imgList, COMMA);
    }

    /**
     * @return 录音地址，录音时长
     */
    private static String joinAudioUrl(String audio, int audioDuration) {
        // TextUtils.isEmpty is true for both null and "". In either case the duration is dropped
        // and "" is returned.
        if (TextUtils.isEmpty(audio)) {
            return "";
        }
        // The duration is appended after a comma. For example, audio "a.mp3" with audioDuration 30
        // gives "a.mp3,30". A duration of 0 still gives "a.mp3,0".
        return audio + COMMA + String.valueOf(audioDuration);
    }

    /**
     * 删除评论
     *
     * @param commentId 评论id
     * @param scope     类型
     * @param token     用户令牌
     */
    public static void removeComment(long commentId, int scope, String token,
                                                HSAPICallback<BooleanRequestData> callback) {
        // scope is sent under the key "type", and commentId under "commentID". The request is
        // authorised with the caller's token rather than ApiConfig.getToken().
        MusicPlaybackManager.executor.execute(
                new PathApiRequest(ApiConfig.getBaseUrl(), REMOVE_COMMENT_PATH, token)
                        .addParam(COMMENT_ID_PARAM, commentId).addParam(TYPE_PARAM, scope),
                BooleanRequestData.class, callback);
    }

    /**
     * 删除帖子
     *
     * @param topicId 帖子id
     * @param token   用户令牌
     */
    public static void removeTopic(long topicId, String token,
                                                HSAPICallback<BooleanRequestData> callback) {
        // Sends only the topic id, under the caller's token.
        MusicPlaybackManager.executor.execute(
                new PathApiRequest(ApiConfig.getBaseUrl(), REMOVE_TOPIC_PATH, token)
                        .addParam(TOPIC_ID_PARAM, topicId),
                BooleanRequestData.class, callback);
    }

    /**
     * 举报帖子
     *
     * @param topicId    帖子id
     * @param reportType 举报类别
     * @param reason     举报理由
     */
    public static void reportTopic(String type, int reportType, String reason, long topicId,
                                                HSAPICallback<BooleanRequestData> callback) {
        // type is a string here and goes under "type". The topic id goes under "contentID" rather
        // than "topicId", and the request uses ApiConfig.getToken().
        MusicPlaybackManager.executor.execute(
                new PathApiRequest(ApiConfig.getBaseUrl(), REPORT_TOPIC_PATH, ApiConfig.getToken())
                        .addParam(REPORT_TYPE_PARAM, reportType).addParam(TYPE_PARAM, (Object) type)
                        .addParam(REASON_PARAM, (Object) reason).addParam(CONTENT_ID_PARAM, topicId),
                BooleanRequestData.class, callback);
    }

    /**
     * 举报评论
     *
     * @param reportType 举报类别
     * @param reason     举报理由
     * @param commentId 评论id
     * @param callback 回调函数
     */
    public static void reportComment(int reportType, String reason,long commentId, HSAPICallback<BooleanRequestData> callback) {
        // Unlike reportTopic, this sends no "type" parameter and puts the comment id under
        // "commentID".
        MusicPlaybackManager.executor.execute(new PathApiRequest(ApiConfig.getBaseUrl(),
                REPORT_COMMENT_PATH,
                ApiConfig.getToken())
                .addParam(REPORT_TYPE_PARAM, reportType)
                .addParam(REASON_PARAM, (Object) reason)
                .addParam(COMMENT_ID_PARAM, commentId), BooleanRequestData.class, callback);
    }

    /**
     * 查询帖子的评论状态
     *
     * @param topicId 帖子id
     */
    @Deprecated
    public static void getReplyStatus(long topicId, HSAPICallback<BooleanRequestData> callback) {
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getBaseUrl(), REPLY_STATUS_PATH, ApiConfig.getToken())
                        .addParam(TOPIC_ID_PARAM, topicId).addParam(PRAGMA_TOKEN, (Object) ApiConfig.getToken()),
                BooleanRequestData.class, callback);
    }

    /**
     * 查询圈子列表Banner信息
     */
    public static void getBanner(HSAPICallback<BannerResult> callback) {
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getBaseUrl(), BANNER_PATH, ApiConfig.getToken())
                        .addParam(PRAGMA_TOKEN, (Object) ApiConfig.getToken()),
                BannerResult.class, callback);
    }

    /**
     * 给用户推荐的主题列表
     *
     * @param start 起始下标
     * @param limit 查询数量
     */
    public static void getRecommendTopic(int start, int limit, HSAPICallback<RecommendTopic> callback) {
        // The start-based cache tag is the only request type set. Results are parsed as
        // RecommendTopic.
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getBaseUrl(), RECOMMEND_TOPIC_PATH, ApiConfig.getToken())
                        .setRequestType(ApiConfig.getCacheTag(start)).addParam(START, start).addParam(LIMIT, limit),
                RecommendTopic.class, callback);
    }

    /**
     * 查询评论详情
     *
     * @param commentId  评论id
     * @param topicId    帖子id
     * @param gradeLimit 精品评论个数
     */
    public static void getCommentDetail(long commentId, long topicId, int gradeLimit,
                                           HSAPICallback<TopicCommentResult> callback) {
        // The signature takes commentId before topicId, but the parameters are added topicId
        // first. Order does not matter for the keys, but positional callers must still match the
        // signature.
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getBaseUrl(), COMMENT_DETAIL_PATH, ApiConfig.getToken())
                        .addParam(TOPIC_ID_PARAM, topicId).addParam(COMMENT_ID_PARAM, commentId).addParam(GRADE_LIMIT_PARAM, gradeLimit),
                TopicCommentResult.class, callback);
    }

    /**
     * 圈子打卡
     *
     * @param circleId 圈子id
     */
    public static void checkIn(long circleId, HSAPICallback<CheckInResult> callback) {
        // The only call here on a /V2 path. It posts through PathApiRequest with the shared token,
        // and circleId is the only parameter.
        MusicPlaybackManager.executor.execute(new PathApiRequest(ApiConfig.getBaseUrl(),
                CHECKIN_PATH, ApiConfig.getToken()).addParam(CIRCLE_ID_PARAM, circleId),
                CheckInResult.class, callback);
    }

    /**
     * 查询帖子衍生内容
     *
     * @param topicId 帖子id
     */
    public static void getTopicUGC(Context context, long topicId, HSAPICallback<TopicUGCResult> callback, HSAPIGetRequest.RequestType type) {
        MusicPlaybackManager.executor.execute(context, null, new HSAPIGetRequest(ApiConfig.getBaseUrl(), TOPIC_UGC_PATH, ApiConfig.getToken()).setRequestType(type)
                .addParam(TOPIC_ID_PARAM, topicId).addParam(PRAGMA_TOKEN, (Object) ApiConfig.getToken()), TopicUGCResult.class, callback);
    }
}
