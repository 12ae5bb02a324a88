/*
 * Fetches the guide's recommended cards. It builds a GET request on the API host with the user's
 * token and runs it through MusicPlaybackManager. Each HSAPICallback event is forwarded to the
 * caller's RecommendCallback.
 */
package common;

import android.content.Context;

import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.normandy.data.apimodel.guide.RecommendRequestResult;

import app.core.ApiUtil;
import app.core.HSAPICallback;
import app.core.MusicPlaybackManager;

/**
 * The cards the first-run guide recommends for the picked languages.
 */
public class RecommendRequests {
    private static final String PATH_RECOMMEND_CARDS = "/Card/Recommend";

    /** Cards of the categories (language ids as "[6,7]"), from start, at most limit. */
    public static void getRecommendCards(Context context, String category, int start, int limit, final RecommendCallback callback) {
        HSAPIGetRequest request = new HSAPIGetRequest(ApiUtil.getHost(), PATH_RECOMMEND_CARDS, ApiUtil.getToken());
        // start and limit page through the cards. For example, start 0 and limit 10 gives the
        // first ten, and start 10 gives the next ten.
        request.addParam("category", category).addParam("start", start).addParam("limit", limit);
        MusicPlaybackManager.INSTANCE.execute(context, null, request, RecommendRequestResult.class, new HSAPICallback<RecommendRequestResult>() {
            @Override
            public void onRequestStart() {
                callback.onRequestStart();
            }

            @Override
            public void onRequestSuccess(RecommendRequestResult data, int httpStatus, boolean fromCache) {
                callback.onRequestSuccess(data, httpStatus, fromCache);
            }

            @Override
            public boolean onRequestFail(RecommendRequestResult data, int httpStatus) {
                // The caller's return value is passed back unchanged.
                return callback.onRequestFail(data, httpStatus);
            }
        });
    }

    /** Drops the answers of the requests made with the context. */
    public static void cancel(Context context, boolean mayInterrupt) {
        MusicPlaybackManager.INSTANCE.stopPlayback(context);
    }
}
