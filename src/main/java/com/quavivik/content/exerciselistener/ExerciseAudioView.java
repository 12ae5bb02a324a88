/*
 * Wraps a round progress bar and drives the shared PlayControl player. setAudioItem and setAB must
 * come before startPlayback, which loads the item and, for a valid range, plays only that segment.
 * The player callbacks then move the bar relative to the range start and reset it when playback
 * completes. A finished range is passed on to the listener set with setHJAudioPlayListener.
 * release stops playback and calls endAB on the player.
 */
package com.quavivik.content.exerciselistener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsview.RoundProgressBar;

/**
 * Plays one sentence of a listening exercise's audio (the range A-B) and shows how far it got.
 */
public class ExerciseAudioView extends FrameLayout implements HJAudioPlayer.HJAudioPlaylListener {

    /**
     * Fills the whole frame; its max is the range length and its progress is the offset into the
     * range.
     */
    private final RoundProgressBar progressBar;
    private AudioItemModel audioItem;
    private long startPosition;
    private long endPosition;
    private HJAudioPlayer.BasicPlayerListener playListener;

    public ExerciseAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new RoundProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAudioItem(AudioItemModel audioItem) {
        this.audioItem = audioItem;
    }

    /** The range to play, in ms; an end of 0 or less plays to the end. */
    public void setAB(long start, long end) {
        startPosition = start;
        endPosition = end;
    }

    /**
     * Resets the bar first, so a missing item still leaves it at zero. The range is used only when
     * end is after start; otherwise the item is loaded without a segment and the max keeps its old
     * value. Example: start 2000 and end 5000 set max 3000.
     */
    public void startPlayback() {
        progressBar.setProgress(0);
        if (audioItem == null) {
            return;
        }
        if (endPosition > startPosition) {
            progressBar.setMax((int) (endPosition - startPosition));
        }
        PlayControl.getInstance().setAudioInfo(audioItem, true);
        if (endPosition > startPosition) {
            PlayControl.getInstance().playSegment((int) startPosition, (int) endPosition);
        }
    }

    public void stopPlayback() {
        PlayControl.getInstance().stop();
    }

    public void release() {
        stopPlayback();
        PlayControl.getInstance().endAB();
    }

    public void setHJAudioPlayListener(HJAudioPlayer.BasicPlayerListener playListener) {
        this.playListener = playListener;
    }

    public RoundProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Positions are absolute in the audio, so the range start is subtracted: with start 2000, a
     * position of 3500 shows 1500 of 3000.
     */
    @Override
    public void onPositionChange(int position) {
        progressBar.setProgress((int) (position - startPosition));
    }

    /** The sentence played to its end: the listener hears the range that was played. */
    @Override
    public void onCompleteAB(int startMilliseconds, int endMilliseconds) {
        // The bar goes back to zero so the next play starts empty; nothing is forwarded when no
        // listener was set.
        progressBar.setProgress(0);
        if (playListener != null) {
            playListener.onCacheRange(startMilliseconds, endMilliseconds);
        }
    }

    @Override
    public void onReadyPlay() {
    }

    @Override
    public void onPause(int milliseconds) {
    }

    @Override
    public void onCompletion() {
        progressBar.setProgress(0);
    }

    @Override
    public void onStartAB(int startMilliseconds, int endMilliseconds) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSeek(int position) {
    }

    @Override
    public void onStart(AudioItemModel itemModel) {
    }

    @Override
    public void onRangeChange(int start, int end) {
    }

    @Override
    public void onCacheRange(int start, int end) {
    }
}
