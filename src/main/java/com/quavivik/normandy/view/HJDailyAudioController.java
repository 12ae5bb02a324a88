/*
 * Shows one audio item's play button with a circular progress ring, and keeps both in step with
 * the shared AudioPlayerManager. A click first goes to the optional BI listener. It then runs
 * through an AudioPlayerManager callback that pauses, reloads or plays the bound item. Player
 * events come back through onPlayStateChanged, which stores playState and swaps the button image
 * and ring. onProgressUpdate forces the PLAYING branch when the stored state lags, and the ring
 * then advances by its own animation over the player's duration.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.quavivik.android.uikit.RoundProgressBar;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.normandy.R;

import java.util.List;

import o.AudioPlayerManager;
import o.DensityUtil;
import app.core.Logger;
import o.ToastUtils;

public class HJDailyAudioController extends HJBindableAudioUI implements View.OnClickListener {

    private Context context;
    private RoundProgressBar progressBar;
    /**
     * Last state applied by onPlayStateChanged; it starts at INIT, and onClick reads it to decide
     * whether the item must be set again.
     */
    private IHJAudioPlayerControl.PlayState playState = IHJAudioPlayerControl.PlayState.INIT;

    private ImageButton playButton;
    private ImageButton disabledButton;

    private View.OnClickListener biClickListener;
    /**
     * Duration from the bound model, replaced by the player's duration each time PLAYING is
     * entered; onProgressUpdate shows the ring only while this is above zero.
     */
    private int duration;

    public HJDailyAudioController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.view_daily_audio_controller, this);
        playButton = (ImageButton) findViewById(R.id.play_image_button);
        progressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        // Only the enabled button gets the click listener; the disabled button found below has
        // none set here.
        playButton.setOnClickListener(this);
        disabledButton = (ImageButton) findViewById(R.id.play_image_enable_false);
    }

    @Override
    public void onProgressUpdate(int progress) {
        // A progress tick while the stored state is not PLAYING runs the PLAYING branch first,
        // which starts the ring animation and the button animation.
        if (playState != IHJAudioPlayerControl.PlayState.PLAYING) {
            onPlayStateChanged(IHJAudioPlayerControl.PlayState.PLAYING);
        }
        // The progress value is never passed to the ring; these calls only restyle it on each
        // tick, and zero progress or a zero duration hides it instead.
        if (progress > 0 && duration > 0) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setCricleColor(0); // 设置圆环背景
            progressBar.setCricleProgressColor(context.getResources().getColor(R.color.white)); //设置圆环颜色
            progressBar.setStartRadian(-90); //起始位置（北方）
            progressBar.setRoundProgressWidth(DensityUtil.dp2px(context, 2.0F)); //圆环线宽
            progressBar.setTextIsDisplayable(false); //进度不显示

        } else {
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    public void onAudioItemBound(AudioItemModel model) {
        duration = model.getDuration();
    }

    @Override
    public void onPlayListChanged(List<AudioItemModel> list) {

    }

    @Override
    public void onPlayStateChanged(IHJAudioPlayerControl.PlayState state) {

        Logger.d("=======" + state + ", " + this);
        playState = state;
        switch (state) {
            case EXCEPTION:
                playButton.setImageResource(R.drawable.icon_voice_3);
                progressBar.setVisibility(GONE);
                ToastUtils.show(R.string.get_audio_failed);
                break;
            case INIT:
                playButton.setImageResource(R.drawable.icon_voice_3);
                progressBar.setVisibility(GONE);
                break;
            case COMPLETION:
            case PAUSE:
                playButton.setImageResource(R.drawable.icon_voice_3);
                progressBar.setVisibility(GONE);
                // Stopping the animation and resetting to 0 makes the next PLAYING start the ring
                // from empty, after a pause as well as after completion.
                progressBar.stopProgressAnimation();
                progressBar.setProgress(0);
                break;
            case PLAYING:
                progressBar.setVisibility(VISIBLE);
                // The duration is read from the player at this moment and kept in the field that
                // onProgressUpdate checks; the ring then animates from 0 to 100 over that time.
                duration = AudioPlayerManager.getInstance().getDuration();
                progressBar.startProgressAnimation(0, 100, duration);

                // Each entry into PLAYING loads the frame animation again and starts it once it is
                // set on the button.
                AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable
                        (R.drawable.daily_audio_play);
                playButton.setImageDrawable(animationDrawable);

                animationDrawable.start();

                break;
            // PREPARING only hides the ring and leaves whatever image the button last had.
            case PREPARING:
                progressBar.setVisibility(GONE);
                break;

            case CACHING: {
                AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable
                        (R.drawable.ani_loading_small_white);
                playButton.setImageDrawable(anim);
                anim.start();
                progressBar.setVisibility(GONE);

            }
            break;
        }
    }

    @Override
    public void onCacheProgress(int percent) {

    }

    @Override
    public void setUIListener(HJAudioUI.UIListener listener) {

    }

    @Override
    public void onSpeedChanged(float speed) {

    }

    @Override
    public void onClick(View v) {
        // The listener runs before the player is touched, whatever result the callback later gets.
        if (biClickListener != null) {
            biClickListener.onClick(v);
        }

        AudioPlayerManager.getInstance().addCallback(new AudioPlayerManager.Callback() {
            @Override
            public void onResult(Boolean result) {
                // A false result ends the click with no change to playback.
                if (!result) {
                    return;
                }

                // If another item holds the player and is playing, it is paused first, and the
                // check below then runs on whatever state results.
                if (!isCurrentAudio() && AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().pause();
                }

                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().pause();
                } else {

                    // The bound item is loaded again when nothing is loaded, a different item is
                    // loaded, or this view last saw COMPLETION or EXCEPTION; otherwise play is
                    // called on the item already loaded.
                    if (AudioPlayerManager.getInstance().getCurrentItem() == null || !AudioPlayerManager.getInstance()
                            .getCurrentItem().isSameItem(audioItemModel) || playState == IHJAudioPlayerControl.PlayState.COMPLETION ||
                            playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                        AudioPlayerManager.getInstance().setAudioItem(audioItemModel);
                    }
                    AudioPlayerManager.getInstance().play();
                }
            }
        });

    }

    public void setOnBIClickListener(View.OnClickListener onBIClickListener) {
        this.biClickListener = onBIClickListener;
    }

    /**
     * Swaps the play button for the separate disabled image; hiding the button also disables it so
     * it takes no clicks.
     */
    public void setPlayEnabled(boolean playEnabled) {
        if (playEnabled) {
            playButton.setVisibility(VISIBLE);
            playButton.setEnabled(true);
            disabledButton.setVisibility(GONE);
        } else {
            playButton.setVisibility(GONE);
            playButton.setEnabled(false);
            disabledButton.setVisibility(VISIBLE);
        }
    }
}
