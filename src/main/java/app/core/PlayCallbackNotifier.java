/*
 * Each notify method loops over the views that PlayerUiRegistry reports alive at that moment and
 * calls the matching method on each, so a view added later misses earlier events.
 */
package app.core;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.service.AudioItemModel;

import java.util.List;

/**
 * Passes PlayControl's play list, item, progress and state changes on to the audio views of
 * PlayerUiRegistry.
 */
public class PlayCallbackNotifier {
    private static final PlayCallbackNotifier instance = new PlayCallbackNotifier();

    public static PlayCallbackNotifier getInstance() {
        return instance;
    }

    public void notifyPlayListChanged(List<AudioItemModel> items) {
        for (PlayerUi ui : PlayerUiRegistry.getInstance().alive()) {
            ui.setPlaylist(items);
        }
    }

    public void notifyItemChanged(AudioItemModel item) {
        for (PlayerUi ui : PlayerUiRegistry.getInstance().alive()) {
            ui.onItemChanged(item);
        }
    }

    public void notifyProgress(int position) {
        for (PlayerUi ui : PlayerUiRegistry.getInstance().alive()) {
            ui.onPositionChanged(position);
        }
    }

    /** received of total, as the views' progress and buffering. */
    public void notifyCacheProgress(int received, int total) {
        for (PlayerUi ui : PlayerUiRegistry.getInstance().alive()) {
            // The raw counts go out first, then the percentage.
            ui.onProgressUpdate(received, total);
            // Percent of the total received, in whole numbers: 300 of 1200 gives 25, and a total
            // of 0 gives 0 instead of dividing by zero.
            ui.onBufferingUpdate(total > 0 ? received * 100 / total : 0);
        }
    }

    public void notifyStateChanged(IHJAudioPlayerControl.PlayState state) {
        for (PlayerUi ui : PlayerUiRegistry.getInstance().alive()) {
            ui.onStateChanged(state);
        }
    }
}
