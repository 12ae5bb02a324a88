/*
 * An audio control that plays a segment of a bound audio item between the start and end given to
 * setAB. startPlayback zeroes the ring and asks AudioPlayerManager to check availability; the
 * callback selects this view's item if needed and passes the segment to the manager through
 * setRange. State callbacks show a loading animation, size the ring to the segment length or reset
 * it, and progress is drawn relative to the segment start. Completion is forwarded to an optional
 * listener only when the manager's current item is this view's item.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.quavivik.hsview.RoundProgressBar;
import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.widget.HJAudioUI;
import com.quavivik.hjaudioplayer.widget.HJBindableAudioUI;
import com.quavivik.normandy.R;

import java.util.List;

import common.AudioPlayerManager;
import app.core.DensityUtils;
import app.core.Logger;
import app.core.ToastUtils;

/**
 * 练习页面语音播放view.
 */
public class ExerciseAudioView extends HJBindableAudioUI implements
        HJAudioPlayer.HJAudioPlayListener {

    private ImageView playImage;
    private RoundProgressBar progressBar;

    /**
     * Last state from updatePlayState; the availability callback uses it to decide whether the
     * item must be set again.
     */
    private IHJAudioPlayerControl.PlayState playState = IHJAudioPlayerControl.PlayState.INIT;

    /**
     * 区间播放开始位置.
     */
    private long startPosition;

    /**
     * 区间播放结束位置.
     */
    private long endPosition;

    /**
     * 音频时长.
     */
    private int duration;

    /**
     * The same context passed to the constructor; used here for the dp conversion.
     */
    private Context context;

    private HJAudioPlayer.HJAudioPlayListener playListener;

    public ExerciseAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.view_exercise_audio, this);
        playImage = (ImageView) findViewById(R.id.play_image_button);
        progressBar = (RoundProgressBar) findViewById(R.id.round_progress_bar);
        progressBar.setRoundProgressWidth(DensityUtils.dp2px(this.context, 5.0F));
    }

    @Override
    public void updateAudioItem(AudioItemModel audioItem) {

    }

    @Override
    public void updateAudioList(List<AudioItemModel> audioItems) {

    }

    @Override
    public void onAudioItemChanged(AudioItemModel audioItem) {

    }

    @Override
    public void setUIListener(HJAudioUI.UIListener listener) {

    }

    @Override
    public void updateProgress(int i) {
        // Positions are shown relative to the segment start, e.g. player position 5000 with
        // startPosition 2000 draws 3000 on the ring.
        progressBar.setProgress((int) (i - startPosition));
    }

    @Override
    public void onError(int i, int j) {

    }

    @Override
    public void onProgress(int i) {

    }

    @Override
    public void updateBufferProgress(int i) {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void updatePlayState(IHJAudioPlayerControl.PlayState playState) {
        Logger.debug("=======" + playState + ", " + this);
        this.playState = playState;
        switch (playState) {
            case CACHING:
                AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.ani_loading_small_white);
                playImage.setImageDrawable(drawable);
                drawable.start();
                break;
            case PLAYING:
                // Duration is captured here; setAB uses it later as the default end.
                duration = AudioPlayerManager.getInstance().getDuration();
                // The ring maximum becomes the segment length only for a non-empty segment, e.g.
                // 2000 to 9000 gives 7000; otherwise the previous maximum stays.
                if (endPosition > startPosition) {
                    progressBar.setMax((int) (endPosition - startPosition));
                }
                playImage.setImageResource(R.drawable.play_horn);
                break;
            case PAUSE:
            // Both pausing and finishing clear the ring and restore the idle icon.
            case COMPLETION:
                progressBar.reset();
                playImage.setImageResource(R.drawable.play_horn);
                break;
            case EXCEPTION:
                ToastUtils.show(R.string.get_audio_failed);
        }
    }

    @Override
    public void onBufferingUpdate(int i) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void updateSpeed(float v) {

    }

    /**
     * 开始播放
     */
    public void startPlayback() {
        progressBar.setProgress(0);
        AudioPlayerManager.getInstance().checkAvailability(new CallbackResult());
    }

    private class CallbackResult implements AudioPlayerManager.Callback {

        @Override
        public void onResult(Boolean result) {
            if (!result) {
                return;
            }
            // Stop current playing narrative
            if (!isBound() && AudioPlayerManager.getInstance().isPlaying()) {
                AudioPlayerManager.getInstance().stop();
            }

            boolean isCurrentItem = AudioPlayerManager.getInstance().getCurrentItem() != null
                    && AudioPlayerManager.getInstance().getCurrentItem().isSameItem(audioItem);
            if (!isCurrentItem || playState == IHJAudioPlayerControl.PlayState.COMPLETION
                    || playState == IHJAudioPlayerControl.PlayState.EXCEPTION) {
                AudioPlayerManager.getInstance().setCurrentItem(audioItem);
            }
            // Only the segment is handed over here; this callback itself makes no play call.
            AudioPlayerManager.getInstance().setRange((int) startPosition, (int) endPosition);
        }
    }

    /**
     * 设置AB.
     *
     * @param startA 开始时间A
     * @param startB 结束时间B
     */
    public void setAB(long startA, long startB) {
        Logger.debug(String.format("startA=%s, startB=%s", startA, startB));
        startPosition = startA;
        endPosition = startB;
        // A non-positive end means up to the audio's duration; before any PLAYING state duration
        // is still 0, so the end stays 0 and a later PLAYING leaves the ring maximum unchanged.
        if (endPosition <= 0) {
            endPosition = duration;
        }
    }

    /**
     * 获取音频本身的时长.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * 设置播放监听.
     *
     * @param playListener 播放监听
     */
    public void setHJAudioPlayListener(HJAudioPlayer.HJAudioPlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * 获取进度条view.
     */
    public RoundProgressBar getProgressBar() {
        return this.progressBar;
    }

    @Override
    public void onComplete(int position, int duration) {
        // Completions of other items are ignored, so only the view whose item the manager holds
        // forwards the event; the ring is zeroed only when a listener is set.
        if (!(AudioPlayerManager.getInstance().getCurrentItem() != null && AudioPlayerManager.getInstance().getCurrentItem().isSameItem(audioItem))) {
            return;
        }
        if (playListener != null) {
            playListener.onComplete(position, duration);
            progressBar.setProgress(0);
        }
    }

}
