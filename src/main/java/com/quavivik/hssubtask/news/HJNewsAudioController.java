/*
 * Renders the play button and circular progress ring for one news audio item, driven by the shared
 * PlayControl player. onStateChanged swaps the button's background and icon and shows or hides the
 * ring. onPositionChanged feeds the ring, dividing positions by 1000 when the duration exceeds
 * 1000. A click binds the play service, then either pauses the player or loads this item and plays
 * it. The fields playState and duration are written by the state and item callbacks, and are read
 * by the position callback and by the click callback.
 */
package com.quavivik.hssubtask.news;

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
import com.quavivik.hssubtask.R;
import com.quavivik.hsview.RoundProgressBar;

import java.util.List;

import app.core.DisplayUtils;
import app.core.ShareReporter;
import app.core.ToastUtil;

public class HJNewsAudioController extends HJBindableAudioUI implements View.OnClickListener
{
    private static final String TAG = "HJNewsAudioController";
    private Context context;
    /**
     * Starts as INIT and changes only in onStateChanged; the click callback reads it to decide
     * whether this item must be loaded again.
     */
    private IHJAudioPlayerControl.PlayState playState = IHJAudioPlayerControl.PlayState.INIT;
    /**
     * Stays zero until onItemChanged or a PLAYING state sets it, and while it is zero
     * onPositionChanged keeps the ring hidden.
     */
    private int duration;
    /**
     * Only the first click on this view instance sends the listen-start tracking event.
     */
    private boolean firstClick = true;
    ImageButton playButton;
    private final RoundProgressBar progressBar;

    public HJNewsAudioController(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // The layout must be inflated into this view before the findViewById calls below can find
        // the button and the ring.
        LayoutInflater.from(getContext()).inflate(R.layout.news_audio_controller, this);
        playButton = findViewById(R.id.play_image_button);
        progressBar = findViewById(R.id.round_progress_bar);
        playButton.setOnClickListener(HJNewsAudioController.this);
    }

    @Override
    public void onPositionChanged(int progress)
    {
        // A position update means audio is moving, so the state is forced to PLAYING first; that
        // call also reads the duration and sets the ring max before setProgress runs.
        if (playState != IHJAudioPlayerControl.PlayState.PLAYING)
        {
            onStateChanged(IHJAudioPlayerControl.PlayState.PLAYING);
        }

        // A zero progress or an unknown duration hides the ring rather than drawing an empty arc.
        if (progress > 0 && duration > 0)
        {
            progressBar.setVisibility(VISIBLE);
            // The background circle is fully transparent, so only the progress arc is drawn.
            progressBar.setCricleColor(0x00000000);
            progressBar.setCricleProgressColor(context.getResources().getColor(R.color.theme_color));
            progressBar.setStartRadian(-90);
            progressBar.setRoundProgressWidth(DisplayUtils.dpToPx(context, 2.0F));
            // The same scaling rule is used for setMax in the PLAYING case, so progress and max
            // share units; for example, duration 90000 gives max 90 and progress 45000 gives 45.
            progressBar.setProgress(duration > 1000 ? progress / 1000 : progress);
            progressBar.setTextIsDisplayable(false);
        }
        else
        {
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    public void onItemChanged(AudioItemModel item)
    {
        // This value is replaced by PlayControl's duration whenever the state becomes PLAYING.
        duration = item.getDuration();
    }

    @Override
    public void setPlaylist(List<AudioItemModel> items)
    {

    }

    @Override
    public void onStateChanged(IHJAudioPlayerControl.PlayState state)
    {
        // The state is stored before the switch runs, so later position and click callbacks see
        // it.
        playState = state;
        switch (state)
        {
            case CACHING:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                // While caching, the button shows a started loading animation in place of an icon.
                AnimationDrawable loadingAnimation = (AnimationDrawable) HJNewsAudioController.this.getResources().getDrawable(R.drawable.ani_loading_small_gray);
                playButton.setImageDrawable(loadingAnimation);
                loadingAnimation.start();
                progressBar.setVisibility(GONE);
                break;
            case PLAYING:
                progressBar.setVisibility(VISIBLE);
                // The duration is re-read from the player because the item's own value may not
                // match it; with 1000 or less the max is used unscaled.
                duration = PlayControl.getInstance().getDuration();
                progressBar.setMax(duration > 1000 ? duration / 1000 : duration);
                playButton.setBackgroundResource(R.drawable.btn_news_circle_pressed);
                playButton.setImageResource(R.drawable.icon_listen_pause);
                break;
            case PAUSE:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                playButton.setImageResource(R.drawable.icon_listen_play);
                // Pausing recolours the arc and syncs it to the current position with the same
                // scaling, but leaves the ring's visibility as it was.
                progressBar.setCricleProgressColor(context.getResources().getColor(R.color.dark_green));
                progressBar.setProgress(duration > 1000 ? PlayControl.getInstance().getCurrentPosition() / 1000 : PlayControl.getInstance().getCurrentPosition());
                break;
            case INIT:
            case PREPARING:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                playButton.setImageResource(R.drawable.icon_listen_play);
                progressBar.setVisibility(GONE);
                break;
            case COMPLETION:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                playButton.setImageResource(R.drawable.icon_listen_play);
                progressBar.setVisibility(GONE);
                break;
            case EXCEPTION:
                playButton.setBackgroundResource(R.drawable.btn_news_circle_state);
                playButton.setImageResource(R.drawable.icon_listen_play);
                progressBar.setVisibility(GONE);
                // A toast is shown every time the EXCEPTION state is entered.
                ToastUtil.show(R.string.get_audio_failed);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBufferingUpdate(int progress)
    {

    }

    @Override
    public void setSpeed(float speed)
    {

    }

    @Override
    public void setUIListener(HJAudioUI.PlayerUIListener listener)
    {

    }

    @Override
    public void onClick(View v)
    {
        if (firstClick)
        {
            ShareReporter.getInstance().track(getContext(), "task_lesson_listen_start").send();
        }

        firstClick = false;
        // Binding is asynchronous, so everything after this runs in the callback; a failed bind
        // leaves the player untouched.
        PlayControl.getInstance().bindPlayService(new PlayControl.BindPlayServiceCallBack()
        {
            @Override
            public void onBindResult(boolean success)
            {
                if (!success)
                {
                    return;
                }

                // 点击的不是当前唯一链接，需要先停止播放其他的，再播放这个
                if (!HJNewsAudioController.this.isCurrentlyPlaying())
                {
                    // Stopping another item here makes the isPlaying check below false, so the
                    // click plays this item instead of pausing the other one.
                    if (PlayControl.getInstance().isPlaying())
                    {
                        PlayControl.getInstance().stop();
                    }
                }
                // 当前的播放状态判断
                // 播放前获取一下状态
                if (PlayControl.getInstance().isPlaying())
                {
                    //暂停当前正在播放的内容
                    PlayControl.getInstance().pause();
                }
                else
                {
                    // 1.之前播放的跟当前的不同(需要移除之前的，并添加当前的)
                    // 2.之前播放完成
                    // 3.之前播放错误
                    if (PlayControl.getInstance().getCurrentItem() == null || !PlayControl.getInstance().getCurrentItem().isSameAudio(audioItem) || playState == IHJAudioPlayerControl.PlayState.COMPLETION || playState == IHJAudioPlayerControl.PlayState.EXCEPTION)
                    {
                        // The item is loaded when the player holds none or a different audio, or
                        // when it last completed or failed; otherwise play() continues the paused
                        // item.
                        PlayControl.getInstance().setAudioInfo(audioItem);
                    }
                    PlayControl.getInstance().play();
                }
            }
        });
    }
}
