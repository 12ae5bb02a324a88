/*
 * Starts the intensive-listening record request for a task and subtask and relays each callback
 * stage to the shared ExerciseApiCallbackManager as a start, success or fail event. The result
 * therefore reaches whatever listeners are registered there, not the caller, who gets nothing back
 * and holds no handle on the request.
 */
package app.core;

import com.quavivik.hssubtask.listening.helper.ExerciseApiCallbackManager;
import com.quavivik.hssubtask.listening.model.IntensiveListeningSubTaskRecordResult;

/**
 * Fetches the user's intensive-listening record and passes its course to the
 * ExerciseApiCallbackManager listeners.
 */
public final class RecordRequester {

    /**
     * Holds only a static method, so it is never instantiated.
     */
    private RecordRequester() {
    }

    public static void request(String taskId, String subTaskId) {
        ListeningSubtaskApi.INSTANCE.getIntensiveListeningRecord(taskId, subTaskId, new HSAPICallback<IntensiveListeningSubTaskRecordResult>() {
            @Override
            public void onRequestStart() {
                ExerciseApiCallbackManager.getInstance().notifyListeners(ExerciseApiCallbackManager.EVENT_START);
            }

            @Override
            public void onRequestSuccess(IntensiveListeningSubTaskRecordResult data, int httpStatus) {
                ExerciseApiCallbackManager.getInstance().notifyListeners(ExerciseApiCallbackManager.EVENT_SUCCESS, data, httpStatus);
            }

            @Override
            public boolean onRequestFail(IntensiveListeningSubTaskRecordResult data, int httpStatus) {
                ExerciseApiCallbackManager.getInstance().notifyListeners(ExerciseApiCallbackManager.EVENT_FAIL, data, httpStatus);
                // After relaying the failure, it reports it as not handled.
                return false;
            }
        });
    }
}
