/*
 * A process-wide broadcaster: dispatch hands an event code and its arguments to the inherited
 * notifyListeners, and dispatchEvent turns a code into the matching StateListener call.
 */
package app.core;

import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult;

/**
 * Tells the listening screens the course of the request for the listening subtask: started (0),
 * answered (1: the answer, status, from cache), failed (2: the answer, status), reset (3).
 */
public final class ListeningEventDispatcher extends ListenerBroadcaster<ListeningEventDispatcher.StateListener> {

    public static final int EVENT_START = 0;
    public static final int EVENT_SUCCESS = 1;
    public static final int EVENT_FAIL = 2;
    public static final int EVENT_REST = 3;

    private static final ListeningEventDispatcher INSTANCE = new ListeningEventDispatcher();

    private ListeningEventDispatcher() {
    }

    public static ListeningEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(int event, Object... args) {
        notifyListeners(event, args);
    }

    @Override
    public void dispatchEvent(StateListener listener, int event, Object... args) {
        switch (event) {
            case EVENT_START:
                listener.onRequestCallbackOnStart();
                break;
            case EVENT_SUCCESS:
                // Expects args in the order result, Integer status, Boolean fromCache; fewer than
                // three throws ArrayIndexOutOfBoundsException.
                listener.onRequestCallbackOnSuccess((ListeningSubtaskV2DetailResult) args[0], (Integer) args[1], (Boolean) args[2]);
                break;
            case EVENT_FAIL:
                // Missing arguments default to a null result and status 0, so dispatch(EVENT_FAIL)
                // with no arguments is allowed.
                listener.onRequestCallbackOnFail(args.length > 0 ? (ListeningSubtaskV2DetailResult) args[0] : null,
                        args.length > 1 ? (Integer) args[1] : 0);
                break;
            case EVENT_REST:
                listener.onRequestCallbackOnRest();
                break;
            // An unknown code calls nothing.
            default:
                break;
        }
    }

    public interface StateListener {
        void onRequestCallbackOnStart();

        /**
         * Has an empty default, so a listener need implement only the other three methods.
         */
        default void onRequestCallbackOnRest() {
        }

        void onRequestCallbackOnSuccess(ListeningSubtaskV2DetailResult result, int status, boolean fromCache);

        void onRequestCallbackOnFail(ListeningSubtaskV2DetailResult result, int status);
    }
}
