/*
 * Pairs each subtask with its download record on whatever thread runs it, appending to the
 * caller's list; the caller should read that list only after run returns.
 */
package app.core;

import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;

import java.util.List;

/**
 * Builds the play list rows in the background: each subtask with its download, if any.
 */
public class UpdatePlayListTask implements Runnable {

    private final List<? extends ListeningSubtaskV2> subtasks;

    private final List<PlayListItem> items;

    public UpdatePlayListTask(List<? extends ListeningSubtaskV2> subtasks, List<PlayListItem> items) {
        this.subtasks = subtasks;
        this.items = items;
    }

    @Override
    public void run() {
        // Rows follow the order of subtasks, and the list is not cleared first, so each run
        // appends its rows.
        for (ListeningSubtaskV2 subtask : subtasks) {
            items.add(new PlayListItem(subtask, HSDownloadHammer.instance.queryDownloadItem(subtask.getTask().getID(), subtask.getId())));
        }
    }
}
