/*
 * Static calls to the social endpoints that keep no state between calls. Each method builds either
 * an HSAPIGetRequest or a PathApiRequest from ApiConfig.getHost(), one fixed path and the caller's
 * tag. It then adds its parameters and passes the request, the class to parse the response into
 * and the callback to MusicPlaybackManager.INSTANCE.execute. Paged reads take their request type
 * from the start offset through ApiConfig.getRequestType. getCircleProperty takes its request type
 * from the caller, and the write calls set none.
 */
package app.core;

import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.FavoriteListResult;
import com.quavivik.league.api.model.circle.CircleHotListResult;
import com.quavivik.league.api.model.circle.CircleListResult;
import com.quavivik.league.api.model.circle.CircleMessageResult;
import com.quavivik.league.api.model.circle.CircleStatusResult;
import com.quavivik.league.api.model.circle.MyCircleRelationResult;
import com.quavivik.league.api.model.circle.TopicListResult;

public class SocialApi {

    // Pragma
    public static final String PRAGMA_UUID_HEADER = "pragma-uuid";

    public static final String PRAGMA_TOKEN_HEADER = "pragma-token";

    /**
     * Each path is appended to ApiConfig.getHost(). The add and remove calls for the same resource
     * differ only by their /add or /remove suffix.
     */
    private static final String FAVORITES_PATH = "/User/Favorite";

    private static final String REPLIES_PATH = "/User/Reply";

    private static final String REPLIES_TO_ME_PATH = "/User/ReplyToMe";

    private static final String TOPIC_PATH = "/User/Topic";

    private static final String AT_TOPIC_PATH = "/User/AtTopic";

    private static final String ADD_FAVORITE_PATH = "/User/Favorite/add";

    private static final String REMOVE_FAVORITE_PATH = "/User/Favorite/remove";

    private static final String ADD_LIKE_PATH = "/User/Like/add";

    private static final String REMOVE_LIKE_PATH = "/User/Like/remove";

    private static final String CIRCLES_PATH = "/User/Circles";

    private static final String HOT_CIRCLES_PATH = "/User/Circles/Hot";

    private static final String JOIN_CIRCLE_PATH = "/User/Circle/Add";

    private static final String LEAVE_CIRCLE_PATH = "/User/Circle/Remove";

    private static final String CIRCLE_MESSAGE_PATH = "/User/Circle/Message";

    private static final String CONSUME_CIRCLE_MESSAGE_PATH = "/User/Circle/Message/Consume";

    private static final String CIRCLE_PROPERTY_PATH = "/User/Circle/Property";

    /**
     * start and limit go on every paged read, and start also picks the request type.
     */
    public static final String START_PARAM = "start";

    public static final String LIMIT_PARAM = "limit";

    public static final String NEWS_VALUE = "news";

    public static final String ORDER_PARAM = "order";

    private static final String REASON_PARAM = "reason";

    private static final String TOP_PARAM = "top";

    private static final String RELATION_ID_PARAM = "relationId";

    public static final int DEFAULT_PAGE_SIZE = 10;

    private static final String CIRCLE_ID_PARAM = "circleId";

    private static final String TYPE_PARAM = "type";

    private static final String ITEM_ID_PARAM = "itemId";

    /**
     * getHotCircles always sends this as the top parameter, next to the caller's start and limit.
     */
    public static final int HOT_TOP_VALUE = 9;

    /**
     * 获取当前用户的所有收藏列表
     * 
     * @param start 收藏列表开始位置
     * @param limit 收藏列表max结果
     * @param type 收藏类型
     */
    public static void getFavorites(int start, int limit, String type, String tag,
            HSAPICallback<FavoriteListResult> callback) {

        HSAPIGetRequest request = new HSAPIGetRequest(ApiConfig.getHost(), FAVORITES_PATH, tag);
        // The request type is derived from start. For example, getFavorites(0, 10, ...) and
        // getFavorites(10, 10, ...) pass 0 and 10 to ApiConfig.getRequestType, so the first and
        // second pages can be fetched with different request types.
        request.setRequestType(ApiConfig.getRequestType(start));
        request.addParam(TYPE_PARAM, type);
        request.addParam(START_PARAM, start);
        request.addParam(LIMIT_PARAM, limit);
        MusicPlaybackManager.INSTANCE.execute(request, FavoriteListResult.class, callback);
    }

    /**
     * 添加收藏
     * 
     * @param itemId 收藏目标的id
     * @param relationId 关联的id
     * @param type 收藏类型
     */
    public static void addFavorite(long itemId, long relationId, String type, String tag,
            HSAPICallback<BooleanRequestData> callback) {

        // Write calls use PathApiRequest and set no request type, unlike the paged GET reads.
        PathApiRequest request = new PathApiRequest(ApiConfig.getHost(), ADD_FAVORITE_PATH, tag);
        request.addParam(ITEM_ID_PARAM, itemId);
        request.addParam(RELATION_ID_PARAM, relationId);
        request.addParam(TYPE_PARAM, type);

        // Passing BooleanRequestData.class makes execute hand the callback a result of that type.
        MusicPlaybackManager.INSTANCE.execute(request, BooleanRequestData.class, callback);
    }

    /**
     * 删除收藏
     * 
     * @param itemId 收藏目标的id
     * @param type 收藏类型
     */
    public static void removeFavorite(long itemId, String type, String tag,
            HSAPICallback<BooleanRequestData> callback) {

        // Unlike addFavorite, removal sends no relationId, so itemId and type alone identify the
        // favorite.
        PathApiRequest request = new PathApiRequest(ApiConfig.getHost(), REMOVE_FAVORITE_PATH, tag);
        request.addParam(ITEM_ID_PARAM, itemId);
        request.addParam(TYPE_PARAM, type);

        MusicPlaybackManager.INSTANCE.execute(request, BooleanRequestData.class, callback);
    }

    /**
     * 添加喜欢
     * 
     * @param itemId 喜欢目标的id
     * @param type 喜欢类型
     */
    public static void addLike(long itemId, String type, String tag,
            HSAPICallback<BooleanRequestData> callback) {

        // addLike and removeLike send the same two parameters and differ only in path.
        PathApiRequest request = new PathApiRequest(ApiConfig.getHost(), ADD_LIKE_PATH, tag);
        request.addParam(ITEM_ID_PARAM, itemId);
        request.addParam(TYPE_PARAM, type);

        MusicPlaybackManager.INSTANCE.execute(request, BooleanRequestData.class, callback);
    }

    /**
     * 删除喜欢
     * 
     * @param itemId 喜欢目标的id
     * @param type 喜欢类型
     */
    public static void removeLike(long itemId, String type, String tag,
            HSAPICallback<BooleanRequestData> callback) {

        PathApiRequest request = new PathApiRequest(ApiConfig.getHost(), REMOVE_LIKE_PATH, tag);
        request.addParam(ITEM_ID_PARAM, itemId);
        request.addParam(TYPE_PARAM, type);

        MusicPlaybackManager.INSTANCE.execute(request, BooleanRequestData.class, callback);
    }

    /**
     * 获取已加入的圈子列表
     */
    public static void getCircles(int start, int limit, String tag,
            HSAPICallback<CircleListResult> callback) {

        // Follows the same paging shape as getFavorites, without the type parameter.
        HSAPIGetRequest request = new HSAPIGetRequest(ApiConfig.getHost(), CIRCLES_PATH, tag);
        request.setRequestType(ApiConfig.getRequestType(start));
        request.addParam(START_PARAM, start);
        request.addParam(LIMIT_PARAM, limit);

        MusicPlaybackManager.INSTANCE.execute(request, CircleListResult.class, callback);
    }

    /**
     * 获取推荐的圈子列表
     */
    public static void getHotCircles(int start, int limit, String tag,
            HSAPICallback<CircleHotListResult> callback) {

        HSAPIGetRequest request = new HSAPIGetRequest(ApiConfig.getHost(), HOT_CIRCLES_PATH, tag);
        request.setRequestType(ApiConfig.getRequestType(start));
        request.addParam(START_PARAM, start);
        // top is always HOT_TOP_VALUE, and only start and limit come from the caller.
        request.addParam(TOP_PARAM, HOT_TOP_VALUE);
        request.addParam(LIMIT_PARAM, limit);

        MusicPlaybackManager.INSTANCE.execute(request, CircleHotListResult.class, callback);
    }

    /**
     * 申请加入圈子
     */
    public static void joinCircle(long circleId, String reason, String tag,
            HSAPICallback<BooleanRequestData> callback) {

        // circleId and reason are added as given, with no change by this method.
        PathApiRequest request = new PathApiRequest(ApiConfig.getHost(), JOIN_CIRCLE_PATH, tag);
        request.addParam(CIRCLE_ID_PARAM, circleId);
        request.addParam(REASON_PARAM, reason);

        MusicPlaybackManager.INSTANCE.execute(request, BooleanRequestData.class, callback);
    }

    /**
     * 退圈
     */
    public static void leaveCircle(long circleId, String tag,
            HSAPICallback<BooleanRequestData> callback) {

        // circleId is the only parameter sent.
        PathApiRequest request = new PathApiRequest(ApiConfig.getHost(), LEAVE_CIRCLE_PATH, tag);
        request.addParam(CIRCLE_ID_PARAM, circleId);

        MusicPlaybackManager.INSTANCE.execute(request, BooleanRequestData.class, callback);
    }

    /**
     * 获取我的话题列表
     */
    public static void getTopics(String tag, int start, int limit,
            HSAPICallback<TopicListResult> callback) {

        // In this method and the two after it, tag is the first argument. In getCircles and
        // getHotCircles it comes after start and limit, so callers must mind the argument order.
        HSAPIGetRequest request = new HSAPIGetRequest(ApiConfig.getHost(), TOPIC_PATH, tag);
        request.setRequestType(ApiConfig.getRequestType(start));
        request.addParam(START_PARAM, start);
        request.addParam(LIMIT_PARAM, limit);

        MusicPlaybackManager.INSTANCE.execute(request, TopicListResult.class, callback);
    }

    /**
     * 获取我发出的回复列表
     */
    public static void getReplies(String tag, int start, int limit,
            HSAPICallback<MyCircleRelationResult> callback) {

        // getReplies, getRepliesToMe and getAtTopics all parse into MyCircleRelationResult and
        // differ only in path.
        HSAPIGetRequest request = new HSAPIGetRequest(ApiConfig.getHost(), REPLIES_PATH, tag);
        request.setRequestType(ApiConfig.getRequestType(start));
        request.addParam(START_PARAM, start);
        request.addParam(LIMIT_PARAM, limit);

        MusicPlaybackManager.INSTANCE.execute(request, MyCircleRelationResult.class, callback);
    }

    /**
     * 获取别人对我回复的圈子列表
     */
    public static void getRepliesToMe(String tag, int start, int limit,
            HSAPICallback<MyCircleRelationResult> callback) {

        HSAPIGetRequest request = new HSAPIGetRequest(ApiConfig.getHost(), REPLIES_TO_ME_PATH, tag);
        request.setRequestType(ApiConfig.getRequestType(start));
        request.addParam(START_PARAM, start);
        request.addParam(LIMIT_PARAM, limit);

        MusicPlaybackManager.INSTANCE.execute(request, MyCircleRelationResult.class, callback);
    }

    /**
     * 获取@我的圈子列表
     */
    public static void getAtTopics(String tag, int start, int limit,
            HSAPICallback<MyCircleRelationResult> callback) {

        HSAPIGetRequest request = new HSAPIGetRequest(ApiConfig.getHost(), AT_TOPIC_PATH, tag);
        request.setRequestType(ApiConfig.getRequestType(start));
        request.addParam(START_PARAM, start);
        request.addParam(LIMIT_PARAM, limit);

        MusicPlaybackManager.INSTANCE.execute(request, MyCircleRelationResult.class, callback);
    }

    /**
     * 获取圈子消息
     */
    public static void getCircleMessages(String tag, HSAPICallback<CircleMessageResult> callback) {

        // Sends no parameters and sets no request type, so the request keeps whatever
        // HSAPIGetRequest uses when none is set.
        HSAPIGetRequest request = new HSAPIGetRequest(ApiConfig.getHost(), CIRCLE_MESSAGE_PATH, tag);
        MusicPlaybackManager.INSTANCE.execute(request, CircleMessageResult.class, callback);
    }

    /**
     * 消费圈子消息
     * 
     * @param type 消息类型
     */
    public static void consumeCircleMessage(int type, String tag,
            HSAPICallback<BooleanRequestData> callback) {

        // type is an int here, while the favorite and like calls send type as a String.
        PathApiRequest request = new PathApiRequest(ApiConfig.getHost(), CONSUME_CIRCLE_MESSAGE_PATH, tag);
        request.addParam(TYPE_PARAM, type);

        MusicPlaybackManager.INSTANCE.execute(request, BooleanRequestData.class, callback);
    }

    /**
     * Circle基本信息
     */
    public static void getCircleProperty(String tag, HSAPICallback<CircleStatusResult> callback,
            HSAPIGetRequest.RequestType requestType) {

        HSAPIGetRequest request = new HSAPIGetRequest(ApiConfig.getHost(), CIRCLE_PROPERTY_PATH, tag);
        // The return value of setRequestType goes straight to execute. So the caller's
        // requestType, not a start offset, decides how this read is fetched.
        MusicPlaybackManager.INSTANCE.execute(request.setRequestType(requestType),
                CircleStatusResult.class, callback);
    }

}
