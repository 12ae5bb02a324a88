/*
 * Shows the download icon for one listening subtask and starts its download on click.
 * setCurrentInfo resets the icon, then hands AsyncTaskRunner one runnable that looks up the stored
 * status by task id and subtask id, and a second that redraws the icon and re-enables clicks.
 * Clicks read the cached downloadStatus: no status, FAILED or CANCELED queue a new download, while
 * the other states only show a toast. While attached to a window, the view also receives status
 * callbacks that keep downloadStatus in step for the current item.
 */
package com.quavivik.hssubtask.listening.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavivik.hsinterface.download.DownloadItem;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;
import com.quavivik.hstask.api.model.Task;

import app.core.AsyncTaskRunner;
import app.core.DownloadListener2;
import app.core.HSDownloadHammer;
import app.core.ListeningAudioPlayItemHelper;
import app.core.ShareReporter;
import app.core.ToastUtil;
import app.core.TrackingConfig;

public final class DownloadActionImageView extends ImageView implements DownloadListener2 {
    /**
     * Last known status of currentPlayItem's download; null means no download record was found. It
     * is written by the lookup runnable, by addToDownload and by listener callbacks.
     */
    private DownloadItem.DownloadStatus downloadStatus;
    private ListeningSubtaskV2 currentPlayItem;

    public DownloadActionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(R.drawable.download_icon_download_grey);
        // Clicks stay off until setCurrentInfo's lookup has completed and re-enables them.
        setClickable(false);
        setOnClickListener((v) -> {
            setClickable(false);
            if (downloadStatus == null) {
                addToDownload();
            } else if (downloadStatus != null) {
                // PENDING, DOWNLOADING and PAUSE count as in progress; a download is added again
                // only after FAILED or CANCELED.
                switch (downloadStatus) {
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
                        addToDownload();
                        break;
                }
            }

            setClickable(true);
        });
        // Status callbacks are registered while the view is attached to a window.
        // onDownloadItemStatusChanged filters them to the current item.
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HSDownloadHammer.INSTANCE.registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        HSDownloadHammer.INSTANCE.unRegisterListener(this);
        super.onDetachedFromWindow();
    }

    public DownloadActionImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * A null item returns early after the reset, leaving the view non-clickable and the previous
     * item still in currentPlayItem.
     */
    public final void setCurrentInfo(ListeningSubtaskV2 playItem) {
        setClickable(false);
        showUnDownload();
        if (playItem == null) {
            return;
        }

        currentPlayItem = playItem;

        AsyncTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                Task task = currentPlayItem != null ? currentPlayItem.getTask() : null;
                String taskId = task != null ? task.getID() : null;
                // Either id may be null here when the item or its task is missing; the query
                // receives it as is.
                DownloadItem downloadItem = HSDownloadHammer.INSTANCE.queryDownloadItem(taskId, (currentPlayItem != null) ? currentPlayItem.getId() : null);
                downloadStatus = (downloadItem != null) ? downloadItem.getDownloadStatus() : null;
            }
        }, new Runnable() {
            @Override
            public void run() {
                updateView();
                setClickable(true);
            }
        });
    }

    private final void updateView() {
        if (downloadStatus == null) {
            showUnDownload();
        } else {
            if (downloadStatus != null) {
                // showDownloading and showUnDownload set the same drawable, so only COMPLETED
                // changes the icon shown.
                switch (downloadStatus) {
                    case PENDING:
                    case DOWNLOADING:
                    case PAUSE:
                        showDownloading();
                        break;
                    case COMPLETED:
                        showDownloaded();
                        break;
                    case FAILED:
                    case CANCELED:
                        showUnDownload();
                        break;
                }
            }
        }
    }

    private final void showDownloaded() {
        setImageResource(R.drawable.download_icon_download_done_grey);
    }

    private final void showDownloading() {
        setImageResource(R.drawable.download_icon_download_grey);
    }

    private final void showUnDownload() {
        setImageResource(R.drawable.download_icon_download_grey);
    }

    private final void addToDownload() {
        // The item is captured locally so the background runnable builds the download from the
        // item that was current at click time, even if setCurrentInfo replaces currentPlayItem
        // meanwhile.
        ListeningSubtaskV2 subtask = currentPlayItem;
        if (subtask == null) {
            return;
        }

        ShareReporter.getInstance().event(getContext(), TrackingConfig.INSTANCE.getEventId()).param(
                "subtaskid",
                (currentPlayItem != null) ? currentPlayItem.getId() : null
        ).send();
        AsyncTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                HSDownloadHammer.INSTANCE.addDownloadItem(
                        ListeningAudioPlayItemHelper.INSTANCE.
                                buildDownloadItem(subtask)
                );
            }
        }, new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(R.string.download_toast_add_download_success);
                // The status becomes PENDING without waiting for a callback, so a later click
                // shows the in-progress toast instead of queueing again.
                downloadStatus = DownloadItem.DownloadStatus.PENDING;
                showDownloading();
            }
        });
    }

    @Override
    public void onDownloadingProgressChanged(DownloadItem item, float downloadSpeed) {
        // Progress is not displayed by this view.
    }

    @Override
    public void onDownloadItemStatusChanged(DownloadItem item) {
        Task task = (currentPlayItem != null) ? currentPlayItem.getTask() : null;
        // A callback is applied only when both its task id and its subtask id match the current
        // item; TextUtils.equals treats two nulls as equal.
        if (TextUtils.equals(item.getTaskId(), (task != null) ? task.getID() : null)
                && TextUtils.equals(item.getSubtaskId(), (currentPlayItem != null) ? currentPlayItem.getId() : null)) {
            downloadStatus = item.getDownloadStatus();
            updateView();
        }
    }
}
