/*
 * Keeps the last unread @me and reply counts in a singleton and pushes them to the registered
 * CountListeners. reloadUnread stores both counts from the server and calls a listener only for
 * the counts that differ from the kept ones. clear zeroes the reply count locally and always
 * notifies. Each callback carries both current counts, so a listener can redraw both badges from
 * either call.
 */
package app.core;

import com.quavivik.league.api.model.circle.CircleMessage;
import com.quavivik.league.api.model.circle.CircleMessageResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's unread circle messages (@me and replies to me), as the server counts them, and the
 * pages that show them as badges.
 */
public class CircleMsgManager {

    public interface CountListener {
        void onAtMeCountChanged(int atCount, int replyCount);

        void onReplyMeCountChanged(int atCount, int replyCount);
    }

    private static final CircleMsgManager INSTANCE = new CircleMsgManager();

    /**
     * Copy-on-write, so a listener may add or remove itself during a notification while the loop
     * goes on over a snapshot.
     */
    private final List<CountListener> listeners = new CopyOnWriteArrayList<CountListener>();
    private int atMeCount;
    private int replyMeCount;

    public static CircleMsgManager getInstance() {
        return INSTANCE;
    }

    public int getAtMeCount() {
        return atMeCount;
    }

    public int getReplyMeCount() {
        return replyMeCount;
    }

    public void addListener(CountListener listener) {
        // The contains check keeps a listener from being added twice, and so from being told twice
        // of one change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CountListener listener) {
        listeners.remove(listener);
    }

    /** The replies were seen: no unread reply is left. */
    public void clear() {
        // Only the reply count is reset. The @me count stays as the server last gave it, and
        // onAtMeCountChanged is not fired.
        replyMeCount = 0;
        for (CountListener listener : listeners) {
            listener.onReplyMeCountChanged(atMeCount, replyMeCount);
        }
    }

    /** Asks the server for the unread counts and tells the listeners of the ones that changed. */
    public void reloadUnread() {
        SocialApi.getCircleMessages(ApiConfig.getToken(), new HSAPICallback<CircleMessageResult>() {
            @Override
            public void onRequestSuccess(CircleMessageResult data, int httpStatus, boolean fromCache) {
                CircleMessage message = data.getCircleMessage();
                if (message == null) {
                    return;
                }
                // The change flags are taken before the fields are overwritten. For example, kept
                // 2/0 and a server answer of 2/3 call only onReplyMeCountChanged(2, 3).
                boolean atChanged = message.getAtMeCount() != atMeCount;
                boolean replyChanged = message.getReplyMeCount() != replyMeCount;
                atMeCount = message.getAtMeCount();
                replyMeCount = message.getReplyMeCount();
                for (CountListener listener : listeners) {
                    if (atChanged) {
                        listener.onAtMeCountChanged(atMeCount, replyMeCount);
                    }
                    if (replyChanged) {
                        listener.onReplyMeCountChanged(atMeCount, replyMeCount);
                    }
                }
            }
        });
    }
}
