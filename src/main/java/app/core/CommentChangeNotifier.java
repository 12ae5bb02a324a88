/*
 * Singleton broadcaster for comment-change events. It overrides ListenerBroadcaster's
 * dispatchEvent hook to cast each listener to CommentChangeListener and hand it the first argument
 * as a CommentChangeLog.
 */
package app.core;

import com.quavivik.hstaskcomment.api.model.CommentChangeLog;

public class CommentChangeNotifier extends ListenerBroadcaster {
    private static CommentChangeNotifier instance = null;

    public static CommentChangeNotifier getInstance() {
        if (instance == null) {
            synchronized (CommentChangeNotifier.class) {
                if (instance == null) {
                    instance = new CommentChangeNotifier();
                }
            }
        }
        return instance;
    }

    private CommentChangeNotifier() {
        super();
    }

    @Override
    public void dispatchEvent(Object listener, int eventType, Object[] args) {
        // eventType is passed along but never read, so every event reaches onCommentChange the
        // same way.
        notifyCommentChange((CommentChangeListener) listener, eventType, args);
    }

    public void notifyCommentChange(CommentChangeListener listener, int eventType, Object... args) {
        // args must hold at least one element, and that element must be a CommentChangeLog or
        // null; otherwise the array access or the cast throws.
        listener.onCommentChange((CommentChangeLog) args[0]);
    }
}
