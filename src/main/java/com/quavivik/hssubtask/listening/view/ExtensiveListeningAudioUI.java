/*
 * Bottom player bar for extensive listening, with previous, play, next, play-mode and play-list
 * buttons, a seek bar, time labels and a loading spinner. The constructor inflates the layout and
 * routes every button's clicks through one onClick, which forwards each click to a listener the
 * host set with the matching setter. The overridden getters hand these views to
 * BaseListeningAudioUI, and getStateImageResId picks the play or pause drawable for a player
 * state. seekTo asks ListeningNetworkHelper whether the current audio can play before letting a
 * seek through.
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
import com.quavivik.hssubtask.listening.PlayModeHelper;

import app.core.AudioPlayerController;
import app.core.ListeningNetworkHelper;
import app.core.ShareReporter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ExtensiveListeningAudioUI extends BaseListeningAudioUI  implements View.OnClickListener {
    private ImageView playPreView;
    private ImageView playNextView;
    private ImageView playView;
    private SeekBar progressSeekBar;
    private TextView currentTimeView;
    private TextView endTimeView;
    private ProgressBar loadingProgress;
    private View playCenterView;

    private ImageView playModeView;
    private ImageView playListView;

    /**
     * Host-supplied click handlers, one per button; each stays null until its setter is called,
     * and until then onClick does nothing for that button.
     */
    private OnClickListener playPreListener;
    private OnClickListener playNextListener;
    private OnClickListener playListener;
    private OnClickListener playListListener;
    private OnClickListener playModeListener;

    /**
     * Makes the listen-start event go out at most once per view instance, on the first accepted
     * play click.
     */
    private boolean isFirstPlay = true;

    public ExtensiveListeningAudioUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(View.inflate(getContext(), R.layout.extensive_listening_audio_ui, null));
        playPreView = findViewById(R.id.play_pre);
        playNextView = findViewById(R.id.play_next);
        playView = findViewById(R.id.play);
        progressSeekBar = findViewById(R.id.audio_play_progress);
        currentTimeView = findViewById(R.id.current_time);
        endTimeView = findViewById(R.id.end_time);
        loadingProgress = findViewById(R.id.audio_loading_progress);
        playCenterView = findViewById(R.id.play_center_view);
        playModeView = findViewById(R.id.play_mode_bt);
        playListView = findViewById(R.id.play_list_bt);
        playView.setOnClickListener(this);
        playPreView.setOnClickListener(this);
        playNextView.setOnClickListener(this);
        playModeView.setOnClickListener(this);
        playListView.setOnClickListener(this);
        setupSeekBar();
        // Draws the current play mode into its button once, at construction.
        PlayModeHelper.Companion.showPlayModeIntoView(playModeView, PlayModeHelper.ImageFrom.EXTENSIVE_BOTTOM_DETAIL);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_pre) {
            if (null != playPreListener) {
                playPreListener.onClick(v);
            }

        } else if (id == R.id.play) {
            // A play click is dropped when isCurrentlyPlaying() returns false, before the event or
            // the host listener runs.
            if (!isCurrentlyPlaying()) {
                return;
            }
            if (isFirstPlay) {

                ShareReporter.getInstance().event(getContext(), "task_lesson_listen_start").send();
            }
            isFirstPlay = false;
            if (null != playListener) {
                playListener.onClick(v);
            }

        } else if (id == R.id.play_next) {
            if (null != playNextListener) {
                playNextListener.onClick(v);
            }

        } else if (id == R.id.play_list_bt) {
            if (null != playListListener) {
                playListListener.onClick(v);
            }

        } else if (id == R.id.play_mode_bt) {
            if (null != playModeListener) {
                playModeListener.onClick(v);
            }

        }
    }

    @Override
    public int getStateImageResId(IHJAudioPlayerControl.PlayState state) {

        // Only PLAYING maps to the pause drawable; INIT, PAUSE, COMPLETION, EXCEPTION and any
        // other state show the play drawable.
        switch (state) {
            case INIT:
                return R.drawable.play_selector;
            case PLAYING:
                return R.drawable.pause_selector;
            case PAUSE:
            case COMPLETION:
            case EXCEPTION:
                return R.drawable.play_selector;
            default:
                return R.drawable.play_selector;
        }
    }

    @Override
    public void setProgressBarVisible(boolean visible) {
        super.setProgressBarVisible(visible);
        // The center view behind the play button gets the round loading background while the
        // spinner shows, and a transparent one otherwise.
        playCenterView.setBackgroundResource(visible ? R.drawable.loading_round : R.drawable.transparent);

    }

    @Override
    public void seekTo(SeekBar seekBar) {
        // The network check runs only when this UI has an audio item and the player has a current
        // item; otherwise the seek goes straight to the player.
        if (getAudioItem() != null &&
                AudioPlayerController.getInstance().getCurrentItem() != null) {
            if (ListeningNetworkHelper.Companion.isAudioCanPlay(getAudioItem())) {
                AudioPlayerController.getInstance().seekTo(seekBar.getProgress());
            } else {
                // When the audio cannot play yet, the callback receives a Boolean: true lets the
                // seek through, and false snaps the bar back to 0.
                ListeningNetworkHelper.Companion.checkMobileNetworkOptionEnable(getAudioItem(), new Function1() {

                    @Override public Object invoke(Object o) {
                        return handleCheckResult(((Boolean)o).booleanValue());
                    }

                    public Unit handleCheckResult(boolean downloaded) {
                        if (downloaded) {
                            AudioPlayerController.getInstance().seekTo(seekBar.getProgress());
                        } else {
                            seekBar.setProgress(0);
                        }

                        return null;
                    }
                });
            }

        } else {
            AudioPlayerController.getInstance().seekTo(seekBar.getProgress());
        }
    }

    public ImageView getPlayPreView() {
        return playPreView;
    }

    @Override
    public ImageView getStateImageView() {
        return playView;

    }

    /**
     * Supplies the progress seek bar to the base class.
     */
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


    public ImageView getPlayNextView() {
        return playNextView;
    }

    public ImageView getPlayModeView() {
        return playModeView;
    }

    /**
     * Each setter replaces any previous listener for its button; passing null stops forwarding for
     * that button.
     */
    public void setPlayPreOnClickListener(View.OnClickListener listener) {
        this.playPreListener = listener;
    }

    public void setPlayNextOnClickListener(View.OnClickListener listener) {
        this.playNextListener = listener;
    }

    public void setPlayOnClickListener(View.OnClickListener listener) {
        this.playListener = listener;
    }

    public void setPlayShowPlayListClickListener(View.OnClickListener listener) {
        this.playListListener = listener;
    }

    public void setPlayModeClickListener(View.OnClickListener listener) {
        this.playModeListener = listener;
    }

}
