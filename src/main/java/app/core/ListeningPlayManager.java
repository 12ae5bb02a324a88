/*
 * Keeps no playback state and asks AudioPlayerController for its current item on every call.
 */
package app.core;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

/**
 * What the listening pages play: the item the audio player has now.
 */
public class ListeningPlayManager {

    private static final ListeningPlayManager INSTANCE = new ListeningPlayManager();

    public static ListeningPlayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Read live, so two calls can differ if playback has moved on in between.
     */
    public AudioItemModel getPlayingAudioItemModel() {
        return AudioPlayerController.getInstance().getCurrentItem();
    }
}
