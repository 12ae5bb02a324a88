/*
 * Subclasses fix the method number in the constructor, set the target with the chaining url call,
 * and fill params. execute then builds an OkHttp request on one shared client. The answer is read
 * on OkHttp's thread, and deliver posts a single call to the main thread with success, code, body,
 * headers and elapsed time. buildUrl and getBody are the hooks for changing the target and the
 * payload.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.http.HttpMethod;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builder of one HTTP request. The method is a number: 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD,
 * 5 OPTIONS, 6 TRACE, 7 PATCH. The params go form-encoded in the body; execute sends it and tells
 * the callback on the main thread.
 */
public abstract class BaseRequest<T extends BaseRequest<T>> {

    /**
     * Indexed by method: a method outside 0 to 7 makes execute throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * All requests share this client, and with it one connection pool and one set of settings.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected final Context context;
    protected final int method;
    protected String url;
    /**
     * Insertion order is the body's field order; putting a key again replaces its value.
     */
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(Context context, int method) {
        this.context = context;
        this.method = method;
    }

    /**
     * The unchecked cast holds only when a subclass declares itself as T, as in class X extends
     * BaseRequest<X>.
     */
    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    protected String buildUrl() {
        return url;
    }

    protected byte[] getBody() {
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.appendQueryParameter(param.getKey(), param.getValue());
        }
        // appendQueryParameter percent-encodes: params a="1 2" and b="x" give a=1%202&b=x. With no
        // params the query is null, which gives an empty body.
        String encoded = form.build().getEncodedQuery();
        return encoded == null ? new byte[0] : encoded.getBytes(Charset.forName("UTF-8"));
    }

    public void execute(final HttpCallback<String> callback) {
        String name = METHODS[method];
        // GET and HEAD carry no body, so their params are not sent unless a buildUrl override puts
        // them in the url.
        byte[] body = HttpMethod.permitsRequestBody(name) ? getBody() : null;
        if (body == null && HttpMethod.requiresRequestBody(name)) {
            body = new byte[0];
        }
        Request request = new Request.Builder().url(buildUrl())
                .method(name, body == null ? null : RequestBody.create(FORM, body)).build();
        enqueue(request, callback);
    }

    /** Sends the request and tells the callback on the main thread with the answer's body as text. */
    static void enqueue(Request request, final HttpCallback<String> callback) {
        // Timed from enqueue, so the cost covers queueing, the network, reading the body and the
        // wait for the main thread.
        final long start = System.currentTimeMillis();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Network failures report code 0, a null body and no headers.
                deliver(callback, false, 0, null, Collections.<String, String>emptyMap(), start);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Map<String, String> headers = new HashMap<>();
                for (String header : response.headers().names()) {
                    // header(name) returns the last value, so a repeated header keeps only its
                    // last value.
                    headers.put(header, response.header(header));
                }
                // Non-2xx answers arrive here too and are passed as failures with their real code
                // and body; string() reads the whole body on OkHttp's thread.
                deliver(callback, response.isSuccessful(), response.code(), response.body().string(), headers, start);
            }
        });
    }

    private static void deliver(final HttpCallback<String> callback, final boolean success, final int code,
            final String content, final Map<String, String> headers, final long start) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                long cost = System.currentTimeMillis() - start;
                // The callback is used without a null check, so execute needs a non-null one.
                if (success) {
                    callback.onSuccess(code, content, headers, false, cost, content);
                } else {
                    callback.onFailure(code, content, headers, false, cost, content);
                }
            }
        });
    }
}
