/*
 * Base view for player widgets: a FrameLayout that acts as a PlayerUi and declares the listener
 * callbacks for playback events.
 */
package com.quavivik.hjaudioplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.core.PlayerUi;

public abstract class HJAudioUI extends FrameLayout implements PlayerUi {

    public HJAudioUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HJAudioUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Callbacks a host can implement to hear pause, progress, buffering, seek, completion and
     * error events from a player view.
     */
    public interface PlayerUIListener {

        public void onPause();

        public void onProgress(int progress);

        public void onBufferUpdate(int bufferPercent);

        public void onPrepared();

        public void onStop();

        public void onPlayStart();

        public void onSeek(int progress);

        public void onResume();

        public void onComplete();

        public void onError();


    }

    /**
     * Empty so that subclasses that track progress another way need not override it.
     */
    @Override
    public void onProgressUpdate(int currentPosition, int duration) {

    }
}
