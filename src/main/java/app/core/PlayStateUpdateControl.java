/*
 * A single process-wide broadcaster that carries two kinds of event to the registered
 * PlayStateUpdateListeners. Event 0 passes a ListeningSubtaskV2 to onSubtask, and event 1 passes a
 * player PlayState to onPlayStateUpdate. Registration goes through ListenerBroadcaster's add and
 * remove, and dispatchEvent turns an event code and its first argument into the matching listener
 * call.
 */
package app.core;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;

/**
 * Tells the play list the subtask now playing (event 0) and each new play state (1).
 */
public final class PlayStateUpdateControl extends ListenerBroadcaster<PlayStateUpdateControl.PlayStateUpdateListener> {

    public static final int EVENT_SUBTASK = 0;
    public static final int EVENT_PLAY_STATE = 1;

    /**
     * Built eagerly with the class, so every getInstance call returns the same broadcaster and the
     * same listeners.
     */
    private static final PlayStateUpdateControl INSTANCE = new PlayStateUpdateControl();

    private PlayStateUpdateControl() {
    }

    public static PlayStateUpdateControl getInstance() {
        return INSTANCE;
    }

    public void registerListener(PlayStateUpdateListener listener) {
        addListener(listener);
    }

    public void unRegisterListener(PlayStateUpdateListener listener) {
        removeListener(listener);
    }

    @Override
    public void dispatchEvent(PlayStateUpdateListener listener, int event, Object... args) {
        // args[0] is cast to the type the event implies, so a sender must pass a
        // ListeningSubtaskV2 with event 0 and a PlayState with event 1, or the cast throws; any
        // other event code reaches no listener method.
        if (event == EVENT_SUBTASK) {
            listener.onSubtask((ListeningSubtaskV2) args[0]);
        } else if (event == EVENT_PLAY_STATE) {
            listener.onPlayStateUpdate((IHJAudioPlayerControl.PlayState) args[0]);
        }
    }

    public interface PlayStateUpdateListener {
        void onSubtask(ListeningSubtaskV2 item);

        void onPlayStateUpdate(IHJAudioPlayerControl.PlayState playState);
    }
}
