/*
 * Turns a page's request data into a WebRequest model and an OkHttp request, sends it with
 * BaseRequest.enqueue, and reports back to the Holder. The Holder always gets setModel and onStart
 * first, then exactly one of onSuccess or onFailure, then onFinish. This order holds whether the
 * request fails while being built or after it is sent.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.js.model.NetworkRequestData;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

/**
 * Sends a page's network request (host + path, its method, headers and params: in the query for GET, else as a
 * form body unless the page gave a body) through {@link BaseRequest}, and tells the holder on the main thread:
 * start, then success (2xx) or failure with the status code and the body, then the end. The holder gets the
 * request as its model.
 */
public final class NetworkExecutor {

    private NetworkExecutor() {
    }

    public static void execute(final NetworkRequestData data, final Holder holder) {
        // A missing or empty method means GET. Any other method is upper-cased with Locale.US, so
        // "post" becomes "POST" whatever the device language.
        final WebRequest model = new WebRequest(data.getHost(), data.getPath(), "")
                .setMethod(TextUtils.isEmpty(data.getMethod()) ? "GET" : data.getMethod().toUpperCase(Locale.US));
        if (data.getHeaders() != null) {
            for (Map.Entry<String, String> header : data.getHeaders().entrySet()) {
                model.addHeader(header.getKey(), header.getValue());
            }
        }
        holder.setModel(model);
        holder.onStart();
        Request.Builder request = new Request.Builder();
        for (Map.Entry<String, String> header : model.getHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        try {
            // Params are encoded for every method. For GET they become the query string; otherwise
            // they become the form body, unless the page gave a body of its own.
            String query = encode(data.getParams());
            if ("GET".equals(model.getMethod())) {
                // For example, params {q: "a b"} on GET give the URL followed by "?q=a+b". With no
                // params, the URL gets no question mark.
                request.url(model.getUrl() + (query.isEmpty() ? "" : "?" + query));
            } else {
                // A body of the page's own goes under the page's content type; the params go as a form.
                String type = data.getBody() != null ? model.getHeaders().get("Content-Type") : null;
                // The Content-Type header is looked up by that exact spelling. When the page gives
                // a body but no such header, the form type is used.
                request.url(model.getUrl()).method(model.getMethod(), RequestBody.create(
                        MediaType.parse(type != null ? type : "application/x-www-form-urlencoded"),
                        data.getBody() != null ? data.getBody() : query));
            }
        } catch (IOException | IllegalArgumentException e) {
            // A malformed URL, or a method that OkHttp will not pair with a body such as HEAD,
            // throws while the request is built. Nothing is sent, and the holder hears a failure
            // with code 0, an empty body and the exception.
            holder.onFailure(0, "", e);
            holder.onFinish();
            return;
        }
        BaseRequest.enqueue(request.build(), new HttpCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String body, Map<String, String> headers, boolean isFromCache,
                    long costMillis, String content) {
                // The holder gets the callback's content argument as the answer text.
                holder.onSuccess(statusCode, content);
                holder.onFinish();
            }

            @Override
            public void onFailure(int statusCode, String body, Map<String, String> headers, boolean isFromCache,
                    long costMillis, String content) {
                // A null content becomes an empty string. The exception slot stays null, which
                // tells server failures apart from the build failures above.
                holder.onFailure(statusCode, content == null ? "" : content, null);
                holder.onFinish();
            }
        });
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Keys and values are form-encoded as UTF-8, with spaces becoming '+'. A null
                // value is sent as the text "null". The checked IOException comes from
                // URLEncoder's named charset.
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        return query.toString();
    }
}
