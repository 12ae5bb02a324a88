/*
 * Sends the stages of the exercise record request, and taps on the centre line, to all registered
 * listeners through one shared instance. A sender passes an event number and its arguments to
 * ListenerBroadcaster, which calls dispatchEvent for each listener. Success and failure expect the
 * answer first and the HTTP status second.
 */
package com.quavivik.hssubtask.listening.helper;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

import app.core.ListenerBroadcaster;

/**
 * Tells the intensive listening's lyrics the course of the request for the user's exercise record
 * (events 0: start, 1: success, 2: failure with the answer and status) and a tap on the centre
 * line (3).
 */
public final class ExerciseApiCallbackManager extends ListenerBroadcaster<ExerciseApiCallbackManager.ExerciseRequestListener> {

    public static final int EVENT_START = 0;
    public static final int EVENT_SUCCESS = 1;
    public static final int EVENT_FAIL = 2;
    public static final int EVENT_CENTER_LINE_CLICK = 3;

    /**
     * Created with the class, so every sender and listener uses the same broadcaster.
     */
    private static final ExerciseApiCallbackManager INSTANCE = new ExerciseApiCallbackManager();

    private ExerciseApiCallbackManager() {
    }

    public static ExerciseApiCallbackManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void dispatchEvent(ExerciseRequestListener listener, int event, Object... args) {
        switch (event) {
            case EVENT_START:
                listener.onExerciseRequestStart();
                break;
            case EVENT_SUCCESS:
                // args must hold the answer and then a non-null Integer status; anything else
                // throws a cast or null error here.
                listener.onExerciseRequestSuccess((BaseRequestSingleData<?>) args[0], (Integer) args[1]);
                break;
            case EVENT_FAIL:
                listener.onExerciseRequestFail((BaseRequestSingleData<?>) args[0], (Integer) args[1]);
                break;
            case EVENT_CENTER_LINE_CLICK:
                listener.centerLineViewClick();
                break;
            // Unknown event numbers are ignored.
            default:
                break;
        }
    }

    public interface ExerciseRequestListener {
        void centerLineViewClick();

        void onExerciseRequestStart();

        void onExerciseRequestSuccess(BaseRequestSingleData<?> data, int httpStatus);

        boolean onExerciseRequestFail(BaseRequestSingleData<?> data, int httpStatus);
    }
}
