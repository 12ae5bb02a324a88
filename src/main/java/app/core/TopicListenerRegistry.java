/*
 * Process-wide registry that holds topic listeners by weak reference and forwards each dispatched
 * operation and TopicInfo to every listener still reachable. getInstance creates the shared
 * instance lazily, with double-checked locking. addListener ignores null and listeners already
 * present by identity, and removeListener drops the first matching reference.
 */
package app.core;

import com.quavivik.league.api.model.circle.TopicInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 最新动态dispatch与添加监听器
 */
public class TopicListenerRegistry {

    private static TopicListenerRegistry instance;
    /**
     * Weak references mean registration alone does not keep a listener alive. Cleared references
     * stay in the list and are skipped during dispatch.
     */
    private List<WeakReference<Listener>> listeners = new ArrayList<>();

    public static TopicListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (TopicListenerRegistry.class) {
                if (instance == null) {
                    instance = new TopicListenerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 消息分发
     */
    public void dispatch(TopicListAdapter operation, TopicInfo topicInfo) {
        for (WeakReference<Listener> temp : listeners) {
            // Listeners that have already been collected are skipped.
            if (temp.get() != null) {
                temp.get().onTopicUpdate(operation, topicInfo);
            }
        }
    }

    /**
     * 添加监听器
     */
    public void addListener(Listener listener) {
        if (listener == null) {
            return;
        }

        for (WeakReference<Listener> temp : listeners) {
            // The comparison is by identity (==), not equals.
            if (temp != null && listener == temp.get()) {
                return;
            }
        }

        WeakReference<Listener> ref = new WeakReference<Listener>(
                listener);
        listeners.add(ref);
    }

    /**
     * 移除监听器
     */
    public void removeListener(Listener listener) {
        if (listener == null) {
            return;
        }

        for (WeakReference<Listener> temp : listeners) {
            if (temp != null && listener == temp.get()) {
                // Returning right after the removal means the iteration never continues over the
                // changed list.
                listeners.remove(temp);
                return;
            }
        }
    }

    /**
     * Callback invoked once per dispatch with the operation and the topic.
     */
    public interface Listener {
        void onTopicUpdate(TopicListAdapter operation,
                           TopicInfo topicInfo);
    }

}
