/*
 * Holds the one shared broadcaster of listening-playback events. Screens register a listener here,
 * and dispatchEvent maps each event number to one listener method. Numbers with no case are
 * ignored.
 */
package app.core;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;

/**
 * Tells the listening play list which subtask is playing now (event 0: the subtask, 1: the
 * subtask reached, 2: the play state) and when it needs its data again (3).
 */
public final class SubtaskCallbackDispatcher extends ListenerBroadcaster<SubtaskCallbackDispatcher.ListeningAudioPlayItemChangeListener> {

    public static final int EVENT_PLAY_ITEM_CHANGE = 0;
    public static final int EVENT_SUBTASK = 1;
    public static final int EVENT_PLAY_STATE = 2;
    public static final int EVENT_NEED_DATA = 3;

    /**
     * Created eagerly with the class, and the constructor is private, so every caller shares the
     * same listener set.
     */
    private static final SubtaskCallbackDispatcher INSTANCE = new SubtaskCallbackDispatcher();

    private SubtaskCallbackDispatcher() {
    }

    public static SubtaskCallbackDispatcher getInstance() {
        return INSTANCE;
    }

    public void registerListener(ListeningAudioPlayItemChangeListener listener) {
        addListener(listener);
    }

    @Override
    public void dispatchEvent(ListeningAudioPlayItemChangeListener listener, int event, Object... args) {
        switch (event) {
            case EVENT_PLAY_ITEM_CHANGE:
                listener.onListeningAudioPlayItemChange((ListeningSubtaskV2) args[0]);
                break;
            case EVENT_SUBTASK:
                listener.onSubtask((ListeningSubtaskV2) args[0]);
                break;
            case EVENT_PLAY_STATE:
                listener.onPlayStateUpdate((IHJAudioPlayerControl.PlayState) args[0]);
                break;
            case EVENT_NEED_DATA:
                listener.onNeedData();
                break;
            default:
                break;
        }
    }

    /**
     * Every method has an empty default, so a listener overrides only the events it cares about.
     */
    public interface ListeningAudioPlayItemChangeListener {
        default void onNeedData() {
        }

        default void onListeningAudioPlayItemChange(ListeningSubtaskV2 playItem) {
        }

        default void onSubtask(ListeningSubtaskV2 item) {
        }

        default void onPlayStateUpdate(IHJAudioPlayerControl.PlayState playState) {
        }
    }
}
