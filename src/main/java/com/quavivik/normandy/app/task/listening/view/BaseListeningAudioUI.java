/*
 * An abstract audio widget that mirrors the shared AudioPlayerManager's state onto a seek bar, two
 * time labels, a play-state icon and an optional loading view, all supplied by subclasses through
 * the abstract getters. Player callbacks (progress, play state, item change) drive the views,
 * while user drags on the seek bar send seekTo back to the manager, gated by PlayConfirmHelper
 * when a host and a current audio exist. The seeking flag is shared between the seek listener and
 * onProgressUpdate so playback ticks do not fight a drag. initProgressControls calls the abstract
 * getters, so subclasses must have their views ready before calling it.
 */
package com.quavivik.normandy.app.task.listening.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.normandy.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import common.AudioPlayerManager;
import common.Function1;
import common.PlayConfirmHelper;
import common.TimeFormatUtil;
import app.core.ToastUtil;
import common.Unit;

/**
 * 听力音频组件基类
 *
 */

public abstract class BaseListeningAudioUI extends HJBindableAudioUI {

    /**
     * Positions are milliseconds formatted as a Date in UTC. Minutes wrap at 60, so 3,725,000 ms
     * shows "02:05".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

    {
        // Without UTC the local zone offset would be added to every position, e.g. in a +05:30
        // zone 0 ms would show "30:00".
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public BaseListeningAudioUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True from touch start to touch stop; onProgressUpdate ignores player ticks while it is set
     * so the thumb stays under the finger.
     */
    private boolean seeking = false;

    /**
     * The bar starts disabled and is enabled by updateAudioItem only once a non-null item is
     * bound.
     */
    public void initProgressControls() {
        getSeekBar().setEnabled(false);
        getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here; programmatic progress from
                // onProgressUpdate sets the label through showCurrentTime instead.
                if (fromUser) {
                    getCurrentTimeView().setText(TimeFormatUtil.formatTime(progress, "mm:ss"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Cleared before seeking so that progress ticks after the seek are applied again.
                seeking = false;

                // Seeking may need the user's confirmation first; on refusal the bar jumps back to the start.
                if (getHost() != null && AudioPlayerManager.getInstance().getCurrentAudio() != null) {
                    if (PlayConfirmHelper.INSTANCE.isConfirmed(getHost())) {
                        AudioPlayerManager.getInstance().seekTo(seekBar.getProgress());
                    } else {
                        PlayConfirmHelper.INSTANCE.requestConfirm(getHost(), new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean aBoolean) {
                                if (aBoolean) {
                                    AudioPlayerManager.getInstance().seekTo(seekBar.getProgress());
                                } else {
                                    seekBar.setProgress(0);
                                }
                                return null;
                            }
                        });
                    }
                } else {
                    AudioPlayerManager.getInstance().seekTo(seekBar.getProgress());
                }
            }
        });
        getCurrentTimeView().setText("00:00");
        getTotalTimeView().setText("00:00");
    }

    public abstract SeekBar getSeekBar();

    public abstract TextView getCurrentTimeView();

    public abstract TextView getTotalTimeView();

    public abstract ImageView getPlayStateIcon();

    public abstract ProgressBar getLoadingView();

    /**
     * Callers pass the manager's current play state, not the state argument of onPlayStateChanged.
     */
    public abstract int getStateIconRes(IHJAudioPlayerControl.PlayState playState);

    @Override
    public void setAudioItem(AudioItemModel model) {
        super.setAudioItem(model);
        // Runs after super so the seek bar's enabled state and max follow the newly bound item.
        updateAudioItem(model);
    }

    /**
     * If the duration is still 0 here, onProgressUpdate sets the max again on the first tick that
     * finds it at 0.
     */
    private void updateAudioItem(AudioItemModel model) {
        audioItem = model;
        getSeekBar().setEnabled(model != null);
        getSeekBar().setMax(AudioPlayerManager.getInstance().getDuration());
    }

    @Override
    public void onProgressUpdate(int position) {
        if (seeking) {
            return;
        }
        // SeekBar clamps progress to its max, so with max 0 every position would show as 0 until
        // the duration is re-read.
        if (getSeekBar().getMax() == 0) {
            getSeekBar().setMax(AudioPlayerManager.getInstance().getDuration());
        }
        getSeekBar().setProgress(position);
        showCurrentTime(position);
    }

    private void showCurrentTime(int position) {
        getCurrentTimeView().setText(dateFormat.format(position));
    }

    private void showTotalTime() {
        getTotalTimeView().setText(dateFormat.format(AudioPlayerManager.getInstance().getDuration()));
    }

    @Override
    public void onPlayListUpdate(List<AudioItemModel> list) {

    }

    @Override
    public void onAudioItemChanged(AudioItemModel model) {
        // The reset comes first so the old item's progress and time are cleared before the new
        // item is bound.
        showInitState();
        updateAudioItem(model);
    }

    @Override
    public void onNetSpeedChanged(float netSpeed) {

    }

    @Override
    public void onPlayStateChanged(IHJAudioPlayerControl.PlayState state) {
        // States not listed fall to default and leave the views unchanged.
        switch (state) {
            case INIT:
                showInitState();
                break;
            case PREPARING:
                showPreparingState();
                break;
            case CACHING:
                showCachingState();
                break;
            case PLAYING:
                showPlayingState();
                break;
            case PAUSE:
                showPauseState();
                break;
            case COMPLETION:
                showCompletionState();
                break;
            case EXCEPTION:
                showExceptionState();
                break;
            default:
                break;
        }
    }

    /**
     * Resets the bar and current-time label to zero but leaves the total-time label as it was.
     */
    protected void showInitState() {
        setLoadingVisible(false);
        getPlayStateIcon().setVisibility(View.VISIBLE);
        getPlayStateIcon().setImageResource(getStateIconRes(AudioPlayerManager.getInstance().getPlayState()));
        getSeekBar().setProgress(0);
        getCurrentTimeView().setText("00:00");
    }

    protected void showPreparingState() {
        setLoadingVisible(false);
        getPlayStateIcon().setVisibility(View.VISIBLE);
        getPlayStateIcon().setImageResource(getStateIconRes(AudioPlayerManager.getInstance().getPlayState()));
    }

    /**
     * While caching, the spinner replaces the play-state icon rather than sitting beside it.
     */
    protected void showCachingState() {
        setLoadingVisible(true);
        getPlayStateIcon().setVisibility(View.GONE);
    }

    /**
     * Each start or resume re-reads the duration and position, so max, current label and total
     * label are refreshed together.
     */
    protected void showPlayingState() {
        setLoadingVisible(false);
        getPlayStateIcon().setVisibility(View.VISIBLE);
        getPlayStateIcon().setImageResource(getStateIconRes(AudioPlayerManager.getInstance().getPlayState()));
        getSeekBar().setMax(AudioPlayerManager.getInstance().getDuration());
        showCurrentTime(AudioPlayerManager.getInstance().getCurrentPosition());
        showTotalTime();
    }

    /**
     * Syncs the bar to the paused position but does not update the current-time label.
     */
    protected void showPauseState() {
        setLoadingVisible(false);
        getPlayStateIcon().setVisibility(View.VISIBLE);
        getPlayStateIcon().setImageResource(getStateIconRes(AudioPlayerManager.getInstance().getPlayState()));
        getSeekBar().setProgress(AudioPlayerManager.getInstance().getCurrentPosition());
    }

    /**
     * Completion rewinds both the bar and the current-time label to zero; the total time stays
     * shown.
     */
    protected void showCompletionState() {
        setLoadingVisible(false);
        getCurrentTimeView().setText("00:00");
        getPlayStateIcon().setVisibility(View.VISIBLE);
        getPlayStateIcon().setImageResource(getStateIconRes(AudioPlayerManager.getInstance().getPlayState()));
        getSeekBar().setProgress(0);
    }

    protected void showExceptionState() {
        setLoadingVisible(false);
        getPlayStateIcon().setVisibility(View.VISIBLE);
        getPlayStateIcon().setImageResource(getStateIconRes(AudioPlayerManager.getInstance().getPlayState()));
        ToastUtil.show(R.string.get_audio_failed);
    }

    @Override
    public void setUIListener(HJAudioUI.UIListener listener) {

    }

    @Override
    public void onNetStateChanged(int netStateCode) {

    }

    /**
     * The loading view is optional; subclasses may return null, in which case visibility changes
     * are skipped.
     */
    protected void setLoadingVisible(boolean visible) {
        if (getLoadingView()!=null) {
            getLoadingView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
