package app.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivik.js.model.NetworkRequestData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a page's network request (host + path, its method, headers and params: in the query for GET, else as a
 * form body unless the page gave a body) off the main thread, and tells the holder on the main thread: start,
 * then success (2xx) or failure with the status code and the body, then the end. The holder gets the request as
 * its model.
 */
public final class NetworkExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private NetworkExecutor() {
    }

    public static void execute(final NetworkRequestData data, final Holder holder) {
        final WebRequest model = new WebRequest(data.getHost(), data.getPath(), "")
                .setMethod(TextUtils.isEmpty(data.getMethod()) ? "GET" : data.getMethod().toUpperCase(Locale.US));
        if (data.getHeaders() != null) {
            for (Map.Entry<String, String> header : data.getHeaders().entrySet()) {
                model.addHeader(header.getKey(), header.getValue());
            }
        }
        holder.setModel(model);
        holder.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String body = "";
                IOException error = null;
                try {
                    String query = encode(data.getParams());
                    boolean get = "GET".equals(model.getMethod());
                    HttpURLConnection c = (HttpURLConnection) new URL(model.getUrl()
                            + (get && !query.isEmpty() ? "?" + query : "")).openConnection();
                    c.setRequestMethod(model.getMethod());
                    for (Map.Entry<String, String> header : model.getHeaders().entrySet()) {
                        c.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (!get) {
                        String content = data.getBody() != null ? data.getBody() : query;
                        if (data.getBody() == null) {
                            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        }
                        c.setDoOutput(true);
                        try (OutputStream out = c.getOutputStream()) {
                            out.write(content.getBytes("UTF-8"));
                        }
                    }
                    code = c.getResponseCode();
                    body = read(code < 400 ? c.getInputStream() : c.getErrorStream());
                } catch (IOException e) {
                    error = e;
                }
                final int statusCode = code;
                final String response = body;
                final IOException failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null && statusCode >= 200 && statusCode < 300) {
                            holder.onSuccess(statusCode, response);
                        } else {
                            holder.onFailure(statusCode, response, failure);
                        }
                        holder.onFinish();
                    }
                });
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
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        return query.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
