/*
 * Routes start into play and setProgress into seekTo, so overriding play or seekTo in a subclass
 * catches both entry points.
 */
package app.core;

import android.content.Context;

/**
 * A DefaultAudioPlayer whose start is play() and whose seeks go through seekTo, so a subclass
 * can wait for its source (AudioDownloadPlayer downloads it first).
 */
public class BaseAudioPlayer extends DefaultAudioPlayer {

    public BaseAudioPlayer(Context context) {
        super(context);
    }

    public void play() {
        // super.start, not start, since start calls play and would recurse.
        super.start();
    }

    @Override
    public void start() {
        play();
    }

    @Override
    public void setProgress(int ms) {
        seekTo(ms);
    }
}
