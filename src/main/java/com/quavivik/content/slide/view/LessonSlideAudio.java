/*
 * Provides a lesson-slide audio control with no expand animation or lock: the play button toggles
 * playback through togglePlayback, which binds the shared PlayControl and pauses, resumes or loads
 * audioItem. Dragging the seek bar only moves the time text, and the release calls seekTo, which
 * also starts playback when the player is stopped. isSeeking, set between touch and release, makes
 * onPositionChanged ignore player updates during a drag. onStateChanged records playState for both
 * bind callbacks and drives the icon, spinner and time texts, while onPositionChanged forces the
 * PLAYING UI whenever another state was recorded.
 */
package com.quavivik.content.slide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.content.slide.R;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;

import java.util.List;

import app.core.Logger5;
import app.core.TimeUtils3;
import app.core.ToastUtils3;

public class LessonSlideAudio extends HJBindableAudioUI {

    private static final String TAG = "LessonSlideAudio";

    private TextView positionText;
    private TextView durationText;
    private ImageButton playButton;
    private SeekBar seekBar;
    private ProgressBar loadingBar;

    /**
     * The player singleton shared by every audio view, so both bind callbacks check whether this
     * item is the one loaded.
     */
    private PlayControl playControl;

    /**
     * Last state passed to onStateChanged; seekTo and togglePlayback reload the item when it is
     * COMPLETION or EXCEPTION.
     */
    private IHJAudioPlayerControl.PlayState playState;

    /**
     * Set on EXCEPTION and cleared on the next COMPLETION, which then skips showIdle and keeps the
     * error icon.
     */
    private boolean hasError;
    /**
     * True from touch-down to release on the seek bar.
     */
    private boolean isSeeking = false;

    public LessonSlideAudio(Context context) {
        this(context, null);
    }

    public LessonSlideAudio(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LessonSlideAudio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with attach set to true so the findViewById calls below resolve the layout's
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_lesson_slide_audio, this, true);

        playButton = (ImageButton) findViewById(R.id.audio_play_icon);
        positionText = (TextView) findViewById(R.id.audio_play_position);
        durationText = (TextView) findViewById(R.id.audio_total_duration);
        seekBar = (SeekBar) findViewById(R.id.audio_play_seekbar);
        loadingBar = (ProgressBar) findViewById(R.id.audio_play_loading_progress);

        playControl = PlayControl.getInstance();
        // Starts as an empty model so audioItem is non-null for the duration check in PLAYING
        // before setAudioItem is called.
        audioItem = new AudioItemModel();

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // During a drag only the time text follows the thumb; setPosition returns
                    // before setProgress because the bar already holds this value.
                    setPosition(progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cleared before seeking, so position callbacks update the bar again once the seek
                // is issued.
                isSeeking = false;
                seekTo(seekBar.getProgress());
            }
        });
    }

    /**
     * Uses the same decision as togglePlayback, but seeks where the other pauses. While playing it
     * only seeks. Otherwise it loads the item if needed, calls play() and then seekTo. For
     * example, releasing at 40000 on a paused slide resumes playback and seeks to 40000.
     */
    private void seekTo(final int position) {
        playControl.bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void onBindResult(boolean success) {

                if (!success) {
                    return;
                }

                // When isCurrentlyPlaying() is false but the player is busy, stopping it sends
                // control to the load-and-play branch instead of seeking another item's audio.
                if (!isCurrentlyPlaying()) {
                    if (playControl.isPlaying()) {
                        playControl.stop();
                    }
                }

                if (playControl.isPlaying()) {
                    PlayControl.getInstance().seekTo(position);
                } else {
                    if (playControl.getCurrentItem() == null
                            || !playControl.getCurrentItem().isSameAudio(audioItem)
                            || playState == IHJAudioPlayerControl.PlayState.COMPLETION
                            || playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                        playControl.setAudioInfo(audioItem);
                    }
                    playControl.play();
                    playControl.seekTo(position);
                }
            }
        });
    }

    /**
     * Runs in the bind callback; a failed bind ignores the click. If another item is playing, it
     * stops it first. Otherwise a playing player is paused, and a stopped one loads audioItem when
     * needed and plays.
     */
    private void togglePlayback() {
        playControl.bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void onBindResult(boolean success) {

                if (!success) {
                    return;
                }

                if (!isCurrentlyPlaying()) {
                    if (playControl.isPlaying()) {
                        playControl.stop();
                    }
                }

                if (playControl.isPlaying()) {
                    playControl.pause();
                } else {
                    if (playControl.getCurrentItem() == null
                            || !playControl.getCurrentItem().isSameAudio(audioItem)
                            || playState == IHJAudioPlayerControl.PlayState.COMPLETION
                            || playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                        playControl.setAudioInfo(audioItem);
                    }
                    playControl.play();
                }
            }
        });
    }

    @Override
    public void onProgressUpdate(int percent, int duration) {
        // Any progress update switches the UI to CACHING, once per entry into that state thanks to
        // the guard.
        super.onProgressUpdate(percent, duration);

        if (playState != IHJAudioPlayerControl.PlayState.CACHING) {
            onStateChanged(IHJAudioPlayerControl.PlayState.CACHING);
        }
    }


    @Override
    public void onPositionChanged(int millisecond) {
        Logger5.log(TAG, "updateProcess = " + millisecond);

        // Skipped while the user drags, so player updates don't pull the thumb away from the
        // finger.
        if (isSeeking) {
            return;
        }

        // Any recorded state other than PLAYING, such as CACHING from onProgressUpdate, is
        // replaced by PLAYING on the next position update, which hides the spinner and restores
        // the stop icon.
        if (playState != IHJAudioPlayerControl.PlayState.PLAYING) {
            Logger5.log(TAG, "go to updatePlayState = " + playState);
            onStateChanged(IHJAudioPlayerControl.PlayState.PLAYING);
        }

        updateProgress(millisecond);
    }

    @Override
    public void onItemChanged(AudioItemModel model) {
        // Don't care
    }

    @Override
    public void setPlaylist(List<AudioItemModel> list) {
        // Don't care
    }

    @Override
    public void setSpeed(float speed) {
        // Don't care
    }

    @Override
    public void onStateChanged(IHJAudioPlayerControl.PlayState playState) {
        // Stored before the switch because seekTo and togglePlayback read playState when deciding
        // whether to reload the item.
        this.playState = playState;
        Logger5.log(TAG, "updatePlayState = " + this.playState);

        switch (playState) {
            case INIT:
                showIdle();
                break;

            case PREPARING:
            // Unlike PLAYING and PAUSE, leaves the time texts and seek range untouched.
            case CACHING:
                playButton.setImageResource(R.drawable.transparent);
                loadingBar.setVisibility(View.VISIBLE);
                break;

            case PLAYING:
                playButton.setImageResource(R.drawable.lesson_slide_icon_stop);
                // A model created with duration 0 takes the player's duration on the first PLAYING
                // callback.
                if (audioItem.getDuration() == 0) {
                    audioItem.setDuration(playControl.getDuration());
                }

                // INVISIBLE keeps the spinner's space, so the layout does not shift; EXCEPTION
                // uses GONE instead.
                loadingBar.setVisibility(View.INVISIBLE);
                updateDuration();
                break;

            case PAUSE:
                playButton.setImageResource(R.drawable.lesson_slide_icon_play);
                // Snaps the text and thumb to the player's paused position before refreshing the
                // seek range.
                updateProgress(playControl.getCurrentPosition());
                loadingBar.setVisibility(View.INVISIBLE);
                updateDuration();
                break;

            case COMPLETION:
                if (!hasError) {
                    // After an error COMPLETION the play icon from EXCEPTION stays, and the
                    // progress is not reset.
                    showIdle();
                }
                hasError = false;
                break;

            case EXCEPTION:
                hasError = true;
                playButton.setImageResource(R.drawable.lesson_slide_icon_play);
                loadingBar.setVisibility(View.GONE);
                ToastUtils3.show(R.string.get_audio_failed);
                break;
        }
    }

    /**
     * Resets to the play icon and position 0. The shown duration is the model's, replaced by the
     * player's only while this item is current, the values differ and the player reports more than
     * 0. For example, model 0 and player 120000 gives 120000, while model 90000 and player 0 keeps
     * 90000.
     */
    private void showIdle() {
        this.playButton.setImageResource(R.drawable.lesson_slide_icon_play);
        loadingBar.setVisibility(View.INVISIBLE);
        AudioItemModel audioItem = getAudioItem();
        int finalDuration = audioItem.getDuration();
        int currentPlayerDuration = PlayControl.getInstance().getDuration();
        if (isCurrentlyPlaying() && finalDuration != currentPlayerDuration) {
            if (currentPlayerDuration > 0) {
                finalDuration = currentPlayerDuration;
            }
        }
        durationText.setText(TimeUtils3.format(finalDuration, "mm:ss"));
        // Uses the same value as the text, so the seek range matches the shown duration.
        seekBar.setMax(finalDuration);
        updateProgress(0);
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void setUIListener(HJAudioUI.PlayerUIListener listener) {
        // Don't care
    }

    private void updateDuration() {
        // Reads both values from the shared player, not the model, and sets the seek range to the
        // player's duration.
        positionText.setText(TimeUtils3.format(PlayControl.getInstance().getCurrentPosition(), "mm:ss"));
        durationText.setText(TimeUtils3.format(PlayControl.getInstance().getDuration(), "mm:ss"));
        Logger5.log("getDuration()" + PlayControl.getInstance().getDuration());
        Logger5.log("TimeUtils.formatMillsDefault" + TimeUtils3.format(PlayControl.getInstance().getDuration(), "mm:ss"));
        seekBar.setMax(PlayControl.getInstance().getDuration());
    }

    private void updateProgress(int progress) {
        // The programmatic path: fromUser is false, so both the text and the thumb move.
        setPosition(progress, false);
    }

    /**
     * For user drags only the text changes, because the SeekBar already shows the thumb where the
     * finger is.
     */
    private void setPosition(int progress, boolean isFromUser) {
        positionText.setText(TimeUtils3.format(progress, "mm:ss"));
        if (isFromUser) {
            return;
        }
        seekBar.setProgress(progress);
    }

    private void setControlsVisible(boolean visible) {
        // Switches the position text, duration text and seek bar as one group; GONE also frees
        // their layout space.
        int vis = visible ? View.VISIBLE : View.GONE;
        positionText.setVisibility(vis);
        durationText.setVisibility(vis);
        seekBar.setVisibility(vis);
    }

}
