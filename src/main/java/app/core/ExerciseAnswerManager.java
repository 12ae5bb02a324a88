/*
 * Eagerly built singleton broadcaster that turns event 0 and its one argument into a call to each
 * listening page's onExerciseAnswerFinish.
 */
package app.core;

/**
 * Tells the listening pages that the user finished answering a subtask's exercise (event 0, with
 * whether the answer was recorded).
 */
public final class ExerciseAnswerManager extends ListenerBroadcaster<ExerciseAnswerManager.ExerciseAnswerListener> {

    public static final int EVENT_ANSWER_FINISH = 0;

    private static final ExerciseAnswerManager INSTANCE = new ExerciseAnswerManager();

    private ExerciseAnswerManager() {
    }

    public static ExerciseAnswerManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void dispatchEvent(ExerciseAnswerListener listener, int event, Object... args) {
        // Any other event number is dropped; for event 0, args[0] must be a non-null Boolean,
        // since it is cast and unboxed.
        if (event == EVENT_ANSWER_FINISH) {
            listener.onExerciseAnswerFinish((Boolean) args[0]);
        }
    }

    public interface ExerciseAnswerListener {
        void onExerciseAnswerFinish(boolean isRecord);
    }
}
