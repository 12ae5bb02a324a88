/*
 * Adds a bound audio item to the player view base and registers the view with the shared
 * PlayerUiRegistry once an item is set. The item is compared against PlayControl's current item to
 * tell whether this view owns the playback.
 */
package com.quavivik.hjaudioplayer.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

import app.core.PlayerUiRegistry;

public abstract class HJBindableAudioUI extends HJAudioUI {

    protected AudioItemModel audioItem;

    public HJBindableAudioUI(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJBindableAudioUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void registerBinding() {
        PlayerUiRegistry.getInstance().register(this);
    }

    /**
     * Registration runs on every call, not only the first, and the item may be null.
     */
    public void setAudioItem(AudioItemModel audioItem) {
        this.audioItem = audioItem;
        registerBinding();
    }

    public AudioItemModel getAudioItem() {
        return audioItem;
    }

    /**
     * True only when both items exist and isSameAudio matches; this compares items and does not
     * check whether audio is actually playing.
     */
    protected boolean isCurrentlyPlaying() {
        return PlayControl.getInstance().getCurrentItem() != null
                && audioItem != null
                && PlayControl.getInstance().getCurrentItem().isSameAudio(audioItem);
    }

    @Deprecated
    public void pauseIfCurrentLegacy(){
        pauseIfCurrent();
    }

    public void pauseIfCurrent(){
        if (isCurrentlyPlaying()){
            // Calls stop() rather than pause(), so the player gives up the item instead of holding
            // its position.
            PlayControl.getInstance().stop();
        }
    }


}
