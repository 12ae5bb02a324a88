/*
 * Draws a circular play control whose round progress bar and play button follow the player states
 * reported to onStateChanged. Subclasses supply the layout, view ids, icons, play animation and
 * colors through the provide methods, which the constructor reads once; ids of zero or less fall
 * back to the built-in defaults. Progress is drawn only once a duration is known, from
 * onItemChanged or showPlaying. A click binds the shared PlayControl service and then stops
 * another item, pauses this one or starts this one.
 */
package com.quavivik.hjaudioplayer.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.R;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsview.RoundProgressBar;

import java.util.List;

import app.core.DensityUtils;
import app.core.Logger5;
import app.core.ToastUtils3;

public abstract class CircleAudioPanel extends HJBindableAudioUI implements View.OnClickListener {
    private static final String TAG = "CircleAudioPanel";
    protected ImageButton playButton;
    private final RoundProgressBar progressBar;
    /**
     * Last state reported to this panel, starting at INIT; handlePlayClick reads it to decide
     * whether the item must be set again before play().
     */
    private IHJAudioPlayerControl.PlayState playState = IHJAudioPlayerControl.PlayState.INIT;

    private final int layoutId;
    private final int playButtonId;
    private final int progressBarId;
    private final int playIconId;
    private final int pauseIconId;
    private final int circleColor;
    private final int circleProgressColor;

    private ProgressBar loadingBar;
    private int duration;

    public CircleAudioPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The provide methods run inside this constructor, before any subclass field initializers,
        // so they must not rely on subclass instance fields.
        this.layoutId = provideLayoutId();
        this.playButtonId = providePlayButtonId();
        this.progressBarId = provideProgressBarId();
        this.playIconId = providePlayIconId();
        this.pauseIconId = providePauseIconId();
        this.circleColor = provideCircleColor();
        this.circleProgressColor = provideCircleProgressColor();

        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        playButton = (ImageButton) findViewById(getPlayButtonId());
        progressBar = (RoundProgressBar) findViewById(getProgressBarId());
        // Colors have no fallback, so the subclass values are used exactly as returned.
        progressBar.setCricleColor(getCircleColor());
        progressBar.setCricleProgressColor(getCircleProgressColor());
        progressBar.setRoundWidth(DensityUtils.dpToPx(getContext(), 1.0F));
        progressBar.setRoundProgressWidth(DensityUtils.dpToPx(getContext(), 2.0F));

        // The spinner id is fixed rather than supplied, so a custom layout without that view
        // leaves loadingBar null, which setLoadingVisible tolerates.
        loadingBar = (ProgressBar) findViewById(R.id.audio_loading_progress);

        playButton.setOnClickListener(this);
    }

    public CircleAudioPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int getLayoutId(){
        // For example, a subclass returning 0 gets view_circle_audio.
        return layoutId > 0 ? layoutId : R.layout.view_circle_audio;
    }

    private int getPlayButtonId(){
        return playButtonId > 0 ? playButtonId :R.id.audio_play_button;
    }

    private int getProgressBarId() {
        return progressBarId > 0 ? progressBarId : R.id.audio_round_progress_bar;
    }

    private int getPlayIconId(){
        return playIconId > 0 ? playIconId : R.drawable.icon_listen_play;
    }

    private int getPauseIconId(){
        return pauseIconId > 0 ? pauseIconId : R.drawable.icon_listen_pause;
    }

    private int getCircleColor(){
        return circleColor;
    }

    private int getCircleProgressColor(){
        return circleProgressColor;
    }

    private void setLoadingVisible(boolean visible){
        if (null != loadingBar){
            loadingBar.setVisibility(visible?VISIBLE:GONE);
        }
    }

    @Override
    public void onProgressUpdate(int millis) {
        Logger5.debug(TAG, "updateProcess = " + millis + " / " + duration);
        // Both must be positive: before any duration is known, for example duration 0, updates are
        // dropped and the bar stays as it was.
        if (millis > 0 && duration > 0) {
            progressBar.setVisibility(VISIBLE);
            progressBar.setStartRadian(-90);
            // Progress is in the same units as the max set in showPlaying, so with max 60000 and
            // millis 15000 the ring is a quarter full.
            progressBar.setProgress(millis);
            progressBar.setTextIsDisplayable(false);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onItemChanged(AudioItemModel audioItem) {
        // Stored so progress can draw before showPlaying sets the bar's max; showPlaying later
        // overwrites it with PlayControl's duration.
        this.duration = audioItem.getDuration();
    }

    @Override
    public void setPlaylist(List<AudioItemModel> playlist) {

    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void onStateChanged(IHJAudioPlayerControl.PlayState playState) {
        // Saved before the switch so a later click sees the newest state even for states this
        // switch ignores.
        this.playState = playState;

        Logger5.debug(TAG, "playState = " + playState);

        switch (playState){
            case INIT:
                resetView();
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
                showPaused();
                break;
            case COMPLETION:
                showCompletion();
                break;
            case EXCEPTION:
                showException();
                // Only the error state also shows a toast; the view itself falls back to the reset
                // look.
                ToastUtils3.show(R.string.get_audio_failed);
                break;
            default:
                break;
        }

    }

    @Override
    public void setUIListener(PlayerUIListener listener) {

    }

    @Override
    public void onClick(View v) {
        handlePlayClick();
    }

    protected void resetView(){
        setLoadingVisible(false);
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(getPlayIconId());
        // Clearing progress here also serves PREPARING, COMPLETION and EXCEPTION, which all
        // delegate to this method.
        progressBar.setProgress(0);
    }
    protected void showPreparing(){
        resetView();
    }

    protected void showCaching(){
        setLoadingVisible(true);
        // While caching, the spinner takes the button's place, so the panel cannot be clicked
        // until another state shows the button again.
        playButton.setVisibility(GONE);
    }

    protected void showPlaying(){
        setLoadingVisible(false);
        playButton.setVisibility(VISIBLE);
        duration = PlayControl.getInstance().getDuration();
        // Max is reset on every PLAYING report, so a new item's length replaces the old one.
        progressBar.setMax(duration);
        // A positive animation id wins over the pause icon; the drawable is cast to
        // AnimationDrawable, so the resource must be an animation list.
        if (providePlayAnimId() > 0){
            AnimationDrawable playAnim = (AnimationDrawable) getResources().getDrawable(providePlayAnimId());
            playButton.setImageDrawable(playAnim);
            playAnim.start();
        } else {
            playButton.setImageResource(getPauseIconId());
        }
    }

    protected void showPaused(){
        setLoadingVisible(false);
        playButton.setVisibility(VISIBLE);
        playButton.setImageResource(getPlayIconId());
        // Syncs the ring to the player's position at pause, since progress updates may not arrive
        // while paused.
        progressBar.setProgress(PlayControl.getInstance().getCurrentPosition());
    }
    protected void showCompletion(){
        resetView();
    }
    protected void showException(){
        resetView();
    }

    protected abstract int providePlayButtonId();

    protected abstract int provideLayoutId();

    protected abstract int providePlayAnimId();

    protected abstract int provideProgressBarId();

    protected abstract int providePlayIconId();

    protected abstract int providePauseIconId();

    protected abstract int provideCircleColor();

    protected abstract int provideCircleProgressColor();

    protected void handlePlayClick() {
        PlayControl.getInstance().bindPlayService(new PlayControl.BindPlayServiceCallBack() {
            @Override
            public void onBindResult(boolean result) {
                // If binding fails the click does nothing and the view is left unchanged.
                if (!result) {
                    return;
                }
                // another item is playing: stop it before handling this one
                if (!isCurrentlyPlaying() && PlayControl.getInstance().isPlaying()) {
                    PlayControl.getInstance().stop();
                }
                // Checked again after the possible stop, so only this panel's own playing item is
                // paused here.
                if (PlayControl.getInstance().isPlaying()) {
                    pausePlayback();
                } else {
                    // playState is this panel's last reported state, not the player's. When the
                    // player has no item or another item, or the last run ended in completion or
                    // error, the item goes through setAudioInfo before play(). A paused item of this
                    // panel goes straight to play().
                    if (PlayControl.getInstance().getCurrentItem() == null
                            || !PlayControl.getInstance().getCurrentItem().isSameAudio(audioItem)
                            || playState == IHJAudioPlayerControl.PlayState.COMPLETION
                            || playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                        PlayControl.getInstance().setAudioInfo(audioItem);
                    }
                    PlayControl.getInstance().play();
                }
            }
        });
    }

    /**
     * Kept separate so subclasses can change what a click does to a playing item.
     */
    protected void pausePlayback() {
        PlayControl.getInstance().pause();
    }
}
