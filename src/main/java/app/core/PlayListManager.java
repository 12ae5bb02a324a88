/*
 * One shared instance holds one callback, which is null until set, and each set replaces the one
 * before. getUpdateCallback returns whatever was set last, null included.
 */
package app.core;

/**
 * Holds the audio file provider of the current play list, which AudioCacheManager asks first
 * for an item's file.
 */
public class PlayListManager {
    private static final PlayListManager instance = new PlayListManager();
    private PlayListUpdateCallback updateCallback;

    public static PlayListManager getInstance() {
        return instance;
    }

    public void setUpdateCallback(PlayListUpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    public PlayListUpdateCallback getUpdateCallback() {
        return updateCallback;
    }
}
