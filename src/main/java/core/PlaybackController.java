/*
 * Stops the app's audio player by calling stop on the PlayControl instance.
 */
package core;

import com.quavivik.hjaudioplayer.PlayControl;

/**
 * Stops whatever the app's audio player is playing when a page that plays its own audio takes over.
 */
public final class PlaybackController {

    public static final PlaybackController INSTANCE = new PlaybackController();

    private PlaybackController() {
    }

    public void stopAll() {
        PlayControl.Companion.getInstance().stop();
    }
}
