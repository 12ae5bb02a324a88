/*
 * Abstract, deprecated base for a circular play/pause panel whose layout, view ids, icons, colours
 * and optional playing animation come from subclass getters. Those values are cached in field
 * initializers; the resolve methods swap in default resources when an id is 0 or less, while
 * colours are used as given. Player state callbacks dispatch to overridable show methods, position
 * updates move the ring, and clicks go through togglePlayback to bind PlayControl and then pause
 * the player or load and play this item.
 */
package com.quavivik.hssubtask.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.hssubtask.R;
import com.quavivik.hsview.RoundProgressBar;

import java.util.List;

import app.core.DisplayUtils;
import app.core.Logger;
import app.core.ToastUtil;

/**
 * 圆形音频播放控制视图，播放时显示环形进度条
 * <p>
 *     具体 UI 资源由子类通过抽象方法提供
 * </p>
 */
@Deprecated
public abstract class CircleAudioPanel extends HJBindableAudioUI implements View.OnClickListener
{
    private static final String TAG = "CircleAudioPanel";

    protected ImageButton playButton;
    private final RoundProgressBar progressBar;
    private ProgressBar loadingBar;
    private IHJAudioPlayerControl.PlayState playState = IHJAudioPlayerControl.PlayState.INIT;
    /**
     * Set by onItemChanged and refreshed from PlayControl in showPlaying; while it is zero,
     * onPositionChanged ignores updates.
     */
    private int duration;

    /**
     * These initializers run after the superclass constructor and before the constructor body, so
     * subclass getters are called before the subclass's own fields are initialized and must return
     * values that do not depend on them.
     */
    private final int layoutResId = getLayoutResId();
    private final int playButtonId = getPlayButtonId();
    private final int progressBarId = getProgressBarId();
    private final int playIconRes = getPlayIconRes();
    private final int pauseIconRes = getPauseIconRes();
    private final int circleColor = getCircleColor();
    private final int progressColor = getProgressColor2();

    public CircleAudioPanel(Context context, AttributeSet attrs)
    {
        // Delegates with defStyleAttr 0.
        this(context, attrs, 0);
    }

    public CircleAudioPanel(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(resolveLayoutRes(), this);
        playButton = findViewById(resolvePlayButtonId());
        progressBar = findViewById(resolveProgressBarId());
        progressBar.setCricleColor(getCircleColor2());
        progressBar.setCricleProgressColor(getProgressColor());
        progressBar.setRoundWidth(DisplayUtils.dpToPx(getContext(), 1.0F));
        progressBar.setRoundProgressWidth(DisplayUtils.dpToPx(getContext(), 2.0F));
        // The loading bar uses a fixed id whatever the layout is, so it may be null;
        // setLoadingVisible checks for that.
        loadingBar = findViewById(R.id.audio_loading_progress);
        playButton.setOnClickListener(this);
    }

    private int resolveLayoutRes()
    {
        // Any value of 0 or less falls back to the default layout; for example, getLayoutResId()
        // returning 0 inflates R.layout.view_circle_audio.
        return layoutResId > 0 ? layoutResId : R.layout.view_circle_audio;
    }

    private int resolvePlayButtonId()
    {
        return playButtonId > 0 ? playButtonId : R.id.audio_play_button;
    }

    private int resolveProgressBarId()
    {
        return progressBarId > 0 ? progressBarId : R.id.audio_round_progress_bar;
    }

    private int resolvePlayIconRes()
    {
        return playIconRes > 0 ? playIconRes : R.drawable.icon_listen_play;
    }

    private int resolvePauseIconRes()
    {
        return pauseIconRes > 0 ? pauseIconRes : R.drawable.icon_listen_pause;
    }

    /**
     * Returns the value cached from the subclass's getCircleColor(), just as getProgressColor
     * returns the cached getProgressColor2().
     */
    private int getCircleColor2()
    {
        return circleColor;
    }

    private int getProgressColor()
    {
        return progressColor;
    }

    protected abstract int getLayoutResId();

    protected abstract int getPlayButtonId();

    protected abstract int getProgressBarId();

    protected abstract int getPlayIconRes();

    protected abstract int getPauseIconRes();

    protected abstract int getCircleColor();

    protected abstract int getProgressColor2();

    private void setLoadingVisible(boolean visible)
    {
        if (loadingBar != null)
        {
            loadingBar.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void onPositionChanged(int progress)
    {
        // Progress reaches the ring unscaled, matching setMax(duration) in showPlaying; a
        // non-positive progress or a zero duration leaves the ring as it was.
        Logger.d(TAG, "updateProcess = " + progress + " / " + duration);
        if (progress > 0 && duration > 0)
        {
            progressBar.setVisibility(VISIBLE);
            progressBar.setStartRadian(-90);
            progressBar.setProgress(progress);
            progressBar.setTextIsDisplayable(false);
        }
    }

    @Override
    public void onItemChanged(AudioItemModel item)
    {
        duration = item.getDuration();
    }

    @Override
    public void setPlaylist(List<AudioItemModel> items)
    {

    }

    @Override
    public void onStateChanged(IHJAudioPlayerControl.PlayState state)
    {
        // The state is stored before dispatch because togglePlayback reads it to decide whether to
        // load the item again.
        playState = state;
        Logger.d(TAG, "playState = " + playState);
        switch (state)
        {
            case INIT:
                showIdle();
                break;
            case PREPARING:
                showPreparing();
                break;
            case CACHING:
                showCaching();
                break;
            case PLAYING:
                showPlaying();
                break;
            case PAUSE:
                showPause();
                break;
            case COMPLETION:
                showCompletion();
                break;
            case EXCEPTION:
                showException();
                // The toast is outside showException, so subclasses that override it still show
                // the message.
                ToastUtil.show(R.string.get_audio_failed);
                break;
        }
    }

    /**
     * By default this serves INIT, PREPARING, COMPLETION and EXCEPTION; it resets the ring to zero
     * but does not hide it.
     */
    protected void showIdle()
    {
        setLoadingVisible(false);
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(resolvePlayIconRes());
        progressBar.setProgress(0);
    }

    protected void showPreparing()
    {
        showIdle();
    }

    /**
     * A value of 0 or less means no animation, and showPlaying shows the pause icon.
     */
    protected abstract int getPlayAnimRes();

    protected void showCaching()
    {
        // The button is hidden while caching, and showIdle, showPlaying and showPause make it
        // visible again.
        setLoadingVisible(true);
        playButton.setVisibility(GONE);
    }

    protected void showPlaying()
    {
        setLoadingVisible(false);
        playButton.setVisibility(VISIBLE);
        duration = PlayControl.getInstance().getDuration();
        progressBar.setMax(duration);

        if (getPlayAnimRes() > 0)
        {
            // The resource must be an animation-list for this cast to succeed; a fresh drawable is
            // created and started on each PLAYING state.
            AnimationDrawable loadingAnimation = (AnimationDrawable) getResources().getDrawable(getPlayAnimRes());
            playButton.setImageDrawable(loadingAnimation);
            loadingAnimation.start();
        }
        else
        {
            playButton.setImageResource(resolvePauseIconRes());
        }
    }

    protected void showPause()
    {
        setLoadingVisible(false);
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(resolvePlayIconRes());
        // The ring is synced to the player's position without scaling, the same units as the max.
        progressBar.setProgress(PlayControl.getInstance().getCurrentPosition());
    }

    protected void showCompletion()
    {
        showIdle();
    }

    protected void showException()
    {
        showIdle();
    }

    @Override
    public void setSpeed(float speed)
    {

    }

    @Override
    public void onBufferingUpdate(int progress)
    {

    }

    @Override
    public void setUIListener(HJAudioUI.PlayerUIListener listener)
    {

    }

    @Override
    public void onClick(View v)
    {
        // Clicks go through togglePlayback so subclasses can change the click behaviour.
        togglePlayback();
    }

    /**
     * Binding is asynchronous and a failed bind does nothing. If another item is playing it is
     * stopped, so this item takes the else branch and starts. A new item, or one last in
     * COMPLETION or EXCEPTION, is loaded before play().
     */
    protected void togglePlayback()
    {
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
                if (!isCurrentlyPlaying())
                {
                    if (PlayControl.getInstance().isPlaying())
                    {
                        PlayControl.getInstance().stop();
                    }
                }

                if (PlayControl.getInstance().isPlaying())
                {
                    // By default resumePlayback() calls pause(), so a click on this item while it
                    // plays pauses it.
                    resumePlayback();
                }
                else
                {
                    if (PlayControl.getInstance().getCurrentItem() == null || !PlayControl.getInstance().getCurrentItem().isSameAudio(audioItem) || playState == IHJAudioPlayerControl.PlayState.COMPLETION || playState == IHJAudioPlayerControl.PlayState.EXCEPTION)
                    {
                        PlayControl.getInstance().setAudioInfo(audioItem);
                    }
                    PlayControl.getInstance().play();
                }
            }
        });
    }

    /**
     * Subclasses override this to change what a click does while this item is playing.
     */
    protected void resumePlayback()
    {
        PlayControl.getInstance().pause();
    }
}
