/*
 * A compound view that plays one audio item through the shared PlayControl singleton and mirrors
 * the player's state on screen. A tap on the panel or its icon binds the play service, then
 * pauses, or loads and plays, the item. Player callbacks, chiefly onStateChanged and
 * onPositionChanged, switch the icon and loading spinner, fill the time labels and seek bar, and
 * expand or shrink the background scale view. The fields isAnimating, hasError and playState carry
 * state between those callbacks, and drags on the seek bar seek the player.
 */
package com.quavivik.content.exercise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.content.exercise.R;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.android.uikit.AudioScaleView;

import java.util.List;

import app.core.DisplayUtils;
import app.core.Logger;
import app.core.TimeUtils;
import app.core.ToastUtils;

/**
 * 可重用的音频控件
 */
public class ExerciseAudioPanel extends HJBindableAudioUI implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "SimpleAudioPanel";
    private static final int ANIMATION_DURATION_MS = 500;
    private static final int START_POSITION_THRESHOLD_MS = 20;

    private ImageButton playIcon;
    private TextView playPosition;
    private TextView totalDuration;
    private AudioScaleView bgScale;
    private SeekBar seekBar;
    private ProgressBar loadingProgress;

    /**
     * True from animateIn until animateOut, so each expand or shrink runs once per cycle even when
     * PLAYING and PAUSE alternate.
     */
    private boolean isAnimating;
    /**
     * Set by EXCEPTION and read then cleared by the next COMPLETION, which skips its own reset
     * because the EXCEPTION branch already did it.
     */
    private boolean hasError;
    /**
     * Last state received, kept so registerBinding can reload the item after COMPLETION or
     * EXCEPTION, and so onProgressUpdate can compare against it.
     */
    private IHJAudioPlayerControl.PlayState playState;


    private PlayControl playControl;

    public ExerciseAudioPanel(Context context) {
        this(context, null, 0);
    }

    public ExerciseAudioPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExerciseAudioPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_exercise_audio_panel, this, true);
        playIcon = (ImageButton) findViewById(R.id.audio_play_icon);
        playPosition = (TextView) findViewById(R.id.audio_play_position);
        totalDuration = (TextView) findViewById(R.id.audio_total_duration);
        bgScale = (AudioScaleView) findViewById(R.id.audio_play_bg_scale);
        seekBar = (SeekBar) findViewById(R.id.audio_play_seekbar);
        loadingProgress = (ProgressBar) findViewById(R.id.audio_play_loading_progress);

        bgScale.setRectColor(getContext().getResources().getColor(R.color.theme_color));
        bgScale.setRadius(DisplayUtils.dp2px(getContext(), 4.0F));

        playControl = PlayControl.getInstance();
        // audioItem is inherited; a blank model here means registerBinding and the getUrl call in
        // onStateChanged have an item even before setAudioItem is called.
        audioItem = new AudioItemModel();//初始化AudioItemModel

        OnClickListener playClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        registerBinding();
                    }
                };
        // The panel and the icon share one listener, so a tap on either does the same thing.
        setOnClickListener(playClickListener);
        playIcon.setOnClickListener(playClickListener);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void registerBinding() {
        playControl.bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void onBindResult(boolean isBound) {
                // If binding fails, the tap has no effect.
                if (!isBound) {
                    return;
                }

                // When the shared player is busy with audio that isCurrentlyPlaying does not
                // report as this panel's, it is stopped before the pause-or-play choice below.
                if (!isCurrentlyPlaying() && playControl.isPlaying()) {
                    playControl.stop();
                }
                if (playControl.isPlaying()) {
                    playControl.pause();
                } else {
                    // The item is loaded before play() when the player holds no item or a
                    // different audio, or when this item last ended in completion or an error. A
                    // paused copy of the same audio is left in place.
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
    public void setAudioItem(AudioItemModel audioItem) {
        super.setAudioItem(audioItem);
    }

    @Override
    public void onPositionChanged(int position) {
        Logger.log(TAG, "updateProcess millisecond = " + position);
        // Only the label and seek bar move here; the state-driven parts are left to
        // onStateChanged.
        updateProgress(position);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // do nothing
    }

    @Override
    public void setPlaylist(List<AudioItemModel> audioList) {
        // do nothing
    }

    @Override
    public void setSpeed(float speed) {
        // do nothing
    }

    @Override
    public void setUIListener(HJAudioUI.PlayerUIListener uiListener) {
        // do nothing
    }

    @Override
    public void onStateChanged(IHJAudioPlayerControl.PlayState playerState) {
        this.playState = playerState;
        Logger.log(TAG, this + "updatePlayState = " + playState + "  " + audioItem.getUrl());
        switch (playState) {
        // Collapses the background only if it was expanded; the guard in animateOut covers this as
        // well.
        case INIT: // 状态重置
            setControlsVisible(false);
            playIcon.setImageResource(R.drawable.exercise_icon_sound_play);
            loadingProgress.setVisibility(View.GONE);
            if (isAnimating) {
                animateOut();
            }
            break;
        case PREPARING:
        case CACHING:
            setControlsVisible(false);
            playIcon.setImageResource(R.drawable.transparent);
            loadingProgress.setVisibility(View.VISIBLE);
            break;
        case PLAYING:
            playIcon.setImageResource(R.drawable.exercise_icon_sound_pause);
            // 设置播放总时长
            if (audioItem.getDuration() == 0) {
                audioItem.setDuration(playControl.getDuration());
            }

            // Safe to call on every PLAYING, since animateIn returns at once while already
            // expanded.
            animateIn();
            loadingProgress.setVisibility(View.GONE);
            updateDuration();
            break;
        case PAUSE:
            animateIn();
            playIcon.setImageResource(R.drawable.exercise_icon_sound_play);
            // The position is read from the player, so the bar and label show where playback
            // stopped.
            int localCurrentPos = playControl.getCurrentPosition();
            updateProgress(localCurrentPos);
            loadingProgress.setVisibility(View.GONE);
            updateDuration();
            break;
        case EXCEPTION:
            hasError = true;
            setControlsVisible(false);
            playIcon.setImageResource(R.drawable.exercise_icon_sound_play);
            loadingProgress.setVisibility(View.GONE);
            ToastUtils.show(getContext(), R.string.get_audio_failed);
            break;
        case COMPLETION:
            // After an EXCEPTION the controls are already reset, so only the collapse runs;
            // clearing hasError lets the next normal completion reset the icon and progress to 0.
            if (!hasError) {
                playIcon.setImageResource(R.drawable.exercise_icon_sound_play);
                loadingProgress.setVisibility(View.GONE);
                updateProgress(0);
            }
            hasError = false;
            animateOut();
            break;
        default:
            break;
        }
    }

    @Override
    public void onProgressUpdate(int currentTime, int duration) {
        super.onProgressUpdate(currentTime, duration);
        if (playState != IHJAudioPlayerControl.PlayState.CACHING) onStateChanged(IHJAudioPlayerControl.PlayState.CACHING);
    }

    @Override
    public void onItemChanged(AudioItemModel audioItem) {

    }

    /**
     * Expands the background over ANIMATION_DURATION_MS and shows the time controls only after
     * that delay. The panel view itself is disabled while expanded; the icon keeps its own
     * listener.
     */
    private void animateIn() {
        if (isAnimating) {
            return;
        }

        isAnimating = true;
        setEnabled(false);
        bgScale.startExpand(ANIMATION_DURATION_MS);

        Runnable run = new Runnable() {
            @Override
            public void run() {
                setControlsVisible(true);
            }
        };
        postDelayed(run, ANIMATION_DURATION_MS);
    }

    /**
     * Reverses animateIn: the controls hide at once, the panel is enabled again, and the
     * background shrinks.
     */
    private void animateOut() {
        if (!isAnimating) {
            return;
        }

        setControlsVisible(false);
        isAnimating = false;
        setEnabled(true);
        bgScale.startShrink(ANIMATION_DURATION_MS);
    }

    private void updateDuration() {
        playPosition.setText(TimeUtils.format(PlayControl.getInstance().getCurrentPosition(), "mm:ss"));//时间转换
        totalDuration.setText(TimeUtils.format(PlayControl.getInstance().getDuration(), "mm:ss"));
        Logger.log("getDuration()" + PlayControl.getInstance().getDuration());
        Logger.log("TimeUtils.formatMillsDefault" + TimeUtils.format(PlayControl.getInstance().getDuration(), "mm:ss"));
        // The seek bar range is the track length in milliseconds, the same unit used by
        // setProgress and seekTo. For example, 90000 ms shows as 01:30.
        seekBar.setMax(PlayControl.getInstance().getDuration());
    }

    /**
     * Takes a position in milliseconds; for example, 65000 shows as 01:05 and moves the bar to
     * 65000 out of the max set by updateDuration.
     */
    private void updateProgress(int currentPosition){
        playPosition.setText(TimeUtils.format(currentPosition, "mm:ss"));
        seekBar.setProgress(currentPosition);
    }

    /**
     * GONE rather than INVISIBLE, so hidden controls take no space in the layout.
     */
    private void setControlsVisible(boolean visible) {
        playPosition.setVisibility(visible ? View.VISIBLE : View.GONE);
        totalDuration.setVisibility(visible ? View.VISIBLE : View.GONE);
        seekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean hasProgressed() {
        return playControl.getDuration() > START_POSITION_THRESHOLD_MS;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. setProgress from updateProgress also fires this callback, but with
        // fromUser false, so playback updates never loop back into seekTo.
        if(fromUser){
            playControl.seekTo(progress);//滚动到指定位置
            // The label follows the drag value at once instead of waiting for the next position
            // callback.
            playPosition.setText(TimeUtils.format(progress, "mm:ss"));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


}
