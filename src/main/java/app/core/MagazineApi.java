/*
 * Static helpers for magazine and recommended-circle requests, sent against
 * ApiConfig.getMagazineBaseUrl() and run through MusicPlaybackManager.executor with a result class
 * and callback. Most paths contain a %s that String.format fills with a numeric id. For example,
 * circleId 42 turns BOARD_PATH into "/v1/league/42/board". List calls page with start and limit,
 * except getSubMagazinePage, which pages by sub-magazine id.
 */
package app.core;

import android.content.Context;

import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.league.api.model.circle.CircleTagListResult;
import com.quavivik.league.api.model.circle.RecommendCircleListResult;
import com.quavivik.league.api.model.magazine.MagazineItemListResult;
import com.quavivik.league.api.model.magazine.SubMagazineListResult;
import com.quavivik.league.api.model.magazine.SubMagazinePageModel;

/**
 * Holds only constants and static methods. No state is shared between calls.
 */
public class MagazineApi {

    /**
     * 刊物分类列表
     */
    private static final String BOARD_PATH = "/v1/league/%s/board";

    /**
     * 期刊列表
     */
    public static final String SUBMAGAZINE_LIST_PATH = "/v1/magazine/%s/submagazine";

    /**
     * 具体某一期刊物
     */
    public static final String MAGAZINE_PAGE_PATH = "/v1/magazine/%s/page";

    /**
     * 圈子刊物列表接口
     */
    private static final String LEAGUE_MAGAZINE_PATH = "/v1/league/%s/magazine";

    /**
     * 首页推荐圈子
     */
    private static final String RECOMMEND_PATH = "/v1/league/recommend";


    /**
     * 查询字段的类型
     */
    private static final String TYPE_PARAM = "type";
    /**
     * 期刊id
     */
    private static final String SUBMAGAZINE_ID_PARAM = "submagazineid";


    public static final String PRAGMA_TOKEN = "pragma-token";

    public static final String PRAGMA_UUID = "pragma-uuid";


    /**
     * Offset key for list calls. The limit key is named LIMIT_PARAM here, unlike CircleApi.LIMIT.
     */
    public static final String START = "start";
    public static final String LIMIT_PARAM = "limit";
    /**
     * 排序
     */
    public static final String ORDER = "order";
    /**
     * 每页返回多少数据
     */
    public static final int PAGE_SIZE = 10;


    /**
     * 推荐圈子数据
     *
     * @param start 第几页
     * @param limit 每页大小
     */
    public static void getRecommendCircleList(int start, int limit, String uuid, HSAPICallback<RecommendCircleListResult> callback) {
        // Defaults to CACHE_AND_NET.
        getRecommendCircleListWithType(start, limit, uuid, callback, HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }

    /**
     * 推荐圈子数据
     *
     * @param start   第几页
     * @param limit   每页大小
     */
    public static void getRecommendCircleListWithType(int start, int limit, String uuid, HSAPICallback<RecommendCircleListResult> callback,
            HSAPIGetRequest.RequestType requestType) {
        // The uuid argument is passed in the position where the other calls pass
        // ApiConfig.getToken(). The start-derived cache tag is set before the caller's
        // requestType.
        MusicPlaybackManager.executor.execute(new HSAPIGetRequest(ApiConfig.getMagazineBaseUrl(),
                RECOMMEND_PATH, uuid)
                .setRequestType(ApiConfig.getCacheTag(start))
                .setRequestType(requestType)
                .addParam(START, start).addParam(LIMIT_PARAM, limit),
                RecommendCircleListResult.class, callback);
    }

    /**
     * 圈子刊物分类
     *
     */
    public static void getCircleTagList(long circleId, int type, HSAPICallback<CircleTagListResult> callback) {
        // The circle id goes into the path, and only type is sent as a parameter. No request type
        // is set.
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getMagazineBaseUrl(), String.format(BOARD_PATH, circleId), ApiConfig.getToken())
                        .addParam(TYPE_PARAM, type),
                CircleTagListResult.class, callback);
    }

    /**
     * 获取某一圈子的所有刊物
     *
     * @param circleId 圈子id
     * @param start    开始下标
     * @param limit    个数
     */
    public static void getMagazineList(long circleId, int start, int limit, HSAPICallback<MagazineItemListResult> callback) {
        // The circle id is formatted into LEAGUE_MAGAZINE_PATH, and paging follows the same
        // start-based cache-tag pattern as the circle lists.
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getMagazineBaseUrl(), String.format(LEAGUE_MAGAZINE_PATH, circleId), ApiConfig.getToken())
                        .setRequestType(ApiConfig.getCacheTag(start))
                        .addParam(START, start).addParam(LIMIT_PARAM, limit),
                MagazineItemListResult.class, callback);
    }


    /**
     * 刊物期刊tab列表
     * @param magazineId 刊物id
     */
    public static void getSubMagazineList(Context context, long magazineId, int order, int start, int limit,
                                                   HSAPICallback<SubMagazineListResult> callback, HSAPIGetRequest.RequestType requestType) {
        // order is sent alongside start and limit, with the caller's request type.
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getMagazineBaseUrl(), String.format(SUBMAGAZINE_LIST_PATH, magazineId), ApiConfig.getToken())
                        .setRequestType(requestType)
                        .addParam(ORDER, order).addParam(START, start).addParam(LIMIT_PARAM, limit),
                SubMagazineListResult.class, callback);
    }



    /**
     * 刊物列表分页请求.
     *
     * @param magazineId      刊物ID
     * @param subMagazineId   分页id
     * @param order           顺序
     * @param limit           每次加载的数量
     */
    public static void getSubMagazinePage(Context context, String uuid, long magazineId,
                                                   long subMagazineId, int order, int limit, HSAPICallback<SubMagazinePageModel> callback) {
        // Always NET_ONLY. The next page is selected by subMagazineId plus order rather than by a
        // start offset.
        MusicPlaybackManager.executor.execute(
                new HSAPIGetRequest(ApiConfig.getMagazineBaseUrl(), String.format(MAGAZINE_PAGE_PATH, magazineId), ApiConfig.getToken())
                        .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY)
                        .addParam(SUBMAGAZINE_ID_PARAM, subMagazineId)
                        .addParam(LIMIT_PARAM, limit)
                        .addParam(ORDER, order),
                SubMagazinePageModel.class, callback);
    }
}
