/*
 * Singleton broadcaster whose dispatchEvent unpacks the argument array, by event number, into one
 * of four listener calls. register and unregister simply delegate to the broadcaster's add and
 * remove. Only onListeningFragmentCreate must be implemented; the other three default to doing
 * nothing.
 */
package app.core;

import com.quavivik.hstask.api.model.Task;

/**
 * Tells the listening screen and its pager when one of its fragments was created (event 0, the
 * fragment's name), when the task was subscribed (1) or unsubscribed (2), and when a fragment
 * asks for a reload (3).
 */
public final class FragmentCreateDispatcher extends ListenerBroadcaster<FragmentCreateDispatcher.ListeningFragmentListener> {

    public static final int EVENT_FRAGMENT_CREATE = 0;
    public static final int EVENT_SUBSCRIBE = 1;
    public static final int EVENT_UNSUBSCRIBE = 2;
    public static final int EVENT_RELOAD = 3;

    private static final FragmentCreateDispatcher INSTANCE = new FragmentCreateDispatcher();

    private FragmentCreateDispatcher() {
    }

    public static FragmentCreateDispatcher getInstance() {
        return INSTANCE;
    }

    public void registerListener(ListeningFragmentListener listener) {
        addListener(listener);
    }

    public void unregisterListener(ListeningFragmentListener listener) {
        removeListener(listener);
    }

    @Override
    public void dispatchEvent(ListeningFragmentListener listener, int event, Object... args) {
        // Each event fixes its arguments: 0 and 3 need a String in args[0], while 1 and 2 need a
        // Task and a non-null Boolean, which is unboxed. Other event numbers are ignored.
        switch (event) {
            case EVENT_FRAGMENT_CREATE:
                // For example, notifying event 0 with a fragment's tag reaches
                // onListeningFragmentCreate with that tag.
                listener.onListeningFragmentCreate((String) args[0]);
                break;
            case EVENT_SUBSCRIBE:
                listener.onSubscribe((Task) args[0], (Boolean) args[1]);
                break;
            case EVENT_UNSUBSCRIBE:
                listener.onUnsubscribe((Task) args[0], (Boolean) args[1]);
                break;
            case EVENT_RELOAD:
                listener.onRequestReloadCallback((String) args[0]);
                break;
            default:
                break;
        }
    }

    public interface ListeningFragmentListener {
        void onListeningFragmentCreate(String fragmentTag);

        default void onSubscribe(Task task, boolean result) {
        }

        default void onUnsubscribe(Task task, boolean result) {
        }

        default void onRequestReloadCallback(String loadingTip) {
        }
    }
}
