/*
 * Holds the message-mark views and the last unread state. register adds a view once and paints it
 * with that state. notifyMessageFlag stores a new state and paints every live view. unregister
 * drops a view together with any views already collected.
 */
package app.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered views whether unread messages wait, and a view that registers the state last
 * told. Views are held weakly, so one that is never unregistered can still be collected.
 */
public class MessageUpdateManager {
    private static final MessageUpdateManager instance = new MessageUpdateManager();
    private final List<WeakReference<MessageNotifyView>> views = new ArrayList<>();
    private boolean unread;

    public static MessageUpdateManager getInstance() {
        return instance;
    }

    public synchronized void register(MessageNotifyView view) {
        for (WeakReference<MessageNotifyView> ref : views) {
            // Views are matched by identity, so registering the same view twice neither adds it
            // again nor repaints it.
            if (ref.get() == view) {
                return;
            }
        }
        views.add(new WeakReference<>(view));
        view.showMessageNotifyView(unread);
    }

    public synchronized void unregister(MessageNotifyView view) {
        // Walks backward, so removing by index does not skip the next entry. Cleared references
        // are pruned only here.
        for (int i = views.size() - 1; i >= 0; i--) {
            MessageNotifyView registered = views.get(i).get();
            if (registered == null || registered == view) {
                views.remove(i);
            }
        }
    }

    public synchronized void notifyMessageFlag(boolean unread) {
        this.unread = unread;
        // Iterates over a copy because each view's callback runs under this lock. A callback may
        // re-enter register or unregister on the same thread, which would otherwise change the
        // list mid-loop.
        for (WeakReference<MessageNotifyView> ref : new ArrayList<>(views)) {
            MessageNotifyView view = ref.get();
            if (view != null) {
                view.showMessageNotifyView(unread);
            }
        }
    }
}
