/*
 * Runs HTTP calls through AsyncHttpClient and turns each JSON reply into a typed object for a
 * RequestCallback. It can also serve a reply from ApiCache. For a CacheableRequest whose type is
 * not NET_ONLY, execute first tries the cache, then may stop or go on to the network. Each network
 * call builds its own client, sends identity headers and picks the HTTP verb from the request's
 * type. Calls started with a Context are kept in a static registry keyed by Context and then by
 * target string. That lets them be cancelled in groups, and each one removes itself from the
 * registry when it finishes. The monitor and cache are static and set through setters, and they
 * are shared by every call.
 */
package com.quavivik.android.common.apiframework;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.android.common.app.BaseApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.core.ApiCache;
import support.ApiRequest;
import app.core.ApiStatusMonitor;
import support.CacheableRequest;
import app.core.DeleteRequest;
import support.DeviceUtils2;
import support.HeadRequest;
import support.JsonParser;
import app.core.Logger2;
import support.MultipartPostRequest;
import app.core.NetworkUtils;
import app.core.PatchRequest;
import support.PostRequest;
import support.PutRequest;
import app.core.RequestCallback;
import support.RequestConfig;
import support.UrlBuilder;
import support.UserAgentProvider;

import org.apache.http.Header;

/**
 * Api基类
 */
public class BaseAPI {

    public final static String START_KEY = "start";
    public final static String LIMIT_KEY = "limit";
    public final static String ORDER_KEY = "order";
    public final static int DEFAULT_PAGE_SIZE = 10;
    private static final String TAG = BaseAPI.class.getSimpleName();
    /**
     * Header names sent with every network call: the uuid header is always added, the token header
     * only when the request has a non-empty token.
     */
    public final static String PRAGMA_TOKEN_HEADER = "pragma-token";
    public final static String PRAGMA_UUID_HEADER = "pragma-uuid";
    private static boolean initialized = false;
    /**
     * Handed to every callback at the start of execute; it stays null until setStatusMonitor is
     * called.
     */
    private static ApiStatusMonitor statusMonitor;
    /**
     * When null, cache reads are skipped and a cacheable network result is logged as an error
     * instead of being stored.
     */
    private static ApiCache apiCache;
    /**
     * Context -> target -> calls; the inner maps and lists are synchronized wrappers too, and
     * compound lookups also lock on this outer map.
     */
    private static Map<Context, Map<String, List<ApiCall>>> contextRequests = Collections
            .synchronizedMap(new WeakHashMap<Context, Map<String, List<ApiCall>>>());
    /**
     * Target used when a call is registered with a null or empty target, so untargeted calls can
     * still be cancelled per Context.
     */
    private static final String DEFAULT_TARGET = "request_target_default";

    /**
     * Only consulted for CacheableRequest instances; every other request type always goes to the
     * network.
     */
    public enum RequestType {
        /** 只加载在线数据，已经缓存的在线数据不会被使用 */
        NET_ONLY,

        /** 只加载缓存中的数据 ,不进行网络请求 */
        CACHE_ONLY,

        /** 先加载缓存的数据，再加载在线数据 */
        CACHE_AND_NET,

        /** 有缓存时只使用缓存，无缓存时才进行网络请求 */
        CACHE_NO_NET

    }

    /**
     * Handle returned to callers; wraps the library RequestHandle together with the Context and
     * target it was registered under.
     */
    public static class ApiCall {
        private Context context;
        private String target;
        private RequestHandle handle;

        /**
         * Registers itself as soon as it is built; addRequest ignores a null context, so such
         * calls are never tracked.
         */
        public ApiCall(Context context, String target, RequestHandle handle) {
            this.context = context;
            this.target = TextUtils.isEmpty(target) ? DEFAULT_TARGET : target;
            this.handle = handle;

            addRequest(context, this.target, this);
        }

        /**
         * Leaves the registry list untouched, which is what lets cancelRequests and
         * cancelAllRequests call this while iterating those same lists.
         */
        public void cancel(boolean shouldInterrupt) {
            cancelAndRemove(shouldInterrupt, false);
        }

        /**
         * A call that is already cancelled, or that has no handle, returns early and is not
         * removed from the registry even when removeFromMap is true.
         */
        public void cancelAndRemove(boolean shouldInterrupt, boolean removeFromMap) {
            if (isCancelled()) {
                return;
            }

            if (handle != null) {
                if (context != null && removeFromMap) {
                    Map<String, List<ApiCall>> requests = contextRequests.get(context);
                    if (requests != null && requests.size() != 0) {
                        List<ApiCall> calls = requests.get(target);
                        if (calls != null && calls.size() != 0) {
                            calls.remove(this);
                        }
                    }
                }

                handle.cancel(shouldInterrupt);
            }
        }

        /**
         * A call without a handle counts as cancelled, so cancel becomes a no-op for it.
         */
        public boolean isCancelled() {
            return handle == null || handle.isCancelled();
        }
    }

    /**
     * These overloads pass a null context (so the call is not tracked) or the default config, and
     * all end in the protected execute.
     */
    public static <D extends Serializable> ApiCall execute(ApiRequest request, Class<D> dataClass,
            RequestCallback<D> callback) {
        return execute(null, RequestConfig.getDefault(), request, dataClass, callback);
    }

    public static <D extends Serializable> ApiCall execute(ApiRequest request, RequestConfig config,
            Class<D> dataClass, RequestCallback<D> callback) {
        return execute(null, config, request, dataClass, callback);
    }

    public static <D extends Serializable> ApiCall execute(Context context, ApiRequest request,
            Class<D> dataClass, RequestCallback<D> callback) {
        return execute(context, RequestConfig.getDefault(), request, dataClass, callback);
    }

    /**
     * Builds a config from a Builder with only the target set; timeouts and retries come from
     * whatever the Builder otherwise holds.
     */
    public static <D extends Serializable> ApiCall execute(Context context, String target, ApiRequest request,
            Class<D> dataClass, RequestCallback<D> callback) {
        RequestConfig config = new RequestConfig(new RequestConfig.Builder().setTarget(target));

        return execute(context, config, request, dataClass, callback);
    }

    /**
     * Returns null whenever no network request is sent (cache satisfied it, CACHE_ONLY, or no
     * network); callers must handle that.
     */
    protected static <D extends Serializable> ApiCall execute(Context context, RequestConfig config,
            final ApiRequest request, final Class<D> clazz, final RequestCallback<D> callback) {

        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }

        // Done before any callback method fires, including the cache and offline paths below.
        callback.setApiStatusMonitor(statusMonitor);

        // 设置请求超时时间
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // A new client per call means these timeouts and the headers added below apply only to
        // this request.
        client.setConnectTimeout(config.getConnectTimeout());
        client.setResponseTimeout(config.getResponseTimeout());
        client.setMaxRetriesAndTimeout(config.getMaxRetries(), config.getRetryInterval());

        // Filled in once the ApiCall exists, so a finished call can leave the registry.
        final ApiCall[] callHolder = new ApiCall[1];

        // 将Async回调信息转为Callback消息
        AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
            // Runs on the library's callback thread when the network request begins; the cache and
            // offline paths call onRequestStart themselves.
            @Override
            public void onStart() {
                super.onStart();
                callback.onRequestStart();
            }

            // callHolder[0] is still null if this fires before execute stores the call;
            // removeRequest then does nothing.
            @Override
            public void onFinish() {
                super.onFinish();
                removeRequest(callHolder[0]);
                callback.onRequestFinish();
            }

            // Every network failure goes through handleFailure, so the callback gets a fresh clazz
            // instance rather than a parsed body.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                log("url = " + request.getUrl() + " ,params = " + String.valueOf(request.getParams()) + " , token = "
                        + request.getToken() + " \n onFailure response = " + responseString);
                handleFailure(statusCode, headers, responseString, error, clazz, callback);
            }

            // Bodies longer than 50000 characters are replaced by a placeholder in the log only;
            // the full text is still parsed.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                log("url = " + request.getUrl() + " ,params = " + request.getParams() + " , token = "
                        + request.getToken() + " \n onSuccess response = "
                        + (responseString != null && responseString.length() > 50000 ? "message is too long "
                                : responseString));
                handleResponse(request, statusCode, headers, responseString, clazz, callback);
            }
        };

        // Cache lookup happens before the network check, so cached data can be delivered while
        // offline.
        if (request instanceof CacheableRequest
                && (RequestType.NET_ONLY != ((CacheableRequest) request).getRequestType())) {
            String cacheResponse = null;
            if (apiCache != null) {
                cacheResponse = apiCache.get((CacheableRequest) request);

            }
            // A hit is parsed as if it were a 200 response with fromCache true; an empty string
            // counts as a miss.
            if (!TextUtils.isEmpty(cacheResponse)) {
                // 有缓存则尝试使用
                parseResponse(request, 200, null, cacheResponse, clazz, callback, true);

                // CACHE_NO_NET stops after a hit; on a miss it falls through to the network like
                // CACHE_AND_NET.
                if (RequestType.CACHE_NO_NET == ((CacheableRequest) request).getRequestType())
                    return null;
            }
            // CACHE_ONLY stops here hit or miss; on a miss the callback receives no call at all.
            if (RequestType.CACHE_ONLY == ((CacheableRequest) request).getRequestType())
                return null;
        }

        // 网络不可用，直接按失败返回
        if (!NetworkUtils.isNetworkAvailable()) {
            // Offline path mimics the normal callback order: start, failure with status -3 (which
            // handleFailure writes into an AbsRequestData code), finish.
            callback.onRequestStart();
            handler.onFailure(-3, null, null, null);
            callback.onRequestFinish();
            return null;
        }

        // 携带UA信息
        String userAgent = UserAgentProvider.getInstance().getUserAgent();
        Logger2.d(TAG, "userAgent = " + userAgent);
        client.setUserAgent(userAgent);

        // 添加请求自带的头信息
        Map<String, String> headers = request.getHeaders();
        // Request-specific headers are added before the uuid and token headers.
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                client.addHeader(key, headers.get(key));
            }
        }

        client.addHeader(PRAGMA_UUID_HEADER, DeviceUtils2.getUuid(BaseApplication.getInstance()));
        if (!TextUtils.isEmpty(request.getToken())) {
            client.addHeader(PRAGMA_TOKEN_HEADER, request.getToken());
        }

        // 根据不同HTTP请求类型请求
        RequestHandle handle = null;
        // CacheableRequest is tested first, so a cacheable request is always sent as GET whatever
        // else it extends.
        if (request instanceof CacheableRequest) {
            handle = client.get(request.getUrl(), request.getParams(), handler);
        } else if (request instanceof PostRequest) {
            handle = client.post(request.getUrl(), request.getParams(), handler);
        } else if (request instanceof MultipartPostRequest) {
            handle = client.post(BaseApplication.getInstance(), request.getUrl(),
                    ((MultipartPostRequest) request).getEntity(), ((MultipartPostRequest) request).getContentType(),
                    handler);
        } else if (request instanceof PutRequest) {
            handle = client.put(request.getUrl(), request.getParams(), handler);
        } else if (request instanceof DeleteRequest) {
            // delete 请求的请求参数拼接到url上
            handle = client.delete(UrlBuilder.build(request.getUrl(), request.getQueryParams()), handler);
        } else if (request instanceof HeadRequest) {
            handle = client.head(request.getUrl(), request.getParams(), handler);
        } else if (request instanceof PatchRequest) {
            handle = client.patch(request.getUrl(), request.getParams(), handler);
        }

        // If the request matches none of the types above, handle stays null and the returned call
        // reports itself as already cancelled.
        ApiCall call = new ApiCall(context, config.getTarget(), handle);
        callHolder[0] = call;
        return call;
    }

    /**
     * 对返回值做基本处理，然后进行回调
     * 
     * @param response 请求过程中返回的原始消息
     * @param clazz 返回的结果想要转换成的类型
     * @param callback 请求过程中监听回调，回来的是Json转换过后的消息
     */
    private static <D extends Serializable> void handleResponse(ApiRequest request, int statusCode, Header[] headers,
            String response, Class<D> clazz, RequestCallback<D> callback) {

        // Network replies are never marked fromCache, so only they can be written back to the
        // cache.
        parseResponse(request, statusCode, headers, response, clazz, callback, false);

    }

    /**
     * Decides success or failure from the body, not the HTTP status: empty body, unparsable JSON
     * or a non-zero AbsRequestData code all fail.
     */
    private static <D extends Serializable> void parseResponse(final ApiRequest request, final int statusCode,
            Header[] headers, final String response, Class<D> clazz, RequestCallback<D> callback,
            boolean fromCache) {
        if (TextUtils.isEmpty(response)) {
            callback.onRequestFail(null, statusCode);
            return;
        }

        // 将JSON转换为POJO
        final D data = JsonParser.parse(response, clazz);
        // On a parse failure the callback gets a blank clazz instance, or null if clazz has no
        // usable no-arg constructor.
        if (data == null) {
            D failData = null;
            try {
                failData = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onRequestFail(failData, statusCode);
            return;
        }

        // 只检查JSON中的code， 视code的值处理请求
        if (data instanceof AbsRequestData && ((AbsRequestData) data).getCode() != 0) {
            // Example: a body that parses to an AbsRequestData with code 1001 fails here even
            // though the HTTP status was 200.
            callback.onRequestFail(data, statusCode);
            return;
        }

        // Success is reported before the cache write starts, so the callback never waits on cache
        // I/O.
        callback.onRequestSuccess(data, statusCode, fromCache);
        if (fromCache) {
            Logger2.d(TAG, "from api cache ... ");
        }
        // 网络返回的结果，在缓存时间不是默认值时写入缓存
        if (!fromCache
                && request instanceof CacheableRequest
                && (((CacheableRequest) request).getCacheExpire() != ApiCache.DEFAULT_EXPIRE)) {
            // Written on a new thread only for network results whose request sets a non-default
            // expiry; a request left at DEFAULT_EXPIRE is never cached.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (apiCache != null) {
                        apiCache.put((CacheableRequest) request, response);
                    } else {
                        Logger2.e(TAG, "You forgot setting Api Cache Impl for Api !!! ");
                    }
                }
            }).start();

        }

    }

    /**
     * These setters replace process-wide state read by every later call to execute.
     */
    public static void setStatusMonitor(ApiStatusMonitor m) {
        statusMonitor = m;
    }

    public static void setApiCache(ApiCache cache) {
        apiCache = cache;
    }

    public static ApiCache getApiCache() {
        return apiCache;
    }

    /**
     * 请求失败的回调
     * 
     * @param statusCode 错误码
     * @param response 服务器返回结果
     * @param error 异常
     * @param clazz 要转换成的POJO
     * @param callback 请求过程的监听回调
     */
    private static <D extends Serializable> void handleFailure(int statusCode, Header[] headers, String response,
            Throwable error, Class<D> clazz, RequestCallback<D> callback) {
        // A status of 0 is reported as -2 in both the data code and the callback; other statuses,
        // such as -3 from the offline path, pass through unchanged.
        D data = null;
        try {
            data = clazz.newInstance();
            if (data instanceof AbsRequestData) {
                ((AbsRequestData) data).setCode(statusCode == 0 ? -2 : statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onRequestFail(data, statusCode == 0 ? -2 : statusCode);
    }

    /**
     * Removes only from its target list; empty lists and per-Context maps are left in place.
     */
    private static void removeRequest(ApiCall apiCall) {
        if (apiCall == null || apiCall.context == null) {
            return;
        }
        synchronized (contextRequests) {
            Map<String, List<ApiCall>> targetRequests = contextRequests.get(apiCall.context);
            List<ApiCall> requests = targetRequests == null ? null : targetRequests.get(apiCall.target);
            if (requests != null) {
                requests.remove(apiCall);
            }
        }
    }

    private static void addDefaultRequest(Context context, ApiCall apiCall) {
        addRequest(context, DEFAULT_TARGET, apiCall);
    }

    /**
     * The lock covers only finding or creating the map and list; the add relies on the list being
     * a synchronized wrapper.
     */
    private static void addRequest(Context context, String target, ApiCall apiCall) {
        if (context == null) { // 没有context时不记录请求
            return;
        }
        if (contextRequests == null) {
            contextRequests = Collections.synchronizedMap(new WeakHashMap<Context, Map<String, List<ApiCall>>>());
        }

        List<ApiCall> requests;
        synchronized (contextRequests) {
            Map<String, List<ApiCall>> targetRequests = contextRequests.get(context);
            if (targetRequests == null) {
                targetRequests = Collections.synchronizedMap(new WeakHashMap<String, List<ApiCall>>());
                contextRequests.put(context, targetRequests);
            }

            requests = targetRequests.get(target);
            if (requests == null) {
                requests = Collections.synchronizedList(new LinkedList<ApiCall>());
                targetRequests.put(target, requests);
            }
        }

        requests.add(apiCall);
    }

    /**
     * A null target means every target registered under this Context.
     */
    public static void cancelRequests(Context context, boolean shouldInterrupt) {
        cancelRequests(context, null, shouldInterrupt);
    }

    /**
     * Returns at once when there is nothing registered; otherwise the cancelling runs in the
     * Runnable below.
     */
    public static void cancelRequests(final Context context, final String target, final boolean shouldInterrupt) {
        if (context == null || contextRequests == null || contextRequests.size() == 0) {
            return;
        }

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Holds the registry lock for the whole pass, so calls cannot be added or removed
                // while cancelling.
                synchronized (contextRequests) {
                    Map<String, List<ApiCall>> requests = contextRequests.get(context);

                    if (requests == null || requests.size() == 0) {
                        return;
                    }

                    // With no target, every list is cancelled and the Context's whole entry is
                    // dropped.
                    if (TextUtils.isEmpty(target)) {
                        for (Map.Entry<String, List<ApiCall>> entry : requests.entrySet()) {
                            if (entry == null) {
                                continue;
                            }
                            List<ApiCall> calls = entry.getValue();
                            if (calls == null) {
                                continue;
                            }
                            for (ApiCall call : calls) {
                                call.cancel(shouldInterrupt);
                            }
                        }
                        contextRequests.remove(context);
                    } else {
                        // With a target, only that list is cancelled; its cancelled calls stay in
                        // the list until each one finishes and removes itself.
                        List<ApiCall> calls = requests.get(target);
                        if (calls == null) {
                            return;
                        }
                        for (ApiCall call : calls) {
                            call.cancel(shouldInterrupt);
                        }
                    }
                }
            }
        };

        // Called from the main thread, the work moves to a new thread so the lock and handle
        // cancellation never block the UI; elsewhere it runs inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }

    }

    /**
     * Cancels every tracked call directly, then empties the registry.
     */
    public static void cancelAllRequests(boolean shouldInterrupt) {
        // Unlike cancelRequests this runs on the calling thread, even the main thread, and it
        // holds the registry lock while it works.
        synchronized (contextRequests) {
            if (contextRequests == null || contextRequests.size() == 0) {
                return;
            }

            // 遍历副本，取消请求时可能会从map中移除context
            for (Context context : new ArrayList<Context>(contextRequests.keySet())) {
                Map<String, List<ApiCall>> requests = contextRequests.get(context);
                if (requests == null) {
                    continue;
                }
                for (List<ApiCall> calls : requests.values()) {
                    if (calls == null) {
                        continue;
                    }
                    for (ApiCall call : calls) {
                        call.cancel(shouldInterrupt);
                    }
                }
            }

            // Cleared after the loop because cancel itself removes nothing from the registry.
            contextRequests.clear();
        }
    }

    /**
     * Every request and response line is logged at debug level under this class's tag.
     */
    public static void log(String msg) {
        Logger2.d(TAG, msg);
    }
}
