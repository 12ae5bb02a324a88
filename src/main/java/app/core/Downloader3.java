/*
 * Builds one GET by chained setters on a single Request.Builder and OkHttpClient, then runs it.
 * With a DownloadListener2, onStart is posted first and then the call is enqueued. OkHttp's
 * callback thread copies the body to the file in 8 KB chunks, posting onProgress after each chunk
 * and onSuccess at the end; every failure goes through fail. All listener calls pass through
 * mainHandler, so they arrive on the main thread in the order posted. Proxy and timeouts change
 * the client itself, so they hold for every call made on it.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

/**
 * One HTTP GET built step by step (url, headers, tag, proxy, timeouts) and run on the OkHttp
 * client: either the body is written to a file and a DownloadListener2 hears of it on the main
 * thread, or the caller's Callback gets the response.
 */
public class Downloader3 {

    private static final int BUFFER_SIZE = 8 * 1024;

    private final OkHttpClient client;
    /**
     * Kept across calls: each download builds from its current state, so headers added with
     * addHeader pile up over repeated downloads.
     */
    private final Request.Builder request = new Request.Builder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private boolean resume;

    /**
     * context is not used; each such downloader gets its own new client.
     */
    public Downloader3(Context context) {
        this(new OkHttpClient());
    }

    public Downloader3(OkHttpClient client) {
        this.client = client;
    }

    public static void download(Context context, String url, File file, DownloadListener2 listener) {
        new Downloader3(context).setUrl(url).download(file.getPath(), listener);
    }

    public Downloader3 setUrl(String url) {
        this.url = url;
        request.url(url);
        return this;
    }

    public Downloader3 url(String url) {
        return setUrl(url);
    }

    public Downloader3 addHeader(String name, String value) {
        // addHeader keeps earlier values of the same name, while header below replaces them.
        request.addHeader(name, value);
        return this;
    }

    public Downloader3 header(String name, String value) {
        request.header(name, value);
        return this;
    }

    public Downloader3 setUserAgent(String userAgent) {
        return header("User-Agent", userAgent);
    }

    public Downloader3 userAgent(String userAgent) {
        return setUserAgent(userAgent);
    }

    /** The tag that cancel(tag) finds the call by. */
    public Downloader3 tag(Object tag) {
        request.tag(tag);
        return this;
    }

    /** A resumed download appends to the file instead of replacing it. */
    public Downloader3 setResume(boolean resume) {
        this.resume = resume;
        return this;
    }

    public boolean setResumeValue() {
        return resume;
    }

    public Downloader3 setProxy(String host, int port) {
        // Set on the client, so a client passed to the second constructor keeps this proxy for its
        // other calls too.
        client.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
        return this;
    }

    public Downloader3 setConnectTimeout(long millis) {
        client.setConnectTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public Downloader3 setReadTimeout(long millis) {
        client.setReadTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public Downloader3 setWriteTimeout(long millis) {
        client.setWriteTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public void cancel(Object tag) {
        // Cancels the calls of this client whose request tag equals tag, as set by tag().
        client.cancel(tag);
    }

    /** Runs the request; the callback handles the response and its body. */
    public void download(String path, Callback callback) {
        // enqueue returns at once; the callback runs later on an OkHttp dispatcher thread, not on
        // the caller's thread.
        client.newCall(request.build()).enqueue(callback);
    }

    /** Writes the body to path, making its folders. A reply other than 2xx is a failure. */
    public void download(final String path, final DownloadListener2 listener) {
        final File file = new File(path);
        // Posted before the call is enqueued, so onStart reaches the main thread ahead of any
        // progress or failure.
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(url);
            }
        });
        download(path, new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                // No HTTP reply at all: httpCode is -1 and 0 bytes are done.
                fail(listener, e, -1, file, 0);
            }

            @Override
            public void onResponse(Response response) {
                long done = 0;
                // Only codes 200 to 299 go on. Otherwise the body is closed to free the
                // connection; for a 404, onFailure gets IOException "HTTP 404", httpCode 404 and 0
                // bytes.
                if (!response.isSuccessful()) {
                    try {
                        response.body().close();
                    } catch (IOException ignored) {
                    }
                    fail(listener, new IOException("HTTP " + response.code()), response.code(), file, done);
                    return;
                }
                try {
                    // -1 when the length is unknown; that value then goes as total to onProgress
                    // and onSuccess.
                    final long total = response.body().contentLength();
                    File parent = file.getParentFile();
                    if (parent != null) {
                        // The mkdirs result is not checked. If the folders are missing,
                        // FileOutputStream throws FileNotFoundException, an IOException, and the
                        // catch below reports it.
                        parent.mkdirs();
                    }
                    InputStream in = response.body().byteStream();
                    // With resume set, the bytes are appended to an existing file; otherwise the
                    // file is truncated first.
                    OutputStream out = new FileOutputStream(file, resume);
                    try {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int read;
                        // read may return fewer than 8192 bytes, so a 20000-byte body could post
                        // 8192, 16384 and 20000. done counts only this response's bytes, not those
                        // already in a resumed file.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // The anonymous Runnable needs a final value, so each chunk gets its
                            // own copy of the count at that moment.
                            final long progress = done;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(url, progress, total, file, 0, new DownloadInfo2(url, path, progress, total));
                                }
                            });
                        }
                    } finally {
                        // Runs whether the copy finished or threw, so the file is released before
                        // success or failure is posted.
                        out.close();
                        in.close();
                    }
                    final long length = done;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(url, file, 0, new DownloadInfo2(url, path, length, total));
                        }
                    });
                } catch (IOException e) {
                    // A failure mid-copy carries the 2xx code and the bytes written so far; the
                    // partial file stays on disk.
                    fail(listener, e, response.code(), file, done);
                }
            }
        });
    }

    public Downloader3 downloadTo(String path, DownloadListener2 listener) {
        download(path, listener);
        return this;
    }

    private void fail(final DownloadListener2 listener, final Exception e, final int httpCode, File file, long done) {
        // A failure's info always has total 0, whatever the reply announced.
        final DownloadInfo2 info = new DownloadInfo2(url, file.getPath(), done, 0);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(url, e, httpCode, info);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Hears of one download. The end has several names: onSuccess goes on to onComplete and that
     * to onFinished, onFailure goes on to onError, so a listener overrides the name it likes.
     */
    public abstract static class DownloadListener2 {

        public void onStart(String url) {
        }

        public void onProgress(String url, long downloaded, long total, File file, int index, DownloadInfo2 info) {
        }

        /**
         * The default passes on to onComplete and then onFinished. A later name is reached only if
         * the earlier ones keep their default.
         */
        public void onSuccess(String url, File file, int index, DownloadInfo2 info) {
            onComplete(url, file, index, info);
        }

        public void onComplete(String url, File file, int index, DownloadInfo2 info) {
            onFinished(url, file, index, info);
        }

        public void onFinished(String url, File file, int index, DownloadInfo2 info) {
        }

        public void onFailure(String url, Exception e, int httpCode, DownloadInfo2 info) {
            onError(url, e, httpCode, info);
        }

        public void onError(String url, Exception e, int httpCode, DownloadInfo2 info) {
        }
    }
}
