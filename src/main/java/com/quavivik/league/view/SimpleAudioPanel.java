/*
 * Shows one audio item as a tappable panel that plays it through PlayControl and mirrors the
 * player's state. A tap binds the play service, then pauses, resumes, or loads and plays the item.
 * Player callbacks arrive through onStateChanged, onPositionChanged and onProgressUpdate.
 * onStateChanged stores each state in playState, which togglePlayback later reads to decide
 * whether to reload the item. PLAYING and PAUSE expand the background scale and reveal the
 * position, duration and seek bar, INIT and COMPLETION collapse it again, and dragging the seek
 * bar seeks the player directly.
 */
package com.quavivik.league.view;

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
import com.quavivik.android.uikit.AudioScaleView;
import com.quavivik.league.R;

import java.util.List;

import app.core.DisplayUtils;
import app.core.LogUtils;
import app.core.TimeUtils;
import app.core.ToastUtils;

public class SimpleAudioPanel extends HJBindableAudioUI implements SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "SimpleAudioPanel";
    /**
     * Length of the background expand and shrink, and also the delay in hideControls before the
     * controls appear, so they show only once the expansion has finished.
     */
    private static final int ANIM_DURATION_MS = 500;
    private static final int MIN_PLAYED_POSITION = 20;
    private TextView positionText;
    private TextView durationText;
    private AudioScaleView bgScale;
    private SeekBar seekBar;
    private ImageButton playIcon;
    private ProgressBar loadingProgress;
    private PlayControl playControl;
    /**
     * set while the panel is expanded during playback
     */
    private boolean controlsHidden;
    /**
     * has a error when playing
     */
    private boolean hasError;
    /**
     * Last state passed to onStateChanged; null until the first callback arrives.
     */
    private IHJAudioPlayerControl.PlayState playState;

    public SimpleAudioPanel(Context context) {
        this(context, null, 0);
    }

    public SimpleAudioPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleAudioPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this panel and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.audio_panel, this, true);

        playIcon = (ImageButton) findViewById(R.id.audio_play_icon);
        positionText = (TextView) findViewById(R.id.audio_play_position);
        durationText = (TextView) findViewById(R.id.audio_total_duration);
        bgScale = (AudioScaleView) findViewById(R.id.audio_play_bg_scale);
        seekBar = (SeekBar) findViewById(R.id.audio_play_seekbar);
        loadingProgress = (ProgressBar) findViewById(R.id.audio_play_loading_progress);

        bgScale.setRectColor(getContext().getResources().getColor(R.color.theme_color));
        bgScale.setRadius(DisplayUtils.dip2px(getContext(), 4.0f));

        playControl = PlayControl.getInstance();
        // Gives audioItem a non-null value before any item is set, since onStateChanged and
        // togglePlayback read it.
        audioItem = new AudioItemModel();

        // The panel and the icon both toggle playback. While hideControls has disabled the panel
        // its own clicks do not fire, but the icon keeps its own enabled state and stays usable to
        // pause.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void togglePlayback() {
        // All work happens in the bind callback; if binding fails the tap does nothing.
        playControl.bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void onBindResult(boolean isBind) {
                if (!isBind) {
                    return;
                }
                // When isCurrentlyPlaying() is false but the player is playing, the player is
                // stopped before the pause-or-play choice below.
                if (!isCurrentlyPlaying() && playControl.isPlaying()) {
                    playControl.stop();
                }
                if (playControl.isPlaying()) {
                    playControl.pause();
                } else {
                    // The item is loaded before play() when nothing is loaded, a different audio
                    // is loaded, or the last run of this panel ended in COMPLETION or EXCEPTION.
                    // Otherwise play() is called on the item already held.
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
    public void onProgressUpdate(int url, int percent) {
        super.onProgressUpdate(url, percent);
        // Any progress report moves the panel into CACHING; the check keeps later reports from
        // rerunning the CACHING branch while that is already the stored state.
        if (playState != IHJAudioPlayerControl.PlayState.CACHING) {
            onStateChanged(IHJAudioPlayerControl.PlayState.CACHING);
        }
    }


    @Override
    public void onPositionChanged(int millisecond) {
        LogUtils.log(TAG, "updateProcess millisecond = " + millisecond);
        updateProgress(millisecond);
    }


    @Override
    public void onStateChanged(IHJAudioPlayerControl.PlayState state) {
        // Stored before the switch so togglePlayback sees the latest state; a state with no case
        // here leaves the views as they are.
        playState = state;
        LogUtils.log(TAG, this + "updatePlayState = " + playState + "  " + audioItem.getUrl());
        switch (playState) {
            case INIT:
                setControlsVisible(false);
                playIcon.setImageResource(R.drawable.icon_sound_play);

                loadingProgress.setVisibility(GONE);
                if (controlsHidden) {
                    showControls();
                }
                break;
            case PREPARING:
            case CACHING:
                setControlsVisible(false);
                // The icon is blanked so the loading spinner appears in its place.
                playIcon.setImageResource(R.drawable.transparent);
                loadingProgress.setVisibility(VISIBLE);
                break;
            case PLAYING:
                playIcon.setImageResource(R.drawable.icon_sound_pause);
                // A duration the item already holds is kept; the player's duration fills it in
                // only when the item has 0.
                if (audioItem.getDuration() == 0) {
                    audioItem.setDuration(playControl.getDuration());
                }
                // hideControls returns at once when already expanded, so repeated PLAYING and
                // PAUSE callbacks do not restart the animation.
                hideControls();
                loadingProgress.setVisibility(GONE);
                updateDuration();
                break;
            case PAUSE:
                hideControls();
                playIcon.setImageResource(R.drawable.icon_sound_play);
                // getCurrentPosition() is used as the position in milliseconds, the same as in
                // updateDuration.
                updateProgress(playControl.getCurrentPosition());
                loadingProgress.setVisibility(GONE);
                updateDuration();
                break;
            case EXCEPTION:
                hasError = true;
                setControlsVisible(false);
                playIcon.setImageResource(R.drawable.icon_sound_play);
                loadingProgress.setVisibility(GONE);
                ToastUtils.show(getContext(), R.string.get_audio_failed);
                break;
            case COMPLETION:
                // After an error, completion keeps the views EXCEPTION left and skips the progress
                // reset. Either way hasError is cleared so the next run starts clean, and the
                // panel collapses if expanded. Example: EXCEPTION then COMPLETION shows the toast
                // once, keeps the play icon, and only collapses.
                if (!hasError) {
                    playIcon.setImageResource(R.drawable.icon_sound_play);
                    loadingProgress.setVisibility(GONE);
                    updateProgress(0);
                }
                hasError = false;
                showControls();
                break;
        }
    }

    private void hideControls() {
        if (controlsHidden) {
            return;
        }
        // Set before the delayed task is posted, so a second call during the animation returns
        // early.
        controlsHidden = true;
        setEnabled(false);
        bgScale.startExpand(ANIM_DURATION_MS);
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                setControlsVisible(true);
            }
        }, ANIM_DURATION_MS);
    }

    private void showControls() {
        if (!controlsHidden) {
            return;
        }
        // Controls are hidden before the shrink starts, the reverse of hideControls, where they
        // appear only after the expansion.
        setControlsVisible(false);
        controlsHidden = false;
        setEnabled(true);
        bgScale.startShrink(ANIM_DURATION_MS);
    }


    /**
     * These callbacks and setters are left empty; the panel reacts only to state, position and
     * progress updates.
     */
    @Override
    public void onItemChanged(AudioItemModel item) {

    }

    @Override
    public void onBufferingUpdate(int percent) {
    }


    @Override
    public void setUIListener(HJAudioUI.PlayerUIListener listener) {

    }


    @Override
    public void setPlaylist(List<AudioItemModel> playlist) {

    }


    @Override
    public void setSpeed(float speed) {

    }

    /**
     * 更新播放时间UI
     */
    private void updateDuration() {
        // Position and duration are read from the player at call time, not from audioItem.
        positionText.setText(TimeUtils.formatMillis(PlayControl.getInstance()
                .getCurrentPosition(), "mm:ss"));
        durationText.setText(TimeUtils.formatMillis(PlayControl.getInstance()
                .getDuration(), "mm:ss"));
        LogUtils.log("getDuration()" + PlayControl.getInstance().getDuration());
        LogUtils.log("TimeUtils.formatMillsDefault"
                + TimeUtils.formatMillis(PlayControl.getInstance().getDuration(), "mm:ss"));
        // The seek bar's range is the duration in milliseconds, so positions passed to
        // updateProgress and values sent to seekTo need no scaling. With a 90000 ms track,
        // progress 45000 is the midpoint.
        seekBar.setMax(PlayControl.getInstance().getDuration());
    }

    /**
     * 进度条改变
     */
    private void updateProgress(int time) {
        positionText.setText(TimeUtils.formatMillis(time, "mm:ss"));
        seekBar.setProgress(time);
    }

    /**
     * 播放进度、总时长、进度条是否显示
     */
    private void setControlsVisible(boolean visible) {
        positionText.setVisibility(visible ? View.VISIBLE : View.GONE);
        durationText.setVisibility(visible ? View.VISIBLE : View.GONE);
        seekBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean isDurationLongEnough() {
        return playControl.getDuration() > MIN_PLAYED_POSITION;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. The setProgress call in updateProgress also reaches this listener
        // with fromUser false, and without the check every position update would send a seek back
        // to the player.
        if (fromUser) {
            playControl.seekTo(progress);
            positionText.setText(TimeUtils.formatMillis(progress, "mm:ss"));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
