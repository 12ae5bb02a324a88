/*
 * Listening player with previous, play and next buttons and a center view that shows a loading
 * ring while audio is caching. The constructor inflates its layout, looks up the views the base
 * class reads through its getters, and routes the three button clicks to this object. onClick
 * forwards each tap to the listener the caller set for it. The first play tap also sends a
 * tracking event. Only PLAYING gets the pause icon; every other state shows play.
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
import com.quavivik.normandy.R;

import common.ActionTracker;

public class ExtensiveListeningAudioUI extends BaseListeningAudioUI implements View.OnClickListener {
    private ImageView playPreView;
    private ImageView playNextView;
    private ImageView playView;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView endTimeView;
    private ProgressBar loadingView;
    private View centerView;

    /**
     * Per instance, so each new widget tracks its own first play tap once.
     */
    private boolean firstPlay = true;

    private OnClickListener playPreListener;
    private OnClickListener playNextListener;
    private OnClickListener playListener;

    public ExtensiveListeningAudioUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Views must be looked up before setupSeekBar runs, because it reaches them through the
        // overridden getters.
        addView(inflate(getContext(), R.layout.extensive_listening_audio_ui, null));
        playPreView = (ImageView) findViewById(R.id.play_pre);
        playNextView = (ImageView) findViewById(R.id.play_next);
        playView = (ImageView) findViewById(R.id.play);
        seekBar = (SeekBar) findViewById(R.id.audio_play_progress);
        currentTimeView = (TextView) findViewById(R.id.current_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        loadingView = (ProgressBar) findViewById(R.id.audio_loading_progress);
        centerView = (View) findViewById(R.id.play_center_view);

        playView.setOnClickListener(this);
        playPreView.setOnClickListener(this);
        playNextView.setOnClickListener(this);
        setupSeekBar();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other id are ignored.
        switch (v.getId()) {
            case R.id.play_pre:
                if (playPreListener != null) {
                    playPreListener.onClick(v);
                }
                break;
            case R.id.play:
                // Only the first tap on play is tracked
                if (firstPlay) {
                    ActionTracker.getInstance().track(getContext(), "task_lesson_listen_start").send();
                }
                // The flag clears after the first tap even when no play listener is set, so that
                // tap is still the only one tracked.
                firstPlay = false;
                if (playListener != null) {
                    playListener.onClick(v);
                }
                break;

            case R.id.play_next:
                if (playNextListener != null) {
                    playNextListener.onClick(v);
                }
                break;
        }
    }

    @Override
    public int getPlayIcon(IHJAudioPlayerControl.PlayState playState) {
        switch (playState) {
            case INIT:
                return R.drawable.play_selector;

            case PLAYING:
                return R.drawable.pause_selector;

            case PAUSE:
            case COMPLETION:
            case EXCEPTION:
                return R.drawable.play_selector;
        }
        return R.drawable.play_selector;
    }

    @Override
    protected void setControlsVisible(boolean visible) {
        super.setControlsVisible(visible);
        // Changes the background on top of the base spinner toggle: a loading ring while loading,
        // transparent otherwise.
        centerView.setBackgroundResource(visible ? R.drawable.loading_round : R.drawable.transparent);
    }

    @Override
    public ImageView getPlayButton() {
        return playView;
    }

    @Override
    public SeekBar getSeekBar() {
        return seekBar;
    }

    @Override
    public TextView getCurrentTimeView() {
        return currentTimeView;
    }

    @Override
    public TextView getEndTimeView() {
        return endTimeView;
    }

    @Override
    public ProgressBar getLoadingView() {
        return loadingView;
    }

    public ImageView getPlayPreView() {
        return playPreView;
    }

    public ImageView getPlayNextView() {
        return playNextView;
    }

    /**
     * Passing null clears the listener, and that button's taps then do nothing beyond the click
     * itself.
     */
    public void setPlayPreOnClickListener(View.OnClickListener listener) {
        playPreListener = listener;
    }

    public void setPlayNextOnClickListener(View.OnClickListener listener) {
        playNextListener = listener;
    }

    public void setPlayOnClickListener(View.OnClickListener listener) {
        playListener = listener;
    }
}
