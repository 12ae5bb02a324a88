/*
 * Provides a news audio control whose panel and play button both route clicks through
 * togglePlayback, which binds the shared PlayControl singleton and then pauses, resumes or loads
 * audioItem. Player callbacks arrive in onStateChanged, onPositionChanged and onProgressUpdate,
 * and update the icon, spinner, time texts and seek bar. onStateChanged records playState, and
 * togglePlayback reads it to decide whether to load the item again. PLAYING and PAUSE lock the
 * panel: disablePanel expands scaleView and shows the controls when the animation ends.
 * COMPLETION, and INIT while locked, unlock it through enablePanel. Dragging the seek bar seeks
 * the player directly.
 */
package com.quavivik.content.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.content.news.R;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.android.uikit.AudioScaleView;

import java.util.List;

import app.core.DensityUtils;
import app.core.Logger5;
import app.core.ToastUtils2;
import app.core.TimeUtils3;

public class NewsSimpleAudioPanel extends HJBindableAudioUI implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "SimpleAudioPanel";

    /**
     * Serves both as the expand/shrink animation length and as the delay before the controls
     * appear, so the controls show when the expansion finishes.
     */
    private static final int ANIM_DURATION_MS = 500;
    /**
     * Read only by isPastThreshold, which compares it with the player's duration.
     */
    private static final int PLAY_POSITION_THRESHOLD = 20;

    /**
     * True from disablePanel until enablePanel; both methods check it first, so repeated PLAYING
     * or PAUSE callbacks run the expand animation only once.
     */
    private boolean locked;
    /**
     * Set on EXCEPTION and cleared on the next COMPLETION, so a COMPLETION that follows a failure
     * does not reset the icon, spinner and progress.
     */
    private boolean hasError;

    private TextView positionText;
    private TextView durationText;
    private ImageButton playButton;
    private AudioScaleView scaleView;
    private SeekBar seekBar;
    private ProgressBar loadingBar;

    /**
     * The player singleton shared by all panels, which is why togglePlayback checks whether this
     * panel's item is the one loaded.
     */
    private PlayControl playControl;

    /**
     * Last state passed to onStateChanged; null until the first callback, which matches none of
     * the COMPLETION/EXCEPTION checks in togglePlayback.
     */
    private IHJAudioPlayerControl.PlayState playState;

    public NewsSimpleAudioPanel(Context context) {
        this(context, null, 0);
    }

    public NewsSimpleAudioPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsSimpleAudioPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view with attach set to true, so the findViewById calls below resolve
        // the layout's children.
        LayoutInflater.from(context).inflate(R.layout.news_view_simple_audio_panel, this, true);

        playButton     = (ImageButton) findViewById(R.id.audio_play_icon);
        positionText   = (TextView)    findViewById(R.id.audio_play_position);
        durationText   = (TextView)    findViewById(R.id.audio_total_duration);
        scaleView      = (AudioScaleView) findViewById(R.id.audio_play_bg_scale);
        seekBar        = (SeekBar)     findViewById(R.id.audio_play_seekbar);
        loadingBar     = (ProgressBar) findViewById(R.id.audio_play_loading_progress);

        scaleView.setRectColor(getContext().getResources().getColor(R.color.theme_color));
        scaleView.setRadius(DensityUtils.dip2px(getContext(), 4.0f));

        playControl = PlayControl.getInstance();
        // audioItem is inherited and starts as an empty model, so onStateChanged can log its URL
        // and read its duration before setAudioItem is called.
        audioItem = new AudioItemModel();

        // A click anywhere on the panel acts like the play button; disablePanel later disables
        // only the panel, so while locked only the button still toggles.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * The work runs in the bind callback; if binding fails, the click has no effect.
     */
    private void togglePlayback() {
        playControl.bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void onBindResult(boolean success) {

                if (!success) {
                    return;
                }

                // When isCurrentlyPlaying() is false but the shared player is playing, stopping it
                // makes the next isPlaying() check false, so this panel's item is loaded and
                // played instead of pausing the other audio.
                if (!isCurrentlyPlaying()) {
                    if (playControl.isPlaying()) {
                        playControl.stop();
                    }
                }

                if (playControl.isPlaying()) {
                    playControl.pause();
                } else {
                    // If the player has no item, holds different audio, or this audio ended or
                    // failed, the item is loaded before play(). Otherwise play() leaves the
                    // player's current item in place, as after a PAUSE of this same audio.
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
    public void setAudioItem(AudioItemModel item) {
        super.setAudioItem(item);
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    /**
     * Any progress update forces the CACHING UI; the guard skips the call once playState is
     * already CACHING, and the state stays so until the player reports another one.
     */
    @Override
    public void onProgressUpdate(int percent, int duration) {
        super.onProgressUpdate(percent, duration);

        if (playState != IHJAudioPlayerControl.PlayState.CACHING) {
            onStateChanged(IHJAudioPlayerControl.PlayState.CACHING);
        }
    }


    @Override
    public void onPositionChanged(int millisecond) {
        // Moves the text and the thumb with setProgress, which reaches onProgressChanged with
        // fromUser false, so no seek is issued.
        Logger5.log(TAG, "updateProcess millisecond = " + millisecond);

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
        // Stored first, because togglePlayback reads playState to decide whether to load the
        // item again.
        this.playState = playState;
        Logger5.log(TAG, this + "updatePlayState = " + this.playState + "  " + audioItem.getUrl());

        switch (playState) {
            // Shows the idle play icon with the controls hidden, and shrinks the panel back if it
            // was expanded.
            case INIT:
                setControlsVisible(false);
                playButton.setImageResource(R.drawable.icon_sound_play);
                loadingBar.setVisibility(View.GONE);
                if (locked) {
                    enablePanel();
                }
                break;

            case PREPARING:
            // The transparent drawable blanks the button so the spinner shows in its place; the
            // locked state is left as it was.
            case CACHING:
                setControlsVisible(false);
                playButton.setImageResource(R.drawable.transparent);
                loadingBar.setVisibility(View.VISIBLE);
                break;

            case PAUSE:
                // Keeps the panel expanded (disablePanel returns at once if already locked), then
                // shows the player's paused position and refreshes the duration and seek range.
                disablePanel();
                this.playButton.setImageResource(R.drawable.icon_sound_play);
                updateProgress(playControl.getCurrentPosition());
                loadingBar.setVisibility(View.GONE);
                registerBinding();
                break;

            case EXCEPTION:
                // The panel is not unlocked here; it stays expanded until COMPLETION or INIT
                // arrives.
                hasError = true;
                setControlsVisible(false);
                playButton.setImageResource(R.drawable.icon_sound_play);
                loadingBar.setVisibility(View.GONE);
                ToastUtils2.show(getContext(), R.string.get_audio_failed);
                break;

            case PLAYING:
                playButton.setImageResource(R.drawable.icon_sound_pause);
                // Fills in a missing duration from the player, so a model built with duration 0
                // learns its length on the first PLAYING callback.
                if (audioItem.getDuration() == 0) {
                    audioItem.setDuration(playControl.getDuration());
                }

                disablePanel();
                loadingBar.setVisibility(View.GONE);
                registerBinding();
                break;

            case COMPLETION:
                // After a normal end the icon and progress are reset to 0; after an error this is
                // skipped. In both cases hasError is cleared and the panel unlocks.
                if (!hasError) {
                    playButton.setImageResource(R.drawable.icon_sound_play);
                    loadingBar.setVisibility(View.GONE);
                    updateProgress(0);
                }
                hasError = false;
                enablePanel();
                break;
        }
    }

    private void disablePanel() {

        if (locked) {
            return;
        }

        locked = true;

        // Disables only this view: its own click listener stops firing, while child views such as
        // playButton keep their own enabled state.
        setEnabled(false);

        scaleView.startExpand(ANIM_DURATION_MS);
        // Shows the controls once the expansion has run its 500 ms.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setControlsVisible(true);
            }
        }, ANIM_DURATION_MS);
    }

    private void enablePanel() {

        if (!locked) {
            return;
        }

        // Hides the controls before the shrink starts, so they never show on a collapsing panel.
        setControlsVisible(false);
        locked = false;

        setEnabled(true);

        scaleView.startShrink(ANIM_DURATION_MS);
    }

    @Override
    public void setUIListener(HJAudioUI.PlayerUIListener listener) {
        // Don't care
    }

    /**
     * Reads position and duration from the shared player rather than audioItem, and sets the seek
     * range to that duration. For example, a max of 95000 with progress 30000 puts the thumb about
     * 32% along.
     */
    private void registerBinding() {
        positionText.setText(TimeUtils3.format(PlayControl.getInstance().getCurrentPosition(), "mm:ss"));
        durationText.setText(TimeUtils3.format(PlayControl.getInstance().getDuration(), "mm:ss"));
        Logger5.log("getDuration()" + PlayControl.getInstance().getDuration());
        Logger5.log("TimeUtils.formatMillsDefault" + TimeUtils3.format(PlayControl.getInstance().getDuration(), "mm:ss"));
        seekBar.setMax(PlayControl.getInstance().getDuration());
    }

    private void updateProgress(int progress) {
        positionText.setText(TimeUtils3.format(progress, "mm:ss"));
        seekBar.setProgress(progress);
    }

    /**
     * GONE, not INVISIBLE, so the three views take no layout space while the panel is collapsed.
     */
    private void setControlsVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        positionText.setVisibility(vis);
        durationText.setVisibility(vis);
        seekBar.setVisibility(vis);
    }

    private boolean isPastThreshold() {
        return playControl.getDuration() > PLAY_POSITION_THRESHOLD;
    }

    /**
     * Only user drags seek, and they seek on every step. Programmatic setProgress calls arrive
     * with fromUser false and do not loop back into seekTo.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Calls seekTo on the shared player without binding first, and updates the text at
            // once instead of waiting for onPositionChanged.
            playControl.seekTo(progress);
            positionText.setText(TimeUtils3.format(progress, "mm:ss"));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Don't care
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Don't care
    }
}
