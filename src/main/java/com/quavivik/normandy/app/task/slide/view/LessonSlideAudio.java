/*
 * Compact audio player widget bound to the shared PlayControl instance: a play button, a seek bar,
 * position and duration labels, and a loading spinner. Taps and seek gestures first connect to the
 * player. They then stop any other audio that is playing, and then pause, resume, or load and play
 * this widget's audio item. The player reports back through the overridden update callbacks, which
 * record playState and redraw the button, spinner, labels and seek bar. Seek bar values, positions
 * and durations are all milliseconds, formatted as mm:ss.
 */
package com.quavivik.normandy.app.task.slide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.normandy.R;

import java.util.List;

import common.HJLog;
import app.core.TimeUtils;
import app.core.ToastUtil;

public class LessonSlideAudio extends HJBindableAudioUI {
    private static final String TAG = "LessonSlideAudio";

    /**
     * Last state passed to updatePlayState. The toggle and seek paths read it to decide whether
     * the item must be loaded again before playing.
     */
    private com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState playState;
    /**
     * Set by an EXCEPTION state so that the COMPLETION which follows skips the view reset and
     * keeps the error look. That COMPLETION clears it again.
     */
    private boolean exceptionOccurred;

    private ProgressBar loadingProgress;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    private ImageButton playButton;

    /**
     * True while the user drags the seek bar. updateProcess ignores player progress then, so the
     * thumb is not pulled back under the finger.
     */
    private boolean isTracking = false;
    private PlayControl playControl;

    public LessonSlideAudio(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_lesson_slide_audio, this, true);

        playButton = (ImageButton) findViewById(R.id.audio_play_icon);
        positionText = (TextView) findViewById(R.id.audio_play_position);
        durationText = (TextView) findViewById(R.id.audio_total_duration);
        seekBar = (SeekBar) findViewById(R.id.audio_play_seekbar);
        loadingProgress = (ProgressBar) findViewById(R.id.audio_play_loading_progress);
        // Taken from getInstance, so the loaded audio may belong to another caller. The
        // isCurrentAudio checks in the click paths rely on this.
        playControl = PlayControl.getInstance();
        // audioItemModel is inherited. This instance is what later setAudio calls hand to the
        // player.
        audioItemModel = new AudioItemModel();

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayback();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags update the label here. Player-driven moves already go through
                // updatePosition with user false.
                if (b) {
                    updatePosition(i, b);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTracking = false;
                // The seek is sent once, when the drag ends, not on every progress step. The
                // player position only changes after the finger lifts.
                seekAndPlay(seekBar.getProgress());

            }
        });
    }

    public LessonSlideAudio(Context context) {
        this(context, null, 0);
    }

    public LessonSlideAudio(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Connects, then seeks the player to the given millisecond position. It starts this item first
     * when it is not already playing.
     */
    private void seekAndPlay(final int position) {
        playControl.connect(new PlayControl.ConnectCallback() {
            @Override
            public void onConnected(boolean success) {
                if (!success) {
                    return;
                }

                // 有播放内容并且不在正在播放这里的内容则停止之前的音频
                if (!isCurrentAudio() && playControl.isPlaying()) {
                    playControl.stop();
                }
                if (playControl.isPlaying()) {

                    // This item is already playing, so only the position changes.
                    PlayControl.getInstance().seekTo(position);
                } else {

                    // The item is loaded again when nothing is loaded, a different item is loaded,
                    // or the last state was COMPLETION or EXCEPTION. Otherwise play resumes the
                    // item already held by the player.
                    if (playControl.getCurrentAudio() == null || !playControl.getCurrentAudio().isSameAs(audioItemModel)
                            || playState == com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState.COMPLETION
                            || playState == com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState.EXCEPTION) {
                        playControl.setAudio(audioItemModel);
                    }
                    playControl.play();
                    // The seek is issued after play, so a freshly loaded or resumed item jumps to
                    // the dragged position.
                    playControl.seekTo(position);
                }
            }

        });
    }

    /**
     * Play and pause toggle. It uses the same connect, stop-other-audio and reload rules as
     * seekAndPlay, but pauses instead of seeking when this audio is playing.
     */
    private void togglePlayback() {

        playControl.connect(new PlayControl.ConnectCallback() {
            @Override
            public void onConnected(boolean success) {
                if (!success) {
                    return;
                }
                // 有播放内容并且不在正在播放这里的内容则停止之前的音频
                if (!isCurrentAudio() && playControl.isPlaying()) {
                    playControl.stop();
                }
                if (playControl.isPlaying()) {

                    playControl.pause();
                } else {

                    if (playControl.getCurrentAudio() == null || !playControl.getCurrentAudio().isSameAs(audioItemModel)
                            || playState == com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState.COMPLETION
                            || playState == com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState.EXCEPTION) {
                        playControl.setAudio(audioItemModel);
                    }
                    playControl.play();
                }

            }

        });
    }

    /**
     * Left empty, so item updates from the player never replace this widget's own audioItemModel.
     */
    @Override
    public void updateAudioItem(AudioItemModel audioItemModel) {

    }

    /**
     * Left empty; the player's list is not shown here.
     */
    @Override
    public void updateAudioList(List<AudioItemModel> list) {

    }

    /**
     * Each buffering report switches the view to the CACHING look. Repeat reports while already
     * caching skip the redraw after the superclass handling.
     */
    @Override
    public void updateBuffering(int position, int duration) {
        super.updateBuffering(position, duration);
        if (playState != com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState.CACHING) {
            updatePlayState(com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState.CACHING);
        }

    }

    /**
     * Left empty; loop mode has no control in this widget.
     */
    @Override
    public void updateLoopMode(int loop) {

    }

    /**
     * A progress tick means playback is running. The first tick after caching, pausing or init
     * switches the view to PLAYING, then the seek bar and label move, for example 15000 shows
     * 00:15. Ticks are dropped during a drag.
     */
    @Override
    public void updateProcess(int process) {
        HJLog.d(TAG, "updateProcess = " + process);
        if (isTracking){
            return;
        }
        if (playState != com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState.PLAYING) {
            HJLog.d(TAG, "go to updatePlayState = " + playState);
            updatePlayState(com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState.PLAYING);
        }
        updateProgress(process);
    }

    /**
     * Records the state before redrawing. The toggle and seek paths later compare playState
     * against COMPLETION and EXCEPTION.
     */
    @Override
    public void updatePlayState(com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState state) {
        playState = state;
        HJLog.d(TAG, "updatePlayState = " + playState);
        switch (playState) {
            case INIT:
                resetPlayerView();
                break;
            case PREPARING:
            case CACHING:
                // The button icon is blanked while the spinner is visible.
                playButton.setImageResource(R.drawable.transparent);
                loadingProgress.setVisibility(View.VISIBLE);
                break;
            case PLAYING:
                playButton.setImageResource(R.drawable.lesson_slide_icon_stop);
                // A zero duration means the item has no length yet, so the player's value is
                // copied in once playback starts.
                if (audioItemModel.getDuration() == 0) {
                    audioItemModel.setDuration(playControl.getDuration());
                }
                loadingProgress.setVisibility(View.INVISIBLE);
                updateTimeDisplay();
                break;
            case PAUSE:
                playButton.setImageResource(R.drawable.lesson_slide_icon_play);
                // Snaps the seek bar and label to the position where playback stopped.
                updateProgress(playControl.getCurrentPosition());
                loadingProgress.setVisibility(View.INVISIBLE);
                updateTimeDisplay();
                break;
            case EXCEPTION:
                exceptionOccurred = true;
                playButton.setImageResource(R.drawable.lesson_slide_icon_play);
                // GONE here, unlike INVISIBLE in other states, also releases the spinner's layout
                // space.
                loadingProgress.setVisibility(View.GONE);
                ToastUtil.show(R.string.get_audio_failed);
                break;
            case COMPLETION:
                if (!exceptionOccurred) {
                    resetPlayerView();
                }
                exceptionOccurred = false;
                break;
            default:
                break;
        }
    }

    /**
     * Returns to the idle look with progress at zero. The duration comes from the item, unless
     * this is the current audio and the player reports a different positive length. For example,
     * an item duration of 0 and a player duration of 95000 show 01:35 with a seek bar max of
     * 95000.
     */
    private void resetPlayerView() {
        playButton.setImageResource(R.drawable.lesson_slide_icon_play);
        loadingProgress.setVisibility(View.INVISIBLE);
        int duration = getAudioItemModel().getDuration();
        // 当前音频的 duration 未初始化时，使用 PlayControl 的 duration
        int contrlDuration = PlayControl.getInstance().getDuration();
        if (isCurrentAudio() && duration != contrlDuration
                && contrlDuration > 0) {
            duration = contrlDuration;
        }
        durationText.setText(TimeUtils.formatMillis(duration, "mm:ss"));
        seekBar.setMax(duration);
        updateProgress(0);
    }

    /**
     * Left empty; clicks are handled by this widget's own listeners.
     */
    @Override
    public void setUIListener(HJAudioUI.UIListener listener) {

    }

    /**
     * Left empty; playback speed is not shown.
     */
    @Override
    public void updateSpeed(float speed) {

    }



    /**
     * Reads position and duration from the player, not the item. It also resets the seek bar max
     * to that duration, so later progress values fit its range.
     */
    private void updateTimeDisplay() {
        positionText.setText(TimeUtils.formatMillis(PlayControl.getInstance().getCurrentPosition(), "mm:ss"));
        durationText.setText(TimeUtils.formatMillis(PlayControl.getInstance().getDuration(), "mm:ss"));
        HJLog.log("getDuration()"+PlayControl.getInstance().getDuration());
        HJLog.log("TimeUtils.formatMillsDefault"+TimeUtils.formatMillis(PlayControl.getInstance().getDuration(), "mm:ss"));
        seekBar.setMax(PlayControl.getInstance().getDuration());
    }

    /**
     * Player-driven update that moves both the label and the seek bar.
     */
    private void updateProgress(int position) {
        updatePosition(position, false);
    }

    /**
     * With user true, only the label changes, because the seek bar already sits where the finger
     * left it.
     */
    private void updatePosition(int position, boolean user) {
        positionText.setText(TimeUtils.formatMillis(position, "mm:ss"));
        if(user){
            return;
        }
        seekBar.setProgress(position);
    }



    private void setControlsVisible(boolean visible) {
        positionText.setVisibility(visible ? VISIBLE : GONE);
        durationText.setVisibility(visible ? VISIBLE : GONE);
        seekBar.setVisibility(visible ? VISIBLE : GONE);
    }

}
