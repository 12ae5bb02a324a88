/*
 * Keeps the subtasks of the current play list and hands the matching audio items to
 * AudioPlayerController. It listens to PlayControl, turns each started item back into its subtask
 * and broadcasts it through SubtaskCallbackDispatcher.
 */
package app.core;

import com.quavivik.hjaudioplayer.IPlayAudioInfoChangeListener;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hssubtask.listening.PlayModeHelper;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;

import java.util.ArrayList;
import java.util.List;

/**
 * The extensive listening play list: the subtasks it was built from, handed to the audio player,
 * and the subtask of each item the player starts, told to the listening pages.
 */
public class ListeningPlaylistManager implements IPlayAudioInfoChangeListener {

    private static final ListeningPlaylistManager INSTANCE = new ListeningPlaylistManager();

    private final ArrayList<ListeningSubtaskV2> subtasks = new ArrayList<>();

    private ListeningPlaylistManager() {
        // The single instance registers when the class is first used; nothing here unregisters it.
        PlayControl.getInstance().registeAudioInfoPlayChangeListener(this);
    }

    public static ListeningPlaylistManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<ListeningSubtaskV2> getSubtasks() {
        // Returns the live list, not a copy; startPlayback replaces its contents.
        return subtasks;
    }

    public void startPlayback(List<? extends ListeningSubtaskV2> subtaskList, ArrayList<AudioItemModel> list,
                              AudioItemModel playItem, boolean isPlay, PlayListUpdateCallback resolver) {
        // Clears before adding, so the list holds only the subtasks of the latest play list.
        subtasks.clear();
        subtasks.addAll(subtaskList);
        // The player starts at playItem and follows the listening play mode (list or single loop).
        AudioPlayerController.getInstance().playList(list, playItem, isPlay, PlayModeHelper.Companion.getLastPlayMode(), resolver, new DefaultPlayMode());
    }

    @Override
    public void onItemStart(AudioItemModel item) {
        if (item == null) {
            return;
        }
        // The subtask comes from ListeningAudioPlayItemHelper, not from the subtasks list here; an
        // item it can't map is dropped.
        ListeningSubtaskV2 subtask = ListeningAudioPlayItemHelper.INSTANCE.convertAudioItemModelToPlayItem(item);
        if (subtask == null) {
            return;
        }
        // Sends two events in this order: the play item change, then the subtask event, both
        // carrying the same subtask.
        SubtaskCallbackDispatcher.getInstance().notifyListeners(SubtaskCallbackDispatcher.EVENT_PLAY_ITEM_CHANGE, subtask);
        SubtaskCallbackDispatcher.getInstance().notifyListeners(SubtaskCallbackDispatcher.EVENT_SUBTASK, subtask);
    }

    @Override
    public void onItemEnd(AudioItemModel item) {
    }
}
