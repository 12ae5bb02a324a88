/*
 * Pairs a subtask with its download; getPlayItem, getSubtask and getAudioItem all return the same
 * subtask.
 */
package app.core;

import com.quavivik.hsinterface.download.DownloadItem;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;

/**
 * A row of the listening play list: the subtask and its download, null when it is not downloaded.
 */
public class PlayListItem {

    public final ListeningSubtaskV2 playItem;

    private final DownloadItem downloadItem;

    public PlayListItem(ListeningSubtaskV2 playItem, DownloadItem downloadItem) {
        this.playItem = playItem;
        this.downloadItem = downloadItem;
    }

    public ListeningSubtaskV2 getPlayItem() {
        return playItem;
    }

    public ListeningSubtaskV2 getSubtask() {
        return playItem;
    }

    public ListeningSubtaskV2 getAudioItem() {
        return playItem;
    }

    public DownloadItem getDownloadItem() {
        return downloadItem;
    }

    public void updateDownloadStatus(DownloadItem.DownloadStatus status) {
        // A row with no download ignores status changes instead of failing.
        if (downloadItem != null) {
            downloadItem.setDownloadStatus(status);
        }
    }
}
