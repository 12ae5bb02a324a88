/*
 * Abstract audio control view that binds a SeekBar, a state icon, two time labels and an optional
 * ProgressBar to the shared AudioPlayerController, while subclasses supply the views and the icon
 * for each play state. Player callbacks drive it: position changes move the bar and the current
 * time, item changes reset the display, and state changes pick one of the show methods. While the
 * user drags the thumb, player position updates are ignored, and a single seek is issued when the
 * thumb is released. setupSeekBar installs the listener and the initial "00:00" texts, and it has
 * to be called for dragging to seek.
 */
package com.quavivik.content.listening.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.content.listening.R;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.core.AudioPlayerController;
import app.core.ToastUtils3;

public abstract class BaseListeningAudioUI extends HJBindableAudioUI {

    public BaseListeningAudioUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 绑定SeekBar
     */
    public abstract SeekBar registerBinding();

    /**
     * 状态图片显示控件
     */
    public abstract ImageView getStateImageView();

    /**
     * 根据当前播放状态,显示相应图片
     */
    public abstract int getStateImageResId(IHJAudioPlayerControl.PlayState state);

    /**
     * 显示当前播放时间
     */
    public abstract TextView getCurrentTimeView();

    /**
     * 显示总时长
     */
    public abstract TextView getTotalTimeView();

    /**
     * 可选, 进度条
     */
    public abstract ProgressBar getProgressBar();

    /**
     * Formats a millisecond count as minutes and seconds; the UTC zone set below stops the local
     * offset from shifting it, so 125000 gives 02:05. Minutes wrap after 59, so 3600000 gives
     * 00:00.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

    {
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * True while the user holds the thumb, so that onPositionChanged does not pull it back to the
     * playing position.
     */
    private boolean isTracking = false;


    public void setupSeekBar() {
        // 音轨进度
        registerBinding().setEnabled(false); // 初始化设置为false
        registerBinding().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here; progress set by the player is shown
                // through showCurrentTime instead.
                if (fromUser) {
                    getCurrentTimeView().setText(timeFormat.format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                // Seeking happens once, on release, rather than for every progress step during the
                // drag.
                seekTo(seekBar);
            }
        });
        getCurrentTimeView().setText("00:00");
        getTotalTimeView().setText("00:00");
    }

    public void seekTo(SeekBar seekBar) {
        // The progress is passed as the position directly, because the bar's max is set to the
        // duration from the same controller.
        AudioPlayerController.getInstance().seekTo(seekBar.getProgress());
    }

    @Override
    public void setAudioItem(AudioItemModel audioItem) {
        super.setAudioItem(audioItem);
        updateAudioItem(audioItem);
    }

    private void updateAudioItem(AudioItemModel audioItem) {
        // The bar is enabled only for a non-null item; the duration read here may still be 0
        // before preparation, which onPositionChanged makes up for later.
        this.audioItem = audioItem;
        registerBinding().setEnabled(audioItem != null);
        registerBinding().setMax(AudioPlayerController.getInstance().getDuration());
    }

    @Override
    public void onPositionChanged(int position) {
        if (!isTracking) {
            // A max of 0 means the duration was not known when the item was bound, so it is read
            // again before the progress is applied.
            if (registerBinding().getMax() == 0) {
                registerBinding().setMax(AudioPlayerController.getInstance().getDuration());
            }
            registerBinding().setProgress(position);
            showCurrentTime(position);
        }
    }

    private void showCurrentTime(int currentTiem) {
        getCurrentTimeView().setText(timeFormat.format(currentTiem));
    }

    private void showTotalTime() {
        getTotalTimeView().setText(timeFormat.format(AudioPlayerController.getInstance().getDuration()));
    }


    @Override
    public void setPlaylist(List<AudioItemModel> audioItems) {

    }

    @Override
    public void onItemChanged(AudioItemModel audioItem) {
        // Clears progress and current time first, then binds the new item and its duration.
        showInitState();
        updateAudioItem(audioItem);
    }

    @Override
    public void onBufferingUpdate(int status) {

    }

    @Override
    public void onStateChanged(IHJAudioPlayerControl.PlayState state) {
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
                showPausedState();
                break;
            case COMPLETION:
                showCompletionState();
                break;
            case EXCEPTION:
                showExceptionState();
                break;
        }
    }

    /**
     * Resets progress and the current time but leaves the total time label as it was.
     */
    protected void showInitState() {
        setProgressBarVisible(false);
        getStateImageView().setVisibility(View.VISIBLE);
        getStateImageView().setImageResource(getStateImageResId(AudioPlayerController.getInstance().getPlayState()));
        registerBinding().setProgress(0);
        getCurrentTimeView().setText("00:00");
    }

    protected void showPreparingState() {
        setProgressBarVisible(false);
        getStateImageView().setVisibility(View.VISIBLE);
        getStateImageView().setImageResource(getStateImageResId(AudioPlayerController.getInstance().getPlayState()));
    }

    /**
     * The spinner takes the place of the state icon while caching.
     */
    protected void showCachingState() {
        setProgressBarVisible(true);
        getStateImageView().setVisibility(View.GONE);
    }

    /**
     * Duration is known once playing, so the max, current time and total time are all refreshed
     * here.
     */
    protected void showPlayingState() {
        setProgressBarVisible(false);
        getStateImageView().setVisibility(View.VISIBLE);
        getStateImageView().setImageResource(getStateImageResId(AudioPlayerController.getInstance().getPlayState()));
        registerBinding().setMax(AudioPlayerController.getInstance().getDuration());
        showCurrentTime(AudioPlayerController.getInstance().getPosition());
        showTotalTime();
    }


    /**
     * Only the bar position is synced; both time labels keep their previous text.
     */
    protected void showPausedState() {
        setProgressBarVisible(false);
        getStateImageView().setVisibility(View.VISIBLE);
        getStateImageView().setImageResource(getStateImageResId(AudioPlayerController.getInstance().getPlayState()));
        registerBinding().setProgress(AudioPlayerController.getInstance().getPosition());
    }

    /**
     * Rewinds the display to zero without touching the total time.
     */
    protected void showCompletionState() {
        setProgressBarVisible(false);
        getCurrentTimeView().setText("00:00");
        getStateImageView().setVisibility(View.VISIBLE);
        getStateImageView().setImageResource(getStateImageResId(AudioPlayerController.getInstance().getPlayState()));
        registerBinding().setProgress(0);
    }

    /**
     * Also shows a toast that the audio could not be loaded, each time this state arrives.
     */
    protected void showExceptionState() {
        setProgressBarVisible(false);
        getStateImageView().setVisibility(View.VISIBLE);
        getStateImageView().setImageResource(getStateImageResId(AudioPlayerController.getInstance().getPlayState()));
        ToastUtils3.show(R.string.get_audio_failed);
    }

    @Override
    public void setUIListener(HJAudioUI.PlayerUIListener listener) {

    }

    @Override
    public void setSpeed(float speed) {

    }


    /**
     * getProgressBar may return null, in which case nothing is changed.
     */
    public void setProgressBarVisible(boolean isVisible) {
        if (getProgressBar() != null) {
            getProgressBar().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
