/*
 * The first four methods start, pause, delete and look up the running item. The four onDownload
 * callbacks take per-url results, which DownloadTaskManager posts on the main thread with the HTTP
 * code and headers (-1 and null when no response arrived).
 */
package app.core;

import com.quavivik.hsinterface.download.DownloadItem;
import com.squareup.okhttp.Headers;

import java.io.File;

/**
 * Runs the download items one at a time and hears back from the download task manager about the
 * files of the current item.
 */
public interface DownloadItemController {

    void startDownloadItem(DownloadItem item);

    void pauseDownloadItem(DownloadItem item, int pauseReason);

    void delDownloadItem(String taskId, String subTaskId);

    DownloadItem getDownloadingItem();

    void onDownloadStart(String url);

    void onDownloadSuccess(String url, File file, int httpCode, Headers headers);

    void onDownloadFailure(String url, Exception e, int httpCode, Headers headers);

    void onDownloadProgress(String url, long downloadBytes, long contentLength, File file, int httpCode, Headers headers);
}
