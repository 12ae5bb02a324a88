/*
 * Shows a news item's play/pause button with a progress ring, driven by AudioPlayerManager.
 * onPlayStateChanged stores playState and sets the button background, icon and ring. Progress
 * reaches the ring from onProgressUpdate while playing, and from the player's current position on
 * PAUSE. Whenever the duration exceeds 1000, the max and the progress are both divided by 1000, so
 * they stay on one scale. A click tracks a start event on the first click only, then goes through
 * a player callback that stops playback or loads and plays the bound item.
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

import o.ActionTracker;
import o.AudioPlayerManager;
import o.DensityUtil;
import o.ToastUtils;

public class HJNewsAudioController extends HJBindableAudioUI implements View.OnClickListener {
    private final RoundProgressBar progressBar;
    private IHJAudioPlayerControl.PlayState playState = IHJAudioPlayerControl.PlayState.INIT;
    private Context context;
    ImageButton playButton;
    private int duration;
    /**
     * Cleared on the first click and never set back, so the start event is sent at most once per
     * instance.
     */
    private boolean firstClick = true;
    private static final String TAG = "HJNewsAudioController";

    public HJNewsAudioController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.news_audio_controller, this);
        playButton = (ImageButton) findViewById(R.id.play_image_button);
        progressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        playButton.setOnClickListener(this);
    }

    @Override
    public void onProgressUpdate(int progress) {
        // A progress tick while the stored state is not PLAYING runs the PLAYING branch first,
        // which reads the player's duration and sets the ring max that the progress below is
        // scaled against.
        if (playState != IHJAudioPlayerControl.PlayState.PLAYING) {
            onPlayStateChanged(IHJAudioPlayerControl.PlayState.PLAYING);
        }
        if (progress > 0 && duration > 0) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setCricleColor(0); // 设置圆环背景
            progressBar.setCricleProgressColor(context.getResources().getColor(R.color.theme_color)); //设置圆环颜色
            progressBar.setStartRadian(-90); //起始位置（北方）
            progressBar.setRoundProgressWidth(DensityUtil.dp2px(context, 2.0F)); //圆环线宽

            // Example: a duration of 185000 gives a max of 185, and progress 92500 then shows as
            // 92; at a duration of 1000 or less both stay raw.
            if (duration > 1000) {
                progressBar.setProgress((int) progress / 1000);
            } else {
                progressBar.setProgress(progress);
            }
            progressBar.setTextIsDisplayable(false);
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
        playState = state;
        switch (state) {
            case EXCEPTION:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                playButton.setImageResource(R.drawable.icon_listen_play);
                progressBar.setVisibility(GONE);
                ToastUtils.show(R.string.get_audio_failed);
                break;
            case INIT:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                playButton.setImageResource(R.drawable.icon_listen_play);
                progressBar.setVisibility(GONE);
                break;
            case COMPLETION:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                playButton.setImageResource(R.drawable.icon_listen_play);
                progressBar.setVisibility(GONE);
                break;
            case PAUSE:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                playButton.setImageResource(R.drawable.icon_listen_play);
                // Unlike the other non-playing states, PAUSE leaves the ring's visibility
                // unchanged and recolours it to show where playback stopped. It uses the player's
                // current position, scaled the same way as the max.
                progressBar.setCricleProgressColor(context.getResources().getColor(R.color.dark_green)); //设置圆环颜色

                if (duration > 1000) {
                    progressBar.setProgress((int) AudioPlayerManager.getInstance().getProgress() / 1000);
                } else {
                    progressBar.setProgress(AudioPlayerManager.getInstance().getProgress());
                }
                break;
            case PLAYING:
                progressBar.setVisibility(VISIBLE);

                // The duration is taken from the player here, replacing the bound model's value,
                // and it sets the ring max; onProgressUpdate and PAUSE then scale against this
                // value.
                duration = AudioPlayerManager.getInstance().getDuration();
                if (duration > 1000) {
                    progressBar.setMax((int) duration / 1000);
                } else {
                    progressBar.setMax(duration);
                }
                // The pressed background and pause icon mark the playing state; every other state
                // puts back the normal background.
                playButton.setBackgroundResource(R.drawable.btn_news_circle_pressed);
                playButton.setImageResource(R.drawable.icon_listen_pause);
                break;
            case PREPARING:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                playButton.setImageResource(R.drawable.icon_listen_play);
                progressBar.setVisibility(GONE);
                break;
            // CACHING shows a loading animation in place of the icon, loading the drawable again
            // and starting it each time.
            case CACHING: {
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable
                        (R.drawable.ani_loading_small_gray);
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
        if (firstClick) {
            ActionTracker.getInstance().track(getContext(), "task_lesson_listen_start").send();
        }
        firstClick = false;

        AudioPlayerManager.getInstance().addCallback(new AudioPlayerManager.Callback() {

            @Override
            public void onResult(Boolean result) {
                if (!result) {
                    return;
                }
                // If another item is playing, it is paused first, and the check below then runs on
                // whatever state results.
                if (!isCurrentAudio() && AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().pause();
                }

                // When the player is still playing, the click calls stop rather than pause.
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().stop();
                } else {
                    // The bound item is set again when nothing is loaded, another item is loaded,
                    // or this view last saw COMPLETION or EXCEPTION; otherwise play is called on
                    // the item already loaded.
                    if (AudioPlayerManager.getInstance().getCurrentItem() == null
                            || !AudioPlayerManager.getInstance().getCurrentItem().isSameItem(audioItemModel)
                            || playState == IHJAudioPlayerControl.PlayState.COMPLETION
                            || playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                        AudioPlayerManager.getInstance().setAudioItem(audioItemModel);
                    }

                    AudioPlayerManager.getInstance().play();
                }
            }

        });

    }
}
