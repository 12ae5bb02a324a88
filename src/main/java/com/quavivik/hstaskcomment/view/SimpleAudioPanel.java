/*
 * Compact player for one AudioItemModel, driven by the shared PlayControl instance. A tap on the
 * panel or on the play icon binds the play service, then stops other playback, pauses, resumes, or
 * loads and starts this panel's item. The player reports back through onStateChanged,
 * onPositionChanged and onProgressUpdate. onStateChanged stores playState, which togglePlay reads,
 * and switches the icon, the spinner and the expanding background. showLoading and hideLoading
 * pair up through isLoading: one expands the background and reveals the time labels and seek bar,
 * the other shrinks it back. Dragging the seek bar seeks the player.
 */
package com.quavivik.hstaskcomment.view;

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
import com.quavivik.hstaskcomment.R;
import com.quavivik.android.uikit.AudioScaleView;

import java.util.List;

import app.core.DisplayUtils;
import app.core.IdGenerator;
import app.core.Logger;
import app.core.ToastUtils;

/**
 * Desc: 富文本音频控制面板
 */
public class SimpleAudioPanel extends HJBindableAudioUI implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "SimpleAudioPanel";

    private ImageButton playIcon;
    private TextView positionView;
    private TextView durationView;
    private AudioScaleView scaleView;
    private SeekBar seekBar;

    /**
     * Last state passed to onStateChanged; null until the first report.
     */
    private IHJAudioPlayerControl.PlayState playState;
    private ProgressBar loadingProgress;

    /**
     * Length in ms of the expand and shrink animations, and also the delay before the controls
     * appear.
     */
    private static final int ANIM_DURATION_MS = 500;
    private static final int SHORT_AUDIO_THRESHOLD = 20;

    private PlayControl playControl;
    /**
     * True between showLoading and hideLoading; it stops either one from running twice in a row.
     */
    private boolean isLoading;
    /**
     * Set on EXCEPTION and cleared by the next COMPLETION, so that completion skips resetting the
     * icon and position.
     */
    private boolean hasError;

    public SimpleAudioPanel(Context context) {
        this(context, null, 0);
    }

    public SimpleAudioPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleAudioPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the layout's views become children of this panel, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_simple_audio_panel, this, true);

        playIcon = (ImageButton) findViewById(R.id.audio_play_icon);
        positionView = (TextView) findViewById(R.id.audio_play_position);
        durationView = (TextView) findViewById(R.id.audio_total_duration);
        scaleView = (AudioScaleView) findViewById(R.id.audio_play_bg_scale);
        seekBar = (SeekBar) findViewById(R.id.audio_play_seekbar);
        loadingProgress = (ProgressBar) findViewById(R.id.audio_play_loading_progress);

        scaleView.setRectColor(getContext().getResources().getColor(R.color.theme_color));
        scaleView.setRadius(DisplayUtils.dp2px(getContext(), 4.0F));

        // 音频服务接口
        playControl = PlayControl.getInstance();
        // audioItem is inherited from the base class. Starting with an empty model lets the log in
        // onStateChanged read a URL before setAudioItem is called.
        audioItem = new AudioItemModel();

        // Both the panel and the icon toggle playback. While showLoading has the panel disabled,
        // only the icon still responds.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });

        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        
        seekBar.setOnSeekBarChangeListener(this);
    }

    // 切换播放和暂停状态
    private void togglePlay() {
        // All work happens in the bind callback, so nothing changes when binding fails.
        this.playControl.bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void onBindResult(boolean success) {
                if (!success) {
                    return;
                }

                // When isCurrentlyPlaying is false but the player is playing, playback stops
                // first, so the check below then takes the start branch for this panel's item.
                if (!isCurrentlyPlaying() && playControl.isPlaying())
                    playControl.stop();

                if (playControl.isPlaying()) {
                    playControl.pause();
                } else {
                    // A different current item, or a run that ended or failed, goes through
                    // setAudioInfo before play(). Resuming this panel's paused item skips that step.
                    if (playControl.getCurrentItem() == null || !playControl.getCurrentItem().isSameAudio(audioItem) || playState == IHJAudioPlayerControl.PlayState
                            .COMPLETION || playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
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

    /**
     * A progress report switches the state to CACHING, which shows the spinner. Later reports
     * change nothing while playState stays CACHING.
     */
    @Override
    public void onProgressUpdate(int quarter, int curPos) {
        super.onProgressUpdate(quarter, curPos);

        if (playState != IHJAudioPlayerControl.PlayState.CACHING) {
            onStateChanged(IHJAudioPlayerControl.PlayState.CACHING);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    /**
     * Positions arrive in the player's millisecond scale, the same scale updateDuration gives the
     * seek bar.
     */
    @Override
    public void onPositionChanged(int currentPosition) {
        Logger.d(TAG, "updateProcess millisecond = " + currentPosition);
        updateProgress(currentPosition);
    }

    @Override
    public void onItemChanged(final AudioItemModel item) {

    }

    @Override
    public void onStateChanged(final IHJAudioPlayerControl.PlayState playState) {

        this.playState = playState;

        Logger.d(TAG, this + "updatePlayState = " + this.playState + "  " + audioItem.getUrl());

        switch (this.playState) {
            case INIT:
                setControlsVisible(false);
                playIcon.setImageResource(R.drawable.icon_sound_play);
                loadingProgress.setVisibility(GONE);
                if (isLoading) {
                    hideLoading();
                }
                break;
            // Both states hide the time controls, blank the icon and show the spinner in its
            // place.
            case PREPARING:
            case CACHING:
                setControlsVisible(false);
                playIcon.setImageResource(R.drawable.transparent);
                loadingProgress.setVisibility(VISIBLE);
                break;
            case PLAYING:
                playIcon.setImageResource(R.drawable.icon_sound_pause);
                // Fills in a missing duration from the player. showLoading then expands the panel
                // only on the first PLAYING or PAUSE after a collapse, thanks to isLoading.
                if (audioItem.getDuration() == 0) {
                    audioItem.setDuration(playControl.getDuration());
                }
                showLoading();
                loadingProgress.setVisibility(GONE);
                updateDuration();
                break;
            case PAUSE:
                showLoading();
                playIcon.setImageResource(R.drawable.icon_sound_play);
                // Shows the value of getCurrentPosition as the paused position, the same value
                // updateDuration uses.
                updateProgress(playControl.getCurrentPosition());
                loadingProgress.setVisibility(GONE);
                updateDuration();
                break;
            // Marks the error so the COMPLETION that may follow does not reset the display, then
            // collapses the controls and shows a toast.
            case EXCEPTION:
                hasError = true;
                setControlsVisible(false);
                playIcon.setImageResource(R.drawable.icon_sound_play);
                loadingProgress.setVisibility(GONE);
                ToastUtils.show(getContext(), R.string.get_audio_failed);
                break;
            case COMPLETION:
                // After an error, completion only clears the flag and collapses. Otherwise the
                // icon and the position (back to 0) are reset first.
                if (!hasError) {
                    playIcon.setImageResource(R.drawable.icon_sound_play);
                    loadingProgress.setVisibility(GONE);
                    updateProgress(0);
                }
                hasError = false;
                hideLoading();
                break;
        }
    }

    /**
     * Disables the panel and expands the background over ANIM_DURATION_MS. The time labels and
     * seek bar appear once that same delay has passed.
     */
    private void showLoading() {
        if (isLoading) {
            return;
        }

        isLoading = true;

        setEnabled(false);
        scaleView.startExpand(ANIM_DURATION_MS);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setControlsVisible(true);
            }
        }, ANIM_DURATION_MS);
    }

    /**
     * Hides the controls at once, re-enables the panel and shrinks the background over
     * ANIM_DURATION_MS.
     */
    private void hideLoading() {
        if (!isLoading) {
            return;
        }

        setControlsVisible(false);

        isLoading = false;

        setEnabled(true);
        scaleView.startShrink(ANIM_DURATION_MS);
    }
    
    /**
     * These base-class hooks are left empty, so playlists, speed changes and UI listeners have no
     * effect on this panel.
     */
    @Override
    public void setPlaylist(List<AudioItemModel> list) {
        
    }
    
    @Override
    public void setSpeed(float speed) {
        
    }

    @Override
    public void setUIListener(HJAudioUI.PlayerUIListener listener) {

    }

    /**
     * Shows position and total length with the mm:ss pattern and sets the seek bar maximum to the
     * duration. Seek bar values are therefore player positions, and a duration of 0 leaves the bar
     * without range.
     */
    private void updateDuration() {
        // 更新播放时移状态
        positionView.setText(IdGenerator.format
                (PlayControl.getInstance().getCurrentPosition(), "mm:ss"));
        durationView.setText(IdGenerator.format
                (PlayControl.getInstance().getDuration(), "mm:ss"));
        Logger.d("getDuration()" + PlayControl.getInstance().getDuration());
        Logger.d("TimeUtils.formatMillsDefault" + IdGenerator.format
                (PlayControl.getInstance().getDuration(), "mm:ss"));
        // 更新播放总时长
        seekBar.setMax(PlayControl.getInstance().getDuration());
    }
    
    /**
     * progress must be on the scale updateDuration set for the seek bar.
     */
    private void updateProgress(int progress) {
        positionView.setText(IdGenerator.format(progress, "mm:ss"));
        seekBar.setProgress(progress);
    }

    private void setControlsVisible(boolean visible) {
        positionView.setVisibility(visible ? VISIBLE : GONE);
        durationView.setVisibility(visible ? VISIBLE : GONE);
        seekBar.setVisibility(visible ? VISIBLE : GONE);
    }
    
    private boolean isShortAudio() {
        return playControl.getDuration() > SHORT_AUDIO_THRESHOLD;
    }

    /**
     * Only user drags seek. The setProgress call in updateProgress reports fromUser as false, so
     * it does not feed back into the player.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            playControl.seekTo(progress);
            positionView.setText(IdGenerator.format(progress, "mm:ss"));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
