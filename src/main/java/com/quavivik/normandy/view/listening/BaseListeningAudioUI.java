/*
 * Abstract player widget that keeps a seek bar, two mm:ss time labels, a play button and an
 * optional loading spinner in step with the shared AudioPlayerManager, while subclasses supply
 * those views and the icon for each play state. Player progress ticks move the bar and the
 * current-time label unless the user is dragging. A drag updates the label live and seeks the
 * player only on release. Each play-state change goes to one show method that reads the play
 * state, duration or position back from the manager. Subclasses must create their views before
 * calling setupSeekBar, because it goes through the abstract getters.
 */
package com.quavivik.normandy.view.listening;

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
import common.TimeFormatUtils;
import app.core.ToastUtils;

public abstract class BaseListeningAudioUI extends HJBindableAudioUI {

    /**
     * True from touch start to touch release on the seek bar; updateProgress skips its work while
     * it is set, so player ticks do not move the thumb out from under the user's finger.
     */
    private boolean tracking = false;
    /**
     * Formats a millisecond count as if it were a time since the epoch, so 75000 ms gives "01:15".
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

    {
        // UTC keeps the local time-zone offset out of the formatted result, so zero milliseconds
        // shows "00:00" in every zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public BaseListeningAudioUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract SeekBar getSeekBar();

    /**
     * The bar starts disabled and only becomes usable once setAudioItem receives a non-null item.
     * Both labels are reset to "00:00".
     */
    public void setupSeekBar() {
        getSeekBar().setEnabled(false);
        getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags update the label here; programmatic setProgress calls in
                    // updateProgress set the label themselves through setCurrentTime.
                    getCurrentTimeView().setText(TimeFormatUtils.formatTime(progress, "mm:ss"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // One seek per gesture, sent on release with the bar's progress, which is in
                // milliseconds because the max is set from the player's duration.
                AudioPlayerManager.getInstance().seekTo(seekBar.getProgress());
            }
        });

        getCurrentTimeView().setText("00:00");
        getEndTimeView().setText("00:00");
    }


    public abstract TextView getCurrentTimeView();

    public abstract TextView getEndTimeView();

    @Override
    public void setAudioItem(AudioItemModel audioItem) {
        super.setAudioItem(audioItem);
        // A null item disables seeking again, so clearing the item also locks the bar.
        getSeekBar().setEnabled(audioItem != null);
    }

    @Override
    public void onAudioItemChanged(AudioItemModel audioItemModel) {

    }


    @Override
    public void onAudioListChanged(List<AudioItemModel> mp3list) {

    }


    @Override
    public void updateProgress(int progress) {
        if (!tracking) {
            // The max is filled in lazily on the first tick if PLAYING has not set it yet. If the
            // duration is still 0, this check runs again on the next tick.
            if (getSeekBar().getMax() == 0) {
                getSeekBar().setMax(AudioPlayerManager.getInstance().getDuration());
            }
            getSeekBar().setProgress(progress);
            setCurrentTime(progress);
        }
    }

    @Override
    public void onMaxChanged(int max) {

    }


    @Override
    public void onPercentChanged(float percent) {

    }


    @Override
    public void setUIListener(HJAudioUI.UIListener hjAudioUIListener) {

    }

    /**
     * Shows the given position as mm:ss in the current time view.
     *
     * @param msec position in milliseconds
     */
    private void setCurrentTime(int msec) {
        getCurrentTimeView().setText(timeFormat.format(msec));
    }

    /**
     * Shows the track duration as mm:ss in the end time view.
     */
    private void showDuration() {
        getEndTimeView().setText(timeFormat.format(AudioPlayerManager.getInstance().getDuration()));
    }

    public abstract ProgressBar getLoadingView();

    /**
     * States with no case below, such as any not listed, leave the widget unchanged.
     */
    @SuppressWarnings("incomplete-switch")
    @Override
    public void onPlayStateChanged(IHJAudioPlayerControl.PlayState state) {
        switch (state) {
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
                break;
        }
    }

    public abstract ImageView getPlayButton();

    public abstract int getPlayIcon(IHJAudioPlayerControl.PlayState playState);

    protected void showInit() {
        setControlsVisible(false);
        getPlayButton().setVisibility(View.VISIBLE);
        // The icon is chosen from the manager's current state, not from the state passed to
        // onPlayStateChanged.
        getPlayButton().setImageResource(getPlayIcon(AudioPlayerManager.getInstance().getPlayState()));
        getSeekBar().setProgress(0);
        getCurrentTimeView().setText("00:00");
    }

    protected void showPreparing() {
        setControlsVisible(false);
        getPlayButton().setVisibility(View.VISIBLE);
        getPlayButton().setImageResource(getPlayIcon(AudioPlayerManager.getInstance().getPlayState()));
    }

    protected void showCaching() {
        setControlsVisible(true);
        getPlayButton().setVisibility(View.GONE);
    }

    protected void showPlaying() {
        setControlsVisible(false);
        getPlayButton().setVisibility(View.VISIBLE);
        getPlayButton().setImageResource(getPlayIcon(AudioPlayerManager.getInstance().getPlayState()));
        // Refreshing the max here keeps the bar scaled to the current track's duration each time
        // playback starts.
        getSeekBar().setMax(AudioPlayerManager.getInstance().getDuration());
        setCurrentTime(AudioPlayerManager.getInstance().getCurrentPosition());
        showDuration();
    }

    protected void showPaused() {
        setControlsVisible(false);
        getPlayButton().setVisibility(View.VISIBLE);
        getPlayButton().setImageResource(getPlayIcon(AudioPlayerManager.getInstance().getPlayState()));
        // Only the bar moves here; the current-time label keeps the last value written by a tick
        // or a drag.
        getSeekBar().setProgress(AudioPlayerManager.getInstance().getCurrentPosition());
    }

    /**
     * Completion rewinds the bar and label to zero but leaves the end-time label showing the last
     * duration.
     */
    protected void showCompletion() {
        setControlsVisible(false);
        getCurrentTimeView().setText("00:00");
        getPlayButton().setVisibility(View.VISIBLE);
        getPlayButton().setImageResource(getPlayIcon(AudioPlayerManager.getInstance().getPlayState()));
        getSeekBar().setProgress(0);
    }

    protected void showError() {
        setControlsVisible(false);
        getPlayButton().setVisibility(View.VISIBLE);
        getPlayButton().setImageResource(getPlayIcon(AudioPlayerManager.getInstance().getPlayState()));
        // Besides resetting the button, an error shows a toast with the audio-failed message.
        ToastUtils.show(R.string.get_audio_failed);
    }

    /**
     * Shows or hides the loading progress view.
     *
     * @param visible whether the loading progress view is shown
     */
    protected void setControlsVisible(boolean visible) {
        // A subclass with no loading view may return null here, and the call then does nothing.
        if (getLoadingView() != null) {
            getLoadingView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


}
