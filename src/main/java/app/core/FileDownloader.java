/*
 * Static helper that makes one AsyncHttpClient GET per call. Its file handler writes the body to
 * the given path and forwards start, success and failure to the DownloadCallback.
 */
package app.core;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;

/**
 * Downloads a URL into a file, off the calling thread; the callback hears the start, then the HTTP status and the
 * file on success or failure.
 */
public final class FileDownloader {

    private FileDownloader() {
    }

    public interface DownloadCallback {
        void onStart();

        void onSuccess(int statusCode, File file);

        void onFailure(int statusCode, File file);
    }

    public static void download(String url, String path, final DownloadCallback callback) {
        File file = new File(path);
        File parent = file.getParentFile();
        // The parent folder is made first so the handler can write the file; a path with no parent
        // skips this step.
        if (parent != null) {
            parent.mkdirs();
        }
        new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                callback.onSuccess(statusCode, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, File response) {
                callback.onFailure(statusCode, response);
            }
        });
    }
}
