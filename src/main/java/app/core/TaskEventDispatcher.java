/*
 * Keeps one shared list of SubTaskListener and calls each listener for every event. The three
 * notify methods all go to dispatch, and register and unregister match addListener and
 * removeListener.
 */
package app.core;

import com.quavivik.hstask.api.model.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered screens that a subtask was opened or completed. An event is a type and its
 * arguments: EVENT_COMPLETE with (task, taskId, subTaskId), where the task may be null, and
 * EVENT_READING with (taskId, subTaskId).
 */
public class TaskEventDispatcher {
    public static final int EVENT_COMPLETE = 1;
    public static final int EVENT_READING = 2;

    private static final TaskEventDispatcher instance = new TaskEventDispatcher();

    /**
     * A copy-on-write list, so listeners may be added or removed while an event is being
     * delivered. The loop keeps going over the list as it was when delivery started.
     */
    private final List<SubTaskListener> listeners = new CopyOnWriteArrayList<SubTaskListener>();

    public static TaskEventDispatcher getInstance() {
        return instance;
    }

    public void addListener(SubTaskListener listener) {
        // Null and an already registered listener are ignored, so each listener is called at most
        // once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SubTaskListener listener) {
        listeners.remove(listener);
    }

    public void register(SubTaskListener listener) {
        addListener(listener);
    }

    public void unregister(SubTaskListener listener) {
        removeListener(listener);
    }

    public void notifyEvent(int type, Object... args) {
        dispatch(type, args);
    }

    public void dispatchReadingEvent(int type, Object... args) {
        dispatch(type, args);
    }

    public void postSubTaskEvent(int type, Object... args) {
        dispatch(type, args);
    }

    public void dispatch(int type, Object[] args) {
        for (SubTaskListener listener : listeners) {
            // Types other than 1 and 2 reach no listener. args must match the type's order and
            // classes, or a cast or index exception stops delivery to the remaining listeners.
            if (type == EVENT_COMPLETE) {
                listener.onSubTaskComplete((Task) args[0], (String) args[1], (String) args[2]);
            } else if (type == EVENT_READING) {
                listener.onSubTaskReading((String) args[0], (String) args[1]);
            }
        }
    }
}
