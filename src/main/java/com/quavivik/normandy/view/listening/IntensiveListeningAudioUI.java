/*
 * Listening player with a play button and an action text button, built on the shared seek-bar and
 * play-state handling of BaseListeningAudioUI. The constructor inflates the layout, keeps
 * references to the views the base class reads through its getters, and sends both clicks to
 * onClick. onClick forwards each to the listener the caller supplied. The first play tap on an
 * instance also sends a tracking event with its own event name. The icon shows pause only in
 * PLAYING and play in every other state.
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

public class IntensiveListeningAudioUI extends BaseListeningAudioUI implements View.OnClickListener {

    private ImageView playView;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView endTimeView;
    private ProgressBar loadingView;
    private TextView actionTextView;
    /**
     * Cleared on the first play tap whether or not a play listener is set, so only that tap is
     * tracked for this instance.
     */
    private boolean firstPlay = true;

    private OnClickListener playListener;
    private OnClickListener actionListener;

    public IntensiveListeningAudioUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated and added before any lookup, since findViewById searches this
        // view's children.
        addView(inflate(getContext(), R.layout.intensive_listening_audio_ui, null));
        playView = (ImageView) findViewById(R.id.play);
        seekBar = (SeekBar) findViewById(R.id.audio_play_progress);
        currentTimeView = (TextView) findViewById(R.id.current_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        actionTextView = (TextView) findViewById(R.id.intensive_action_text_view);
        loadingView = (ProgressBar) findViewById(R.id.audio_loading_progress);

        playView.setOnClickListener(this);
        actionTextView.setOnClickListener(this);
        // Runs last because it calls the overridden getters, which return the fields assigned
        // above.
        setupSeekBar();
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

    @Override
    public int getPlayIcon(IHJAudioPlayerControl.PlayState playState) {
        switch (playState) {
            case INIT:
                return R.drawable.play_play_18;

            case PLAYING:
                return R.drawable.play_pause_18;

            case PAUSE:
            case COMPLETION:
            case EXCEPTION:
                return R.drawable.play_play_18;
        }
        return R.drawable.play_play_18;
    }

    @Override
    public void onClick(View v) {
        // Taps on any other view id are ignored.
        switch (v.getId()) {
            case R.id.play:
                // Only the first tap on play is tracked
                if (firstPlay) {
                    ActionTracker.getInstance().track(getContext(), "task_writing_listen_start").send();
                }
                firstPlay = false;
                if (playListener != null) {
                    playListener.onClick(v);
                }
                break;

            case R.id.intensive_action_text_view:
                if (actionListener != null) {
                    actionListener.onClick(v);
                }
                break;
        }
    }

    /**
     * Sets only the label; the action still goes to whichever listener setActionOnClickListener
     * last stored.
     */
    public void setActionTextViewText(String text) {
        this.actionTextView.setText(text);
    }

    public void setPlayOnClickListener(View.OnClickListener listener) {
        playListener = listener;
    }

    /**
     * Null clears the listener, so action taps then do nothing.
     */
    public void setActionOnClickListener(View.OnClickListener listener) {
        this.actionListener = listener;
    }

    public TextView getActionTextView() {
        return actionTextView;
    }


}
