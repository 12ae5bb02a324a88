/*
 * Collects the url, headers and files through chained setters. execute then turns them into an
 * OkHttp multipart form POST and passes it to BaseRequest.enqueue with the callback. build returns
 * the same builder, so setters called after it still affect execute.
 */
package app.core;

import android.content.Context;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builder of one upload: a multipart POST of its files to the url, with the headers. build gives the request;
 * execute sends it and tells the callback on the main thread with the answer's body as text.
 */
public class HttpRequestBuilder {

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
            // Null is ignored, and a name given again replaces the earlier value.
            this.headers.putAll(headers);
        }
        return this;
    }

    public HttpRequestBuilder addFile(String name, File file) {
        // A second file under the same name replaces the first.
        files.put(name, file);
        return this;
    }

    public HttpRequestBuilder build() {
        return this;
    }

    public void execute(Class<String> type, final HttpCallback<String> callback) {
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, File> file : files.entrySet()) {
            // Each file becomes a form part named by its key, with the file's own name as filename
            // and the generic binary type. A null file throws here.
            body.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header replaces any value already set under that name.
            request.header(header.getKey(), header.getValue());
        }
        BaseRequest.enqueue(request.build(), callback);
    }
}
