/*
 * Reports whole items rather than urls: the item being run, plus a speed for progress, an error
 * code for failure and a reason for a pause.
 */
package app.core;

import com.quavivik.hsinterface.download.DownloadItem;

/**
 * Hears from the download item manager how the item it runs is doing.
 */
public interface DownloadItemListener {

    void onDownloadStart(DownloadItem item);

    void onDownloadSuccess(DownloadItem item);

    void onDownloadProgress(DownloadItem item, float speed);

    void onDownloadFailure(DownloadItem item, int errorCode);

    void onDownloadPause(DownloadItem item, int pauseReason);

    void onDownloadDelete(DownloadItem item);
}
