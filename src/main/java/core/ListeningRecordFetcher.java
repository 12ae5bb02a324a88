/*
 * Fetches the user's record of a listening subtask. An intensive record goes through
 * RecordRequester. An extensive record is requested directly, and its start, success and failure
 * are broadcast through ExerciseApiCallbackManager.
 */
package core;

import com.quavivik.hssubtask.listening.helper.ExerciseApiCallbackManager;
import com.quavivik.hssubtask.listening.model.ExtensiveListeningSubTaskRecordResult;

import app.core.HSAPICallback;
import app.core.ListeningSubtaskApi;
import app.core.RecordRequester;

/**
 * Fetches the user's record of a listening subtask and tells its course to the record listeners.
 */
public final class ListeningRecordFetcher {

    private ListeningRecordFetcher() {
    }

    /**
     * extensive picks the extensive listening record, else the intensive one; subtaskType names the
     * page that asks (as its scheme path, e.g. "extensive_listening2").
     */
    public static void fetch(String taskId, String subtaskId, boolean extensive, String subtaskType) {
        // The intensive branch returns at once, so only the extensive branch below sends its own
        // events.
        if (!extensive) {
            RecordRequester.request(taskId, subtaskId);
            return;
        }
        ListeningSubtaskApi.INSTANCE.getExtensiveListeningRecord(taskId, subtaskId, new HSAPICallback<ExtensiveListeningSubTaskRecordResult>() {
            @Override
            public void onRequestStart() {
                // The start event carries no data.
                ExerciseApiCallbackManager.getInstance().notifyListeners(ExerciseApiCallbackManager.EVENT_START);
            }

            @Override
            public void onRequestSuccess(ExtensiveListeningSubTaskRecordResult data, int httpStatus) {
                // The result data and the HTTP status reach every listener unchanged.
                ExerciseApiCallbackManager.getInstance().notifyListeners(ExerciseApiCallbackManager.EVENT_SUCCESS, data, httpStatus);
            }

            @Override
            public boolean onRequestFail(ExtensiveListeningSubTaskRecordResult data, int httpStatus) {
                ExerciseApiCallbackManager.getInstance().notifyListeners(ExerciseApiCallbackManager.EVENT_FAIL, data, httpStatus);
                // Returning false lets the callback's default failure handling run as well.
                return false;
            }
        });
    }
}
