/*
 * An icon view that shows and starts the offline download of one listening subtask. setCurrentInfo
 * binds a subtask, resets the icon, looks up its DownloadItem through HSDownloadManager on a
 * background runnable, then a follow-up runnable refreshes the icon and re-enables clicks. A click
 * either starts a download or shows a toast for the cached status, and manager status callbacks
 * update the icon when both task id and subtask id match the bound item. The downloadStatus field
 * is shared by all three paths, and the view registers itself as a manager listener in its
 * constructor.
 */
package com.quavivik.normandy.app.task.listening.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.hsinterface.download.DownloadItem;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.task.listening.model.ListeningSubtaskV2;

import common.AsyncExecutor;
import common.DownloadItemFactory;
import common.HSDownloadManager;
import common.OnHSDownLoadListener;
import app.core.ToastUtil;
import common.TrackEvents;
import common.TrackerManager;

public final class DownloadActionImageView extends ImageView implements OnHSDownLoadListener {
    /**
     * Null until setCurrentInfo is given a non-null item; a later null call keeps the previous
     * item.
     */
    private ListeningSubtaskV2 currentPlayItem;
    /**
     * Null means no download record was found for the bound item, which is treated like not
     * downloaded.
     */
    private DownloadItem.DownloadStatus downloadStatus;

    public DownloadActionImageView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public DownloadActionImageView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        setImageResource(R.drawable.download_icon_download_grey);
        setClickable(false);
        setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Clicks are blocked while the status is handled; the re-enable below runs right
                // after startDownload queues its work, not after that work ends.
                DownloadActionImageView.this.setClickable(false);
                if (DownloadActionImageView.this.downloadStatus == null) {
                    DownloadActionImageView.this.startDownload();
                } else {
                    DownloadItem.DownloadStatus status = DownloadActionImageView.this.downloadStatus;
                    if (status != null) {
                        switch (status) {
                            // Pending, downloading and paused all count as in progress, so a click
                            // only shows a toast; failed and canceled start the download again.
                            case PENDING:
                            case DOWNLOADING:
                            case PAUSE:
                                ToastUtil.show(R.string.download_toast_downloading);
                                break;
                            case COMPLETED:
                                ToastUtil.show(R.string.download_toast_downloaded);
                                break;
                            case FAILED:
                            case CANCELED:
                                DownloadActionImageView.this.startDownload();
                                break;
                            default:
                                break;
                        }
                    }
                }

                DownloadActionImageView.this.setClickable(true);
            }
        }));
        HSDownloadManager.INSTANCE.addListener((OnHSDownLoadListener) this);
    }

    public final void setCurrentInfo(ListeningSubtaskV2 playItem) {
        // Reset first so the previous item's state is not shown while the lookup runs; with a null
        // item the view stays unclickable.
        setClickable(false);
        showUnDownload();
        if (playItem != null) {
            this.currentPlayItem = playItem;
            // Look up the stored download state in the background, then refresh the icon.
            AsyncExecutor.execute((Runnable) (new Runnable() {
                @Override
                public final void run() {
                    DownloadActionImageView view = DownloadActionImageView.this;
                    HSDownloadManager manager = HSDownloadManager.INSTANCE;
                    ListeningSubtaskV2 current = DownloadActionImageView.this.currentPlayItem;
                    Task task;
                    String taskId;
                    // With no bound item or no task the lookup is made with a null task id.
                    if (current != null && (task = current.getTask()) != null) {
                        taskId = task.getID();
                    } else {
                        taskId = null;
                    }

                    ListeningSubtaskV2 subtask = DownloadActionImageView.this.currentPlayItem;
                    // Records are keyed by the pair of task id and subtask id.
                    DownloadItem downloadItem = manager.getDownloadItem(taskId, subtask != null ? subtask.getId() : null);
                    view.downloadStatus = downloadItem != null ? downloadItem.getDownloadStatus() : null;
                }
            }), (Runnable) (new Runnable() {
                @Override
                public final void run() {
                    DownloadActionImageView.this.updateView();
                    DownloadActionImageView.this.setClickable(true);
                }
            }));
        }

    }

    /**
     * showDownloading and showUnDownload set the same drawable, so only COMPLETED changes the icon
     * visibly.
     */
    private final void updateView() {
        if (this.downloadStatus == null) {
            this.showUnDownload();
        } else {
            DownloadItem.DownloadStatus status = this.downloadStatus;
            if (status != null) {
                switch (status) {
                    case PENDING:
                    case DOWNLOADING:
                    case PAUSE:
                        this.showDownloading();
                        break;
                    case COMPLETED:
                        this.showDownloaded();
                        break;
                    case FAILED:
                    case CANCELED:
                        this.showUnDownload();
                        break;
                    default:
                        break;
                }
            }

        }
    }

    private final void showDownloaded() {
        this.setImageResource(R.drawable.download_icon_download_done_grey);
    }

    private final void showDownloading() {
        this.setImageResource(R.drawable.download_icon_download_grey);
    }

    private final void showUnDownload() {
        this.setImageResource(R.drawable.download_icon_download_grey);
    }

    private final void startDownload() {

        // No bound item means the click does nothing.
        final ListeningSubtaskV2 it = this.currentPlayItem;
        if (it != null) {

            TrackerManager tracker = TrackerManager.getInstance().event(this.getContext(), TrackEvents.INSTANCE.getAddDownloadEvent());

            // The tracking event carries the subtask id and is sent before the download is queued.
            tracker.put("subtaskid", it.getId()).send();
            AsyncExecutor.execute((Runnable) (new Runnable() {
                @Override
                public final void run() {
                    HSDownloadManager.INSTANCE.addDownload(DownloadItemFactory.INSTANCE.create(it));
                }
            }), (Runnable) (new Runnable() {
                @Override
                public final void run() {
                    ToastUtil.show(R.string.download_toast_add_download_success);
                    // Marking the item PENDING right away makes further clicks show the
                    // downloading toast until manager callbacks report a real status.
                    DownloadActionImageView.this.downloadStatus = DownloadItem.DownloadStatus.PENDING;
                    DownloadActionImageView.this.showDownloading();
                }
            }));
        }
    }

    /**
     * Progress is ignored; the icon reflects only the status.
     */
    @Override
    public void onDownloadingProgressChanged(DownloadItem item, float downloadSpeed) {

    }

    /**
     * TextUtils.equals treats two nulls as equal; e.g. an update for task "t1" subtask "s2" is
     * ignored while the view is bound to "t1"/"s3".
     */
    @Override
    public void onDownloadItemStatusChanged(DownloadItem item) {
        String taskId = item.getTaskId();
        ListeningSubtaskV2 current = this.currentPlayItem;
        Task task;
        String currentTaskId;
        if (current != null && (task = current.getTask()) != null) {
            currentTaskId = task.getID();
        } else {
            currentTaskId = null;
        }

        // The task id is compared first; the subtask id is read only when the task matches.
        if (TextUtils.equals((CharSequence) taskId, (CharSequence) currentTaskId)) {
            String subtaskId = item.getSubtaskId();
            current = this.currentPlayItem;

            if (TextUtils.equals((CharSequence) subtaskId, (CharSequence) (current != null ? current.getId() : null))) {
                this.downloadStatus = item.getDownloadStatus();
                this.updateView();
            }
        }
    }
}
