/*
 * Each call carries the task and a success flag, so one listener covers both outcomes of subscribe
 * and unsubscribe.
 */
package app.core;

import com.quavivik.hstask.api.model.Task;

/**
 * Listener of the task subscriptions (see com.quavivik.hstask.service.Subscriber): told when a
 * subscribe or unsubscribe of a task has finished, and whether it succeeded.
 */
public interface SubscriptionListener {

    void onSubscribe(Task task, boolean success);

    void onUnsubscribe(Task task, boolean success);
}
