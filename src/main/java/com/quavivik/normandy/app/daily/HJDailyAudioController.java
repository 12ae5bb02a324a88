/*
 * A play button with a circular progress ring that controls one audio item on the shared
 * PlayControl player. The player calls onItemChanged, onPositionChanged and onStateChanged, which
 * update the icon, animations and ring. The last reported state is kept in the state field. A tap
 * binds the play service, then either stops playback or loads the item when needed and plays it.
 * The host sets the item, a click hook and whether playback is enabled.
 */
package com.quavivik.normandy.app.daily;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.hsview.RoundProgressBar;
import com.quavivik.normandy.R;

import java.util.List;

import app.core.DisplayUtils;
import app.core.Logger;
import app.core.ToastUtil;

/**
 * 播放器AudioController,自定义样式
 */
public class HJDailyAudioController extends HJBindableAudioUI implements View.OnClickListener {
    private ImageButton imageButton;
    private RoundProgressBar roundProgressBar;
    /**
     * Set from the item in onItemChanged and replaced by the player's own duration when playback
     * enters PLAYING.
     */
    private int duration;
    /**
     * Starts at INIT. onPositionChanged and onClick read it to decide whether to switch to PLAYING
     * or to reload the item.
     */
    private IHJAudioPlayerControl.PlayState state = IHJAudioPlayerControl.PlayState.INIT;
    private View.OnClickListener biClickListener;
    private Context context;
    /**
     * Shown in place of the play button while playback is disabled.
     */
    private ImageButton unableImageButton;

    public HJDailyAudioController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflates the layout straight into this view, so the findViewById calls below search its
        // own children.
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_daily_audio_controller, this);

        imageButton = (ImageButton) findViewById(R.id.play_image_button);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        imageButton.setOnClickListener(this);
        unableImageButton = (ImageButton) findViewById(R.id.play_image_enable_false);
    }

    /**
     * Playlist, speed, UI-listener and buffering callbacks are ignored by this control.
     */
    @Override
    public void setPlaylist(List<AudioItemModel> playlist) {
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void setUIListener(HJAudioUI.PlayerUIListener listener) {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onItemChanged(AudioItemModel item) {
        duration = item.getDuration();
    }

    @Override
    public void onPositionChanged(int position) {
        // A position update arriving in any state other than PLAYING, such as CACHING, switches
        // the control to PLAYING first.
        if (state != IHJAudioPlayerControl.PlayState.PLAYING) {
            onStateChanged(IHJAudioPlayerControl.PlayState.PLAYING);
        }
        // The ring is styled only when both position and duration are positive. Colour 0 is
        // transparent, so only the white progress arc is drawn.
        if (position > 0 && duration > 0) {
            roundProgressBar.setVisibility(View.VISIBLE);
            roundProgressBar.setCricleColor(0);
            roundProgressBar.setCricleProgressColor(context.getResources().getColor(R.color.white));
            roundProgressBar.setStartRadian(-90);
            roundProgressBar.setRoundProgressWidth(DisplayUtils.dpToPx(context, 2.0F));
            roundProgressBar.setTextIsDisplayable(false);
        } else {
            roundProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateChanged(IHJAudioPlayerControl.PlayState playstate) {
        Logger.logDebug("=======" + playstate + ", " + this);
        state = playstate;

        switch (playstate) {
        case INIT:
            imageButton.setImageResource(R.drawable.icon_voice_3);
            roundProgressBar.setVisibility(View.GONE);
            break;
        case PREPARING:
            roundProgressBar.setVisibility(View.GONE);
            break;
        case CACHING:
            // A new animation drawable is loaded and started on every CACHING report.
            AnimationDrawable loadingAnimation = (AnimationDrawable) getResources().getDrawable(
                    R.drawable.ani_loading_small_white);
            imageButton.setImageDrawable(loadingAnimation);
            loadingAnimation.start();
            roundProgressBar.setVisibility(View.GONE);
            break;
        case PLAYING:
            roundProgressBar.setVisibility(View.VISIBLE);
            // The ring animates from 0 to 100 over the duration the player reports when playback
            // starts.
            duration = PlayControl.getInstance().getDuration();
            roundProgressBar.animateProgress(0, 100, duration);
            AnimationDrawable playingAnimation = (AnimationDrawable) getResources().getDrawable(
                    R.drawable.daily_audio_play);
            imageButton.setImageDrawable(playingAnimation);
            playingAnimation.start();
            break;
        // Pause and completion both cancel the ring animation and reset its progress to 0, so the
        // next play starts from an empty ring.
        case PAUSE:
        case COMPLETION:
            imageButton.setImageResource(R.drawable.icon_voice_3);
            roundProgressBar.setVisibility(View.GONE);
            roundProgressBar.cancelProgressAnimation();
            roundProgressBar.setProgress(0);
            break;
        case EXCEPTION:
            imageButton.setImageResource(R.drawable.icon_voice_3);
            roundProgressBar.setVisibility(View.GONE);
            // A player error shows a toast on top of resetting the icon.
            ToastUtil.show(R.string.get_audio_failed);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // The click hook runs before binding, so a tap is reported even if binding fails.
        if (biClickListener != null) {
            biClickListener.onClick(v);
        }
        // All playback work happens in the bind callback, and nothing happens when binding fails.
        PlayControl.getInstance().bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void onBindResult(boolean success) {
                if (success) {
                    // Stops the player when it is playing but the base class does not report this
                    // control as currently playing.
                    if (!isCurrentlyPlaying() && PlayControl.getInstance().isPlaying()) {
                        PlayControl.getInstance().stop();
                    }

                    // If the player still reports playing, the tap acts as stop. Otherwise it
                    // starts playback.
                    if (PlayControl.getInstance().isPlaying()) {
                        PlayControl.getInstance().stop();
                    } else {
                        // The item is loaded into the player when none is current, a different
                        // one is current, or the last state was COMPLETION or EXCEPTION. Otherwise
                        // play() runs with the player's items unchanged.
                        if (PlayControl.getInstance().getCurrentItem() == null
                                || !PlayControl.getInstance().getCurrentItem()
                                        .isSameAudio(audioItem) || state == IHJAudioPlayerControl.PlayState.COMPLETION
                                || state == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                            PlayControl.getInstance().setAudioInfo(audioItem);
                        }

                        PlayControl.getInstance().play();
                    }
                }
            }
        });
    }

    /**
     * Stores the hook that onClick calls before any playback action.
     */
    public void setOnBIClickListener(View.OnClickListener listener) {
        biClickListener = listener;
    }

    /**
     * Swaps between the active play button and the disabled image, so only one of the two is
     * visible at a time.
     */
    public void setPlayEnabled(boolean enabled) {
        if (enabled) {
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setEnabled(true);
            unableImageButton.setVisibility(View.GONE);
        } else {
            imageButton.setVisibility(View.GONE);
            imageButton.setEnabled(false);
            unableImageButton.setVisibility(View.VISIBLE);
        }
    }
}
