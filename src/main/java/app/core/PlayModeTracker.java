/*
 * Four keys cover the two loop modes, single and list, in the two places, the play list and the
 * extensive screen.
 */
package app.core;

/**
 * Event names of a change of the play mode, by mode and where it was changed.
 */
public final class PlayModeTracker {

    public static final PlayModeTracker INSTANCE = new PlayModeTracker();

    private PlayModeTracker() {
    }

    public String getSingleLoopPlayListKey() {
        return "playlist_mode_single_loop";
    }

    public String getSingleLoopExtensiveKey() {
        return "extensive_mode_single_loop";
    }

    public String getListLoopPlayListKey() {
        return "playlist_mode_list_loop";
    }

    public String getListLoopExtensiveKey() {
        return "extensive_mode_list_loop";
    }
}
