/*
 * Lazily created singleton broadcaster for exercise events. The event number passes through
 * unchanged, and the firstRun flag travels as the only broadcast argument.
 */
package app.core;

/**
 * 练习事件分发器
 */
public class ExerciseEventDispatcher extends ListenerBroadcaster<ExerciseEventDispatcher.Callback> {
    private static ExerciseEventDispatcher instance;

    private ExerciseEventDispatcher() {
    }

    public static ExerciseEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (ExerciseEventDispatcher.class) {
                if (instance == null) {
                    instance = new ExerciseEventDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatchEvent(int event, boolean firstRun) {
        // Boxes firstRun into the argument array that the override below reads back as args[0].
        notifyListeners(event, firstRun);
    }

    @Override
    public void dispatchEvent(Callback callback, int event, Object... args) {
        // Every event number reaches the callback; none is filtered here.
        callback.onExerciseEvent(event, (Boolean) args[0]);
    }

    public interface Callback {
        void onExerciseEvent(int event, boolean firstRun);
    }
}
