/*
 * Shows one audio player bar for intensive listening: it inflates its layout and hands the play
 * button, seek bar, time labels and loading spinner to the base class through the overridden
 * getters. Clicks on the play button and the action label both arrive at onClick, which sends a
 * start event on the first play click and then passes the click to a listener set from outside.
 * seekTo passes the seek bar's progress to the shared controller's setSpeed, and first runs a
 * network check when both this view and the controller have an item.
 */
package com.quavivik.hssubtask.listening.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.content.listening.view.BaseListeningAudioUI;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hssubtask.R;

import app.core.AudioPlayerController;
import kotlin.jvm.functions.Function1;
import app.core.ListeningNetworkHelper;
import app.core.ShareReporter;
import kotlin.Unit;

public class IntensiveListeningAudioUI extends BaseListeningAudioUI implements View.OnClickListener {
    private SeekBar progressSeekBar;
    private ImageView playButton;
    private TextView actionTextView;
    private ProgressBar loadingProgress;
    private TextView currentTimeView;
    private TextView endTimeView;

    private View.OnClickListener playClickListener;
    private View.OnClickListener actionClickListener;

    /**
     * 用来判断是不是第一次点击播放，需要进行统计
     */
    private boolean firstPlayClick = true;

    public IntensiveListeningAudioUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The root is inflated without a parent and then added, so it gets this container's
        // default layout params rather than the ones written in its XML.
        this.addView(inflate(getContext(), R.layout.intensive_listening_audio_ui, null));
        playButton = (ImageView) findViewById(R.id.play);
        progressSeekBar = (SeekBar) findViewById(R.id.audio_play_progress);
        currentTimeView = (TextView) findViewById(R.id.current_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        actionTextView = (TextView) findViewById(R.id.intensive_action_text_view);
        loadingProgress = (ProgressBar) findViewById(R.id.audio_loading_progress);

        // Both clickable views share this one listener; onClick tells them apart by view id.
        playButton.setOnClickListener(this);
        actionTextView.setOnClickListener(this);

        setupSeekBar();
    }

    @Override
    public void seekTo(final SeekBar seekBar) {
        // Only when an audio item is bound and the controller has a current item can network rules
        // block the change; otherwise the progress is applied at once.
        if (getAudioItem() != null && AudioPlayerController.getInstance().getCurrentItem() != null) {
            if (ListeningNetworkHelper.Companion.isAudioCanPlay(getAudioItem())) {
                AudioPlayerController.getInstance().setSpeed(seekBar.getProgress());
            } else {
                // The check answers through the callback: true applies the progress, false puts
                // the bar back to 0 so it does not show a value that was never applied.
                ListeningNetworkHelper.Companion.checkMobileNetworkOptionEnable(getAudioItem(), new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean cached) {
                        if (cached) {
                            AudioPlayerController.getInstance().setSpeed(seekBar.getProgress());
                        } else {
                            seekBar.setProgress(0);
                        }
                        return null;
                    }
                });
            }
        } else {
            AudioPlayerController.getInstance().setSpeed(seekBar.getProgress());
        }
    }

    @Override
    public ImageView getStateImageView() {
        return playButton;
    }

    @Override
    public SeekBar registerBinding() {
        return progressSeekBar;
    }

    @Override
    public TextView getCurrentTimeView() {
        return currentTimeView;
    }

    @Override
    public TextView getTotalTimeView() {
        return endTimeView;
    }

    @Override
    public ProgressBar getProgressBar() {
        return loadingProgress;
    }

    @Override
    public int getStateImageResId(IHJAudioPlayerControl.PlayState state) {
        // Only PLAYING shows the pause icon; every other state, including any not listed here
        // through default, shows the play icon.
        switch (state) {
            case INIT:
                return R.drawable.play_play_18;
            case PLAYING:
                return R.drawable.play_pause_18;
            case PAUSE:
            case COMPLETION:
            case EXCEPTION:
                return R.drawable.play_play_18;
            default:
                return R.drawable.play_play_18;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play) {
            // The start event is sent once per view instance, because the flag is cleared straight
            // after and nothing here sets it back.
            if (firstPlayClick) {
                ShareReporter.getInstance().event(getContext(), "task_writing_listen_start").send();
            }
            firstPlayClick = false;
            // With no listener set, a play click only does the reporting above.
            if (playClickListener != null) {
                playClickListener.onClick(v);
            }
        } else if (id == R.id.intensive_action_text_view) {
            if (actionClickListener != null) {
                actionClickListener.onClick(v);
            }
        }
    }

    public void setActionTextViewText(String text) {
        actionTextView.setText(text);
    }

    public void setPlayOnClickListener(OnClickListener clickListener) {
        this.playClickListener = clickListener;
    }

    public void setActionOnClickListener(OnClickListener clickListener) {
        this.actionClickListener = clickListener;
    }

    public TextView getActionTextView() {
        return actionTextView;
    }
}
