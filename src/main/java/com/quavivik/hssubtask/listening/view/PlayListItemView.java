/*
 * Draws one playlist row: the audio title, the duration as minutes and seconds, an icon that
 * appears when the download is complete, and a playing indicator with highlight colours for the
 * row in play. setupItemData binds a PlayListItem and must run before the download status icon is
 * refreshed or any status callback arrives, since both read the bound item. While attached to a
 * window, the row is registered with the download manager. When a status change matches its item's
 * task and subtask ids, it writes the new status into the shared item and redraws the icon.
 */
package com.quavivik.hssubtask.listening.view;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hsinterface.download.DownloadItem;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.listening.view.Indicator.LoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.core.BaseAnimatorDrawable;
import app.core.AudioPlayerController;
import app.core.HSDownloadHammer;
import kotlin.jvm.internal.Intrinsics;
import com.quavivik.hsinterface.download.OnHSDownLoadListener;
import app.core.PlayListItem;
import app.core.ViewUtilsKt;

public final class PlayListItemView extends LinearLayout implements OnHSDownLoadListener {

    private ImageView downloadStatusImageView;
    private TextView titleView;
    private TextView durView;
    private LoadingIndicatorView loadingIndicatorView;
    /**
     * A numeric duration is read by format as milliseconds, so 125000 gives "02:05"; the minutes
     * field wraps at 60, so 3725000 also gives "02:05".
     */
    private @NotNull
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
    /**
     * Null until setupItemData runs; the icon refresh and the status callback both dereference it.
     */
    private PlayListItem currentItem;

    public PlayListItemView(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayListItemView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root puts the layout's children straight into this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_play_list_item_view, this);
        downloadStatusImageView = (ImageView) ViewUtilsKt.findView(this, R.id.item_download_status);
        titleView = (TextView) ViewUtilsKt.findView(this, R.id.item_title);
        durView = (TextView) ViewUtilsKt.findView(this, R.id.item_duration);
        loadingIndicatorView = (LoadingIndicatorView) ViewUtilsKt.findView(this, R.id.item_music_indicator);
    }

    /**
     * Status callbacks are registered while the row is attached to a window. A row attached
     * again shows the status its item got meanwhile.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        HSDownloadHammer.instance.registerListener(this);
        // The row may be attached before any item is bound, so the refresh is skipped until one
        // is.
        if (currentItem != null) {
            updateDownloadStatusIcon();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Each attach registers and each detach unregisters, so a detached row gets no callbacks
        // and registrations stay balanced.
        HSDownloadHammer.instance.unRegisterListener(this);
        super.onDetachedFromWindow();
    }

    public final void setSimpleDateFormat$hssubtask_release(@NotNull SimpleDateFormat format) {
        // Rejects null with an exception before the format is replaced.
        Intrinsics.checkParameterIsNotNull(format, "<set-?>");
        this.simpleDateFormat = format;
    }

    @NotNull
    public final SimpleDateFormat getSimpleDateFormat$hssubtask_release() {
        return simpleDateFormat;
    }

    /**
     * Stores the item first so that the icon refresh below reads the new item's download state.
     */
    public final void setupItemData(@NotNull PlayListItem item, boolean itemInPlay) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        currentItem = item;
        if (titleView != null) {
            (titleView).setText(item.getAudioItem().getTitle());
        }
        if (durView != null) {
            durView.setText(simpleDateFormat.format(item.getAudioItem().getCmsData().getDuration()));
        }

        updateDownloadStatusIcon();
        if (itemInPlay) {
            if (titleView != null) {
                titleView.setTextColor(getContext().getResources().getColor(R.color.theme_color));
            }
            if (durView != null) {
                durView.setTextColor(getContext().getResources().getColor(R.color.theme_color));
            }
            if (loadingIndicatorView != null) {
                loadingIndicatorView.setVisibility(VISIBLE);
            }
            // The animation follows the controller's global playing flag, so a row in play while
            // playback is paused shows a still indicator.
            if (AudioPlayerController.getInstance().isCurrentPlaying()) {
                if (loadingIndicatorView != null) {
                    BaseAnimatorDrawable playingDrawable = loadingIndicatorView.getAnimatorDrawable();
                    if (playingDrawable != null) {
                        playingDrawable.start();
                    }
                }
            } else if (loadingIndicatorView != null) {
                BaseAnimatorDrawable pausedDrawable = loadingIndicatorView.getAnimatorDrawable();
                if (pausedDrawable != null) {
                    pausedDrawable.stop();
                }
            }


        } else {
            // Rows not in play are reset to grey text, a hidden indicator and a stopped animation,
            // so a row bound again after being in play loses its highlight.
            if (titleView != null) {
                titleView.setTextColor(getContext().getResources().getColor(R.color._333));
            }
            if (durView != null) {
                durView.setTextColor(getContext().getResources().getColor(R.color._999));
            }
            if (loadingIndicatorView != null) {
                // INVISIBLE rather than GONE keeps the indicator's space, so the row's layout does
                // not shift between states.
                loadingIndicatorView.setVisibility(INVISIBLE);
            }
            if (loadingIndicatorView != null) {
                BaseAnimatorDrawable idleDrawable = loadingIndicatorView.getAnimatorDrawable();
                if (idleDrawable != null) {
                    idleDrawable.stop();
                }
            }
        }

    }

    /**
     * Shows the green icon only when a download item exists and its status is COMPLETED; any other
     * case, including a missing download item, restores the default image and hides it.
     */
    private void updateDownloadStatusIcon() {
        if (currentItem.getDownloadItem() != null
                && Intrinsics.areEqual(currentItem.getDownloadItem().getDownloadStatus(), DownloadItem.DownloadStatus.COMPLETED)) {
            if (downloadStatusImageView != null) {
                (downloadStatusImageView).setVisibility(VISIBLE);
            }
            if (downloadStatusImageView != null) {
                downloadStatusImageView.setImageResource(R.drawable.icon_download_done_green);
            }
        } else {
            if (downloadStatusImageView != null) {
                downloadStatusImageView.setImageResource(R.drawable.icon_download_done);
            }
            if (downloadStatusImageView != null) {
                (downloadStatusImageView).setVisibility(GONE);
            }

        }
    }

    @Override
    public void onDownloadingProgressChanged(@NotNull DownloadItem item, float downloadSpeed) {
        Intrinsics.checkParameterIsNotNull(item, "item");

    }

    @Override
    public void onDownloadItemStatusChanged(@NotNull DownloadItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        CharSequence itemId = item.getTaskId();
        // Both the task id and the subtask id must match, and TextUtils.equals counts two nulls as
        // equal; a change for task T1, subtask S2 updates only the row whose audio item has task
        // ID T1 and id S2.
        if (TextUtils.equals(itemId, this.currentItem.getAudioItem().getTask().getID())) {
            itemId = item.getSubtaskId();
            if (TextUtils.equals(itemId, this.currentItem.getAudioItem().getId())) {
                this.currentItem.updateDownloadStatus(item.getDownloadStatus());
                this.updateDownloadStatusIcon();
            }
        }
    }


}
