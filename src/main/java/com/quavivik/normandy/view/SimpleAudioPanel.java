/*
 * A compact audio player view bound to the shared PlayControl singleton. A click on the panel or
 * on its button binds the play service and then plays, pauses or restarts this panel's audio item.
 * The player reports back through onStateChanged, which switches the icon and loading spinner and
 * locks or unlocks the controls. While locked, a scale animation runs and the position text,
 * duration text and seek bar appear. The seek bar's max is the track duration, and only drags made
 * by the user seek the player.
 */
package com.quavivik.normandy.view;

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
import com.quavivik.normandy.R;

import java.util.List;

import app.core.DisplayUtils;
import app.core.IdGenerator;
import app.core.Logger;
import app.core.ToastUtils;

public class SimpleAudioPanel extends HJBindableAudioUI implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "SimpleAudioPanel";

    private static final int ANIMATION_DURATION = 500;

    private ImageButton playButton;

    private TextView positionText;

    private TextView durationText;

    private SeekBar seekBar;

    private ProgressBar loadingProgress;

    private AudioScaleView scaleView;

    /**
     * Set when an EXCEPTION state arrives. The next COMPLETION reads it to skip the normal reset,
     * then clears it.
     */
    private boolean hasException;

    /**
     * Tracks whether the panel is locked. It makes lockControls and unlockControls run only on a
     * real change, so the animations and the delayed show are never repeated.
     */
    private boolean inputLocked;

    private static final int POSITION_THRESHOLD = 20;

    /**
     * The same player instance is shared by every panel, so playback may have been started by a
     * different view.
     */
    private PlayControl playControl;

    /**
     * The last state received in onStateChanged. togglePlayback reads it to decide whether to
     * reload the source, and onProgressUpdate reads it to avoid repeating CACHING.
     */
    private IHJAudioPlayerControl.PlayState playState;

    public SimpleAudioPanel(Context context) {
        this(context, null, 0);
    }

    public SimpleAudioPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleAudioPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is inflated into this view and attached, so the findViewById calls below
        // search its children.
        LayoutInflater.from(context).inflate(R.layout.view_simple_audio_panel, this, true);
        playButton = (ImageButton) findViewById(R.id.audio_play_icon);
        positionText = (TextView) findViewById(R.id.audio_play_position);
        durationText = (TextView) findViewById(R.id.audio_total_duration);
        scaleView = (AudioScaleView) findViewById(R.id.audio_play_bg_scale);
        seekBar = (SeekBar) findViewById(R.id.audio_play_seekbar);
        loadingProgress = (ProgressBar) findViewById(R.id.audio_play_loading_progress);

        scaleView.setRectColor(
                getContext().getResources().getColor(R.color.theme_color));
        // The corner radius is given as 4 dp and converted to pixels for the current screen
        // density.
        scaleView.setRadius(DisplayUtils.dipToPx(getContext(), 4.0F)); //像素
        playControl = PlayControl.getInstance();
        // An empty item is created here, so onStateChanged can log audioItem's URL even before
        // setAudioItem has been called.
        audioItem = new AudioItemModel();

        // The whole panel and the play button both toggle playback.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Binding is asynchronous, so all play decisions happen in the callback. If binding fails,
     * nothing happens.
     */
    private void togglePlayback() {
        playControl.bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void onBindResult(boolean success) {
                if (!success) {
                    return;
                } else {
                    // If the shared player is busy with audio this panel did not start, it is
                    // stopped first. The next check then finds it idle and plays this panel's
                    // item.
                    if (!isCurrentlyPlaying() && playControl.isPlaying()) {
                        //不是通过本控件发起的播放
                        playControl.stop();
                    }
                    if (playControl.isPlaying()) {
                        playControl.pause();
                    } else {
                        // The source is reset when the player has no item, holds a different
                        // audio, or last finished or failed. Otherwise play() resumes the paused
                        // item from its position.
                        if (playControl.getCurrentItem() == null || !playControl.getCurrentItem().isSameAudio(audioItem) ||
                                (playState == IHJAudioPlayerControl.PlayState.COMPLETION ||
                                        playState == IHJAudioPlayerControl.PlayState.EXCEPTION)) {
                            playControl.setAudioInfo(audioItem);
                        }
                        playControl.play();
                    }
                }
            }
        });
    }

    @Override
    public void setAudioItem(AudioItemModel item) {
        super.setAudioItem(item);
    }

    @Override
    public void setPlaylist(List<AudioItemModel> playlist) {

    }

    /**
     * After the base class handles a progress update, the panel enters CACHING unless it is
     * already there, which shows the loading spinner.
     */
    @Override
    public void onProgressUpdate(int duration, int position) {
        super.onProgressUpdate(duration, position);
        if (playState != IHJAudioPlayerControl.PlayState.CACHING) {
            onStateChanged(IHJAudioPlayerControl.PlayState.CACHING);
        }
    }

    @Override
    public void onPositionChanged(int position) {
        Logger.d(TAG, "updateProcess millisecond = " + position);
        updateProgress(position);
    }

    @Override
    public void onBufferingUpdate(int progress) {

    }

    @Override
    public void onItemChanged(AudioItemModel item) {

    }

    @Override
    public void onStateChanged(IHJAudioPlayerControl.PlayState state) {
        // The state is stored before the switch, so later calls to togglePlayback see it.
        playState = state;
        Logger.d(TAG, this + "updatePlayState = " + playState + "  " + audioItem.getUrl());
        switch (playState) {
            // Resetting to INIT unlocks the panel only if it was locked, which also hides the
            // controls and reverses the animation.
            case INIT:
                setControlsVisible(false);
                playButton.setImageResource(R.drawable.icon_sound_play);
                loadingProgress.setVisibility(View.GONE);
                if (inputLocked) {
                    unlockControls();
                }
                break;
            case PREPARING:
            case CACHING:
                setControlsVisible(false);
                playButton.setImageResource(R.drawable.transparent);
                loadingProgress.setVisibility(View.VISIBLE);
                break;
            case PLAYING:
                playButton.setImageResource(R.drawable.icon_sound_pause);
                // A duration of 0 means the item came without one, so the player's duration is
                // copied in once playback starts.
                if (audioItem.getDuration() == 0) {
                    audioItem.setDuration(playControl.getDuration());
                }
                // Locking and registerBinding run on every PLAYING or PAUSE event. The lock guard
                // keeps the animation from restarting each time, while the time labels and seek
                // bar max are refreshed each time.
                lockControls();
                loadingProgress.setVisibility(View.GONE);
                registerBinding();
                break;
            case PAUSE:
                lockControls();
                playButton.setImageResource(R.drawable.icon_sound_play);
                // When paused, the seek bar and position text are moved to the player's current
                // position, so they show where playback stopped.
                updateProgress(playControl.getCurrentPosition());
                loadingProgress.setVisibility(View.GONE);
                registerBinding();
                break;
            case EXCEPTION:
                // The flag stops the COMPLETION that may follow a failure from resetting the
                // progress display.
                hasException = true;
                setControlsVisible(false);
                playButton.setImageResource(R.drawable.icon_sound_play);
                loadingProgress.setVisibility(View.GONE);
                ToastUtils.showToast(getContext(), R.string.get_audio_failed);
                break;
            case COMPLETION:
                // A normal finish resets the icon and rewinds the display to 0. After a failure
                // only the flag is cleared, and either way the panel unlocks.
                if (!hasException) {
                    playButton.setImageResource(R.drawable.icon_sound_play);
                    loadingProgress.setVisibility(View.GONE);
                    updateProgress(0);
                }
                hasException = false;
                unlockControls();
                break;
            default:
                break;
        }
    }

    /**
     * This disables the panel itself and starts a 500 ms scale animation. The time labels and seek
     * bar are shown only after the animation finishes, through a delayed post.
     */
    private void lockControls() {
        if (!inputLocked) {
            inputLocked = true;
            setEnabled(false);
            scaleView.startScaleAnimation(ANIMATION_DURATION);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setControlsVisible(true);
                }
            }, ANIMATION_DURATION);
        }
    }

    /**
     * The controls are hidden at once, before the reverse animation starts, and the panel is
     * enabled again so a panel click can start playback.
     */
    private void unlockControls() {
        if (inputLocked) {
            setControlsVisible(false);
            inputLocked = false;
            setEnabled(true);
            scaleView.reverseScaleAnimation(ANIMATION_DURATION);
        }
    }


    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void setUIListener(HJAudioUI.PlayerUIListener listener) {

    }

    /**
     * Shows the current position and total duration in mm:ss format from the shared player.
     */
    private void registerBinding() {
        positionText.setText(IdGenerator.format(PlayControl.getInstance().getCurrentPosition(), "mm:ss"));

        durationText.setText(IdGenerator.format(PlayControl.getInstance().getDuration(), "mm:ss"));
        Logger.d("getDuration()" + PlayControl.getInstance().getDuration());
        Logger.d("TimeUtils.formatMillsDefault" + IdGenerator.format(PlayControl.getInstance().getDuration(), "mm:ss"));
        // The seek bar's max is the duration, so progress and seekTo positions share the
        // duration's unit.
        seekBar.setMax(PlayControl.getInstance().getDuration());
    }

    /**
     * Calling setProgress from code reaches onProgressChanged with fromUser set to false, so
     * updating the display never sends a seek back to the player.
     */
    private void updateProgress(int position) {
        positionText.setText(IdGenerator.format(position, "mm:ss"));
        seekBar.setProgress(position);
    }

    /**
     * The position text, duration text and seek bar always switch together, between VISIBLE and
     * GONE.
     */
    private void setControlsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        positionText.setVisibility(visibility);
        durationText.setVisibility(visibility);
        seekBar.setVisibility(visibility);
    }

    private boolean isPositionPastThreshold() {
        return playControl.getDuration() > POSITION_THRESHOLD;
    }

    /**
     * Only user drags seek the player. The position text is updated at once, without waiting for
     * the next position callback.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            playControl.seekTo(progress);
            positionText.setText(IdGenerator.format(progress, "mm:ss"));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
