/*
 * Passes the data of a listening detail answer on to ListenDataProvider.
 */
package app.core;

import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult;
import com.quavivik.hssubtask.listening.view.data.ListenDataProvider;
import com.quavivik.hstask.api.model.SubTask;

/**
 * The listening subtask of a detail answer, as the data of its screen (not yet complete).
 */
public class ListeningDataWrapper extends ListenDataProvider {

    public ListeningDataWrapper(ListeningSubtaskV2DetailResult result) {
        // The status is always passed as NONE.
        super(result.getData(), SubTask.SubTaskStatus.NONE);
    }
}
