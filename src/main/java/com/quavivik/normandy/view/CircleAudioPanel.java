/*
 * A circular play/pause control bound to an audio item: it inflates a layout (subclass-supplied or
 * a default), styles a ring progress bar, and turns player state callbacks into button icon,
 * loading spinner and ring updates. A click asks the shared AudioPlayerManager to check
 * availability, and the asynchronous CallbackResult then pauses, or selects this panel's item and
 * plays. The last state from updatePlayState is kept so the click path knows whether a completed
 * or failed item must be set again.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quavivik.hsview.RoundProgressBar;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.normandy.R;

import java.util.List;

import common.AudioPlayerManager;
import app.core.DensityUtils;
import app.core.Logger;
import app.core.ToastUtils;

/**
 * 控制播放暂停以及显示播放进度状态.
 */
public abstract class CircleAudioPanel extends HJBindableAudioUI implements View.OnClickListener {

    private static final String TAG = "CircleAudioPanel";
    ImageButton playButton;

    /**
     * Ring maximum in the player's units; written by updateAudioItem and again by showPlaying from
     * the manager, and read by updateProgress to decide whether the ring is shown.
     */
    private int duration;
    private IHJAudioPlayerControl.PlayState playState = IHJAudioPlayerControl.PlayState.INIT;

    private final int layoutId;
    private final int playButtonId;
    private final int roundProgressId;
    private final int playIconId;
    private final int pauseIconId;
    private final int circleColor;
    private final int progressColor;
    private final RoundProgressBar roundProgressBar;
    private ProgressBar loadingBar;

    public CircleAudioPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // These abstract getters run while a subclass's own constructor and field initializers
        // have not yet run, so they must return values that don't depend on subclass instance
        // fields.
        layoutId = getLayoutId();
        playButtonId = getPlayButtonId();
        roundProgressId = getRoundProgressId();
        playIconId = getPlayIconId();
        pauseIconId = getPauseIconId();
        circleColor = getCircleColor();
        progressColor = getProgressColor();

        // Inflated into this view, so the ids looked up below are searched in the resolved layout.
        LayoutInflater.from(getContext()).inflate(resolveLayoutId(), this);

        playButton = (ImageButton) findViewById(resolvePlayButtonId());

        roundProgressBar = (RoundProgressBar) findViewById(resolveRoundProgressId());
        roundProgressBar.setCricleColor(resolveCircleColor());
        roundProgressBar.setCricleProgressColor(resolveProgressColor());
        roundProgressBar.setRoundWidth(DensityUtils.dp2px(getContext(), 1.0F));
        roundProgressBar.setRoundProgressWidth(DensityUtils.dp2px(getContext(), 2.0F));
        // Looked up by a fixed id rather than a subclass hook, so a custom layout may lack it;
        // setLoadingVisible tolerates the resulting null.
        loadingBar = (ProgressBar) findViewById(R.id.audio_loading_progress);

        playButton.setOnClickListener(this);
    }

    public CircleAudioPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each resolve helper treats a non-positive subclass value as use-the-default, e.g.
     * getLayoutId() returning 0 selects view_circle_audio.
     */
    private int resolveLayoutId() {
        return layoutId > 0 ? layoutId : R.layout.view_circle_audio;
    }

    private int resolvePlayButtonId() {
        return playButtonId > 0 ? playButtonId : R.id.audio_play_button;
    }

    private int resolveRoundProgressId() {
        return roundProgressId > 0 ? roundProgressId : R.id.audio_round_progress_bar;
    }

    private int resolvePlayIconId() {
        return playIconId > 0 ? playIconId : R.drawable.icon_listen_play;
    }

    private int resolvePauseIconId() {
        return pauseIconId > 0 ? pauseIconId : R.drawable.icon_listen_pause;
    }

    /**
     * Colors have no fallback: the subclass value is used as is.
     */
    private int resolveCircleColor() {
        return circleColor;
    }

    private int resolveProgressColor() {
        return progressColor;
    }

    protected abstract int getProgressColor();

    protected abstract int getCircleColor();

    protected abstract int getPauseIconId();

    protected abstract int getPlayIconId();

    protected abstract int getRoundProgressId();

    protected abstract int getPlayButtonId();

    protected abstract int getLayoutId();

    private void setLoadingVisible(boolean isVisible) {
        if (loadingBar != null) {
            loadingBar.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    @Override
    public void updateProgress(int i) {
        Logger.debug(TAG, "updateProcess = " + i + " / " + duration);
        // The ring is shown only when both the position and the known duration are positive;
        // position 0, or a duration still 0 before any item or PLAYING state, hides it.
        if (i > 0 && duration > 0) {
            roundProgressBar.setVisibility(View.VISIBLE);
            roundProgressBar.setStartRadian(-90);
            roundProgressBar.setProgress(i);
            roundProgressBar.setTextIsDisplayable(false);
        } else {
            roundProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateBufferProgress(int i) {

    }

    @Override
    public void updateSpeed(float v) {

    }

    @Override
    public void updateAudioItem(AudioItemModel audioItem) {
        duration = audioItem.getDuration();
    }

    @Override
    public void updateAudioList(List<AudioItemModel> audioItems) {

    }

    @Override
    public void setUIListener(HJAudioUI.UIListener listener) {

    }

    @Override
    public void updatePlayState(IHJAudioPlayerControl.PlayState playState) {
        // The state is recorded first so CallbackResult sees it; PREPARING, COMPLETION and
        // EXCEPTION all fall back to the initial look, with EXCEPTION adding a toast.
        this.playState = playState;
        Logger.debug(TAG, "playState = " + playState);
        switch (playState) {
            case INIT:
                showInit();
                break;
            case PREPARING:
                showPreparing();
                break;
            case CACHING:
                showCaching();
                break;
            case PLAYING:
                showPlaying();
                break;
            case PAUSE:
                showPaused();
                break;
            case COMPLETION:
                showCompletion();
                break;
            case EXCEPTION:
                showError();
                ToastUtils.show(R.string.get_audio_failed);
                break;
        }
    }

    /**
     * Play icon, no spinner, ring progress zeroed; shared by several states.
     */
    protected void showInit() {
        setLoadingVisible(false);
        playButton.setVisibility(View.VISIBLE);
        playButton.setImageResource(resolvePlayIconId());
        roundProgressBar.setProgress(0);
    }

    protected void showPreparing() {
        showInit();
    }

    /**
     * Replaces the button with the loading spinner while buffering.
     */
    protected void showCaching() {
        setLoadingVisible(true);
        playButton.setVisibility(View.GONE);
    }

    protected void showPlaying() {
        setLoadingVisible(false);
        playButton.setVisibility(View.VISIBLE);
        // Duration is re-read from the manager here so the ring maximum matches the item actually
        // playing.
        duration = AudioPlayerManager.getInstance().getDuration();
        roundProgressBar.setMax(duration);
        playButton.setImageResource(resolvePauseIconId());
    }

    protected void showPaused() {
        setLoadingVisible(false);
        playButton.setVisibility(View.VISIBLE);
        playButton.setImageResource(resolvePlayIconId());
        // The ring is set to the manager's current position so it stays where playback paused.
        roundProgressBar.setProgress(AudioPlayerManager.getInstance().getCurrentPosition());
    }

    protected void showCompletion() {
        showInit();
    }

    protected void showError() {
        showInit();
    }

    @Override
    public void onClick(View v) {
        togglePlayback();
    }

    /**
     * 切换播放状态.
     */
    protected void togglePlayback() {
        // The toggle happens only in the callback, after the manager reports availability.
        AudioPlayerManager.getInstance().checkAvailability(new CallbackResult());
    }

    private class CallbackResult implements AudioPlayerManager.Callback {

        @Override
        public void onResult(Boolean result) {
            // A false availability result leaves playback untouched.
            if (!result) {
                return;
            }
            // Stop current playing narrative
            if (!isBound() && AudioPlayerManager.getInstance().isPlaying()) {
                AudioPlayerManager.getInstance().stop();
            }

            // If still playing, this tap pauses; otherwise play is called, and a COMPLETION or
            // EXCEPTION state makes the item be set again even when it matches the manager's
            // current one.
            if (AudioPlayerManager.getInstance().isPlaying()) {
                AudioPlayerManager.getInstance().pause();
            } else {
                // Current AudioItemModel is not match or playing has completed, so reset current item.
                boolean isCurrentItem = AudioPlayerManager.getInstance().getCurrentItem() != null
                        && AudioPlayerManager.getInstance().getCurrentItem().isSameItem(audioItem);
                if (!isCurrentItem || playState == IHJAudioPlayerControl.PlayState.COMPLETION
                        || playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                    AudioPlayerManager.getInstance().setCurrentItem(CircleAudioPanel.this.audioItem);
                }
                AudioPlayerManager.getInstance().play();
            }
        }
    }

}
