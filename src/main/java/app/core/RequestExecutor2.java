/*
 * Turns each WebRequest into an OkHttp call, records it in pending with its callback and tag, and
 * enqueues it; the start stage is reported at once, on the calling thread. When the call ends,
 * deliver parses the body on the network thread and posts the outcome to the main thread. There
 * the call is removed from pending and the callback gets success or fail, then finish.
 * cancelRequests and cancelAll cancel calls and remove them from pending, and a posted delivery
 * whose call is no longer in pending is dropped, so a cancelled request never reaches its
 * callback.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.hsinterface.http.AbsRequestData;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs the API requests of the app's modules and hands the parsed result to their callbacks on
 * the main thread. The hosts come from the "&lt;key&gt;_url" settings (see {@link ApiUrlImpl}).
 * <p>
 * A request's third constructor argument is the user's token; it goes out as the Access-Token
 * header. GET and DELETE send all parameters in the query; other methods send the body
 * parameters as a form, or multipart when one of them is a file. A result with status 0 is a
 * success.
 */
public final class RequestExecutor2 implements RequestExecutor {

    /**
     * Both names refer to the one instance, so every caller shares one client and one pending map.
     */
    public static final RequestExecutor2 INSTANCE = new RequestExecutor2();
    public static final RequestExecutor2 instance = INSTANCE;

    private static final String HEADER_ACCESS_TOKEN = "Access-Token";

    /**
     * One OkHttpClient for all requests, so they share its connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so every callback stage after start runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The running requests: their callbacks and tags. */
    private final Map<Call, Object[]> pending = new HashMap<>();

    private RequestExecutor2() {
    }

    /** The host of the given kind of API, such as "node", for the current environment. */
    public String getUrl(String key) {
        // A new ApiUrlImpl is made on every call, so the host is looked up afresh each time.
        return new ApiUrlImpl().getApiUrl(key);
    }

    /**
     * getBaseUrl and getString are aliases of getUrl.
     */
    public String getBaseUrl(String key) {
        return getUrl(key);
    }

    public String getString(String key) {
        return getUrl(key);
    }

    public String getCachePath() {
        // The api folder under the app's external cache path.
        return StoragePaths.getExternalCachePath(AppContext.getInstance().getContext()) + File.separator + "api";
    }

    @Override
    public <D extends AbsRequestData> void execute(WebRequest request, Class<D> dataClass, HSAPICallback<D> callback) {
        // Even without a tag, the request can still be dropped by cancelRequests through its
        // callback's enclosing class.
        execute(request, dataClass, callback, null);
    }

    /** Runs the request under a tag that {@link #cancelRequests} can drop it by. */
    public <D extends AbsRequestData> void execute(WebRequest request, final Class<D> dataClass,
            final HSAPICallback<D> callback, Object tag) {
        // buildRequest runs on the caller's thread, before anything is recorded, so a request that
        // cannot be built throws here and leaves no entry.
        final Call call = client.newCall(buildRequest(request));
        // Every access to pending locks the map itself, because calls are added here, removed on
        // the main thread and cancelled from any thread.
        synchronized (pending) {
            // Recorded before enqueue, so a response that arrives quickly still finds its entry
            // when deliver posts.
            pending.put(call, new Object[]{callback, tag});
        }
        if (callback != null) {
            // Called synchronously on the thread that called execute, which may not be the main
            // thread, unlike every later stage.
            callback.onRequestStart();
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                // Any IOException, including the one a cancelled call ends with, is delivered with
                // CONNECT_FAILED_CODE and a null body.
                deliver(call, dataClass, callback, ApiStatusMonitor.StatusCodes.CONNECT_FAILED_CODE, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads the whole body into memory; the HTTP code is passed on even for
                // error statuses, which deliver treats as failure.
                deliver(call, dataClass, callback, response.code(), response.body().string());
            }
        });
    }

    /**
     * Drops the requests run under the given tag, and those whose callbacks were written inside
     * the owner's class (a page or view).
     */
    public void cancelRequests(Object owner) {
        // An entry matches in two ways: its tag equals owner, or its callback's class is nested,
        // at any depth, in a class that owner is an instance of. For example, an anonymous
        // callback written inside a page class matches when any instance of that page class is
        // passed, so requests of every other instance of that page are dropped too.
        synchronized (pending) {
            for (Iterator<Map.Entry<Call, Object[]>> it = pending.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Call, Object[]> entry = it.next();
                Object callback = entry.getValue()[0];
                if (owner.equals(entry.getValue()[1])
                        || callback != null && isDeclaredIn(callback.getClass(), owner.getClass())) {
                    // Once cancelled and removed, any delivery already posted for this call finds
                    // no entry and is dropped.
                    entry.getKey().cancel();
                    it.remove();
                }
            }
        }
    }

    public void unregister(Object owner) {
        cancelRequests(owner);
    }

    /** Drops every running request (on logout). */
    public void cancelAll() {
        synchronized (pending) {
            // Clearing pending under the same lock turns every delivery already posted for these
            // calls into a no-op.
            for (Call call : pending.keySet()) {
                call.cancel();
            }
            pending.clear();
        }
    }

    private static boolean isDeclaredIn(Class<?> type, Class<?> owner) {
        // Walks outward from the callback's immediately enclosing class; a top-level callback
        // class has none and never matches. isAssignableFrom also matches when owner is a subclass
        // of an enclosing class.
        for (Class<?> c = type.getEnclosingClass(); c != null; c = c.getEnclosingClass()) {
            if (c.isAssignableFrom(owner)) {
                return true;
            }
        }
        return false;
    }

    private <D extends AbsRequestData> void deliver(final Call call, Class<D> dataClass,
            final HSAPICallback<D> callback, final int httpCode, String body) {
        D parsed = null;
        // Runs on OkHttp's thread, so parsing stays off the main thread; a parse exception is
        // treated the same as no body.
        if (!TextUtils.isEmpty(body)) {
            try {
                parsed = JSONHammer.instance.fromJsonString(body, dataClass);
            } catch (RuntimeException e) {
                parsed = null;
            }
        }
        // When nothing parsed, an empty result is built by reflection, so the callback always gets
        // a non-null object.
        if (parsed == null) {
            try {
                parsed = dataClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("result class needs a public no-argument constructor: " + dataClass, e);
            }
            // A null body, as after a connection failure, carries the passed code,
            // CONNECT_FAILED_CODE. An empty or unparsable body, such as an HTML error page,
            // carries UNKNOWN_ERROR_CODE.
            parsed.setCode(body == null ? httpCode : ApiStatusMonitor.StatusCodes.UNKNOWN_ERROR_CODE);
        }
        final D data = parsed;
        // Both must hold: an HTTP 200 whose parsed code equals SUCCESS_CODE succeeds, while an
        // HTTP 200 with another code, or any 404, goes to onRequestFail.
        final boolean success = httpCode >= 200 && httpCode < 300
                && data.getCode() == ApiStatusMonitor.StatusCodes.SUCCESS_CODE;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    // Removing under the lock claims the entry, so a call cancelled before this
                    // runs is dropped without any stage, finish included.
                    if (pending.remove(call) == null || call.isCanceled()) {
                        return;
                    }
                }
                if (callback == null) {
                    return;
                }
                if (success) {
                    // Always reported as not coming from the cache.
                    callback.onRequestSuccess(data, httpCode, false);
                } else {
                    callback.onRequestFail(data, httpCode);
                }
                callback.onRequestFinish();
            }
        });
    }

    private static Request buildRequest(WebRequest request) {
        // With no method given, the request is a GET when there are no body parameters and a POST
        // otherwise. A given method is upper-cased, so "post" becomes POST.
        String method = TextUtils.isEmpty(request.getMethod())
                ? (request.getBodyParams().isEmpty() ? "GET" : "POST") : request.getMethod().toUpperCase();
        // For these methods the body parameters join the query and no body is sent.
        boolean paramsInQuery = "GET".equals(method) || "DELETE".equals(method) || "HEAD".equals(method);

        HttpUrl.Builder url = HttpUrl.parse(request.getUrl()).newBuilder();
        addQuery(url, request.getQueryParams());
        if (paramsInQuery) {
            addQuery(url, request.getBodyParams());
        }
        Request.Builder builder = new Request.Builder().url(url.build());
        // header() replaces any earlier value of the same name, so the token header set next wins
        // over a same-named entry in the request's headers.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (!TextUtils.isEmpty(request.getSuffix())) {
            builder.header(HEADER_ACCESS_TOKEN, request.getSuffix());
        }
        // A JSON request's entity is sent unchanged; every other body goes through buildBody.
        RequestBody body = paramsInQuery ? null : request instanceof ApiJsonPostRequest
                ? jsonBody((ApiJsonPostRequest) request) : buildBody(request.getBodyParams());
        return builder.method(method, body).build();
    }

    private static void addQuery(HttpUrl.Builder url, Map<String, Object> params) {
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Null values are skipped rather than sent as "null"; the other values go through
            // String.valueOf.
            if (param.getValue() != null) {
                url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
    }

    /** The document of a JSON request, sent as it is under its content type. */
    private static RequestBody jsonBody(ApiJsonPostRequest request) {
        // The entity is written into memory first, so the body has a known length; a missing
        // entity gives an empty body.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            if (request.getEntity() != null) {
                request.getEntity().writeTo(out);
            }
        } catch (IOException e) {
            // The failure surfaces as an unchecked exception on the caller's thread, since
            // buildRequest runs inside execute.
            throw new IllegalStateException(e);
        }
        return RequestBody.create(MediaType.parse(request.getContentType()), out.toByteArray());
    }

    private static RequestBody buildBody(Map<String, Object> params) {
        // A first pass looks for File values; the body becomes multipart only when there is at
        // least one.
        List<Map.Entry<String, Object>> files = new ArrayList<>();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() instanceof File) {
                files.add(param);
            }
        }
        if (files.isEmpty()) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    form.add(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            return form.build();
        }
        // FORM gives a multipart/form-data body.
        MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Object value = param.getValue();
            if (value instanceof File) {
                File file = (File) value;
                // Each file part is named after the file and sent as application/octet-stream,
                // whatever its real type; other non-null values become plain text parts.
                multipart.addFormDataPart(param.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else if (value != null) {
                multipart.addFormDataPart(param.getKey(), String.valueOf(value));
            }
        }
        return multipart.build();
    }
}
