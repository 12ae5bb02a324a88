/*
 * Acts as the result-page listener for one listening exercise at a time. showExerciseResultWithWeb
 * stores the task id, subtask, group id and subscription flag in static fields, registers this
 * object with ExerciseResultWebManager and asks it to show the score. The callbacks then read
 * those shared fields to log a tracking event with the subtask id and group id, and for retry or
 * analysis they also open the matching activity. Because the state is static and held by a single
 * instance, each show call overwrites what the previous one stored.
 */
package app.core;

import android.content.Context;

import com.quavivik.hssubtask.exercise.ExerciseListeningActivity;
import com.quavivik.hssubtask.exercise.ExerciseListeningResultActivity;
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2;

/**
 * Keeps the state of the listening result that is shown, so the result page
 * callbacks can track events and reopen the exercise or its analysis.
 */
public final class ExerciseListeningResultController implements ExerciseResultListener {
    private static java.lang.String taskID;
    private static ExerciseListeningSubtaskV2 listeningSubTask;
    private static java.lang.String groupId;
    private static boolean isSubscribed;
    /**
     * Assigned by the constructor during the static initializer below, so it is set as soon as the
     * class has loaded.
     */
    public static ExerciseListeningResultController INSTANCE = null;

    static {
        new ExerciseListeningResultController();
    }
    
    private ExerciseListeningResultController() {
        super();
        INSTANCE = this;
    }
    
    @java.lang.Override()
    public void exerciseAgain() {
        EventTracker tracker = EventTracker.getInstance().event(AppContext.getInstance().getContext(), "subtask_study_again");
        ExerciseListeningSubtaskV2 subtask = listeningSubTask;
        // The null check lets the event still be sent after exerciseAccomplete has cleared the
        // subtask, or before one was set; subtaskid is then null.
        tracker.put("subtaskid", subtask != null ? subtask.getId() : null).put("groupid", groupId).commit();
        // Reopens the exercise with the stored values; the trailing true is passed only on this
        // retry path.
        ExerciseListeningActivity.start(AppContext.getInstance().getContext(), taskID, listeningSubTask, groupId, isSubscribed, true);
    }
    
    @java.lang.Override()
    public void exerciseAccomplete() {
        EventTracker tracker = EventTracker.getInstance().event(AppContext.getInstance().getContext(), "subtask_study_finished");
        ExerciseListeningSubtaskV2 subtask = listeningSubTask;
        tracker.put("subtaskid", subtask != null ? subtask.getId() : null).put("groupid", groupId).commit();
        // Only the task id and subtask are cleared; groupId and isSubscribed keep their values
        // until the next showExerciseResultWithWeb.
        taskID = null;
        listeningSubTask = null;
    }
    
    @java.lang.Override()
    public void exerciseAnalysis() {
        EventTracker tracker = EventTracker.getInstance().event(AppContext.getInstance().getContext(), "subtask_study_detail");
        ExerciseListeningSubtaskV2 subtask = listeningSubTask;
        tracker.put("subtaskid", subtask != null ? subtask.getId() : null).put("groupid", groupId).commit();
        ExerciseListeningResultActivity.start(AppContext.getInstance().getContext(), taskID, listeningSubTask, groupId, isSubscribed);
    }
    
    @java.lang.Override()
    public void exercisePageDestroy() {
        // Deregisters so the manager stops calling back into this instance; each show call
        // registers it again.
        ExerciseResultWebManager.INSTANCE.removeResultListener(this);
    }
    
    public final void showExerciseResultWithWeb(android.content.Context context,
    java.lang.String taskID,
    ExerciseListeningSubtaskV2 listeningSubTaskV2,
    java.lang.String groupId, boolean isSubscribed,
    java.lang.String exerciseResultScore) {
        // The state must be stored before showResult runs, because the result page's callbacks
        // read these fields.
        ExerciseListeningResultController.taskID = taskID;
        ExerciseListeningResultController.groupId = groupId;
        listeningSubTask = listeningSubTaskV2;
        ExerciseListeningResultController.isSubscribed = isSubscribed;
        ExerciseResultWebManager.INSTANCE.addResultListener(this);
        ExerciseResultWebManager manager = ExerciseResultWebManager.INSTANCE;
        // listeningSubTaskV2 must not be null here, since getId is called on it without a check.
        String id = listeningSubTaskV2.getId();
        manager.showResult(context, taskID, id, exerciseResultScore);
    }
}
