/*
 * Singleton timer: reportResume stamps the time, and reportPause sends one tracking event with the
 * two ids and the milliseconds since that stamp.
 */
package app.core;

/**
 * Tracks how long the exercise result page was in view, for one task and subtask.
 */
public final class ExerciseResultReporter {
    public static final ExerciseResultReporter INSTANCE = new ExerciseResultReporter();

    private long resumeTime;

    private ExerciseResultReporter() {
    }

    public void reportResume(String taskId, String subtaskId) {
        // The ids are not kept, and reportPause takes them again. The stamp is one shared field,
        // so each pause must follow its own resume.
        resumeTime = System.currentTimeMillis();
    }

    public void reportPause(String taskId, String subtaskId) {
        EventTracker2.getInstance().event(AppContext.getInstance().getContext(), "exercise_result_page")
                .put("taskid", taskId).put("subtaskid", subtaskId)
                .put("duration", String.valueOf(System.currentTimeMillis() - resumeTime)).send();
    }
}
