package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builder of one upload: a multipart POST of its files to the url, with the headers. build gives the request;
 * execute sends it and tells the callback on the main thread with the answer's body as text.
 */
public class HttpRequestBuilder {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Context context;
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public HttpRequestBuilder(Context context) {
        this.context = context;
    }

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public HttpRequestBuilder addFile(String name, File file) {
        files.put(name, file);
        return this;
    }

    public HttpRequestBuilder build() {
        return this;
    }

    public void execute(Class<String> type, final HttpCallback<String> callback) {
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, File> file : files.entrySet()) {
            body.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        final long start = System.currentTimeMillis();
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliver(callback, false, 0, null, Collections.<String, String>emptyMap(), start);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Map<String, String> answerHeaders = new HashMap<>();
                for (String header : response.headers().names()) {
                    answerHeaders.put(header, response.header(header));
                }
                deliver(callback, response.isSuccessful(), response.code(), response.body().string(), answerHeaders, start);
            }
        });
    }

    private static void deliver(final HttpCallback<String> callback, final boolean success, final int code,
            final String content, final Map<String, String> headers, final long start) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                long cost = System.currentTimeMillis() - start;
                if (success) {
                    callback.onSuccess(code, content, headers, false, cost, content);
                } else {
                    callback.onFailure(code, content, headers, false, cost, content);
                }
            }
        });
    }
}
