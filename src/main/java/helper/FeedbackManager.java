/*
 * One process-wide instance holds at most one callback.
 */
package helper;

/**
 * Holds the feedback screen that registered last.
 */
public class FeedbackManager {

    private static final FeedbackManager INSTANCE = new FeedbackManager();

    private ReplyViewCallback current;

    public static FeedbackManager getInstance() {
        return INSTANCE;
    }

    public void register(ReplyViewCallback callback) {
        current = callback;
    }

    /**
     * Clears the callback only if it is still the one held. A screen that leaves after another has
     * registered does not erase the newer one.
     */
    public void unregister(ReplyViewCallback callback) {
        if (current == callback) {
            current = null;
        }
    }
}
