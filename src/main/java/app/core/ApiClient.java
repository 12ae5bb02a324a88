/*
 * A single shared client. request forwards to requestWithTag with no tag or options.
 * requestWithTag hands the request to RequestExecutor2 and passes its HSAPICallback answers on to
 * the caller's ResultCallback.
 */
package app.core;

import com.quavivik.hsinterface.http.AbsRequestData;

/**
 * The API client of the pay and order requests: runs them through {@link RequestExecutor2} and answers the
 * {@link ResultCallback} on the main thread (success for a result with status 0, failure otherwise).
 */
public final class ApiClient implements ApiService {

    public static final ApiClient instance = new ApiClient();

    private ApiClient() {
    }

    public <T extends AbsRequestData> void request(PostRequest request, Class<T> type, ResultCallback<T> callback) {
        requestWithTag(request, type, callback, null, null);
    }

    @Override
    public <T extends AbsRequestData> void requestWithTag(PostRequest request, Class<T> type, final ResultCallback<T> callback,
            String tag, Object options) {
        RequestExecutor2.INSTANCE.execute(request, type, new HSAPICallback<T>() {
            @Override
            public void onRequestSuccess(T data, int httpStatus, boolean fromCache) {
                // The third argument is always false, so the callback cannot tell a cached result
                // from a fresh one.
                callback.onSuccess(data, httpStatus, false);
            }

            @Override
            public boolean onRequestFail(T data, int httpStatus) {
                // The callback's own boolean goes back to the executor unchanged.
                return callback.onFailed(data, httpStatus);
            }
        }, tag);
    }
}
