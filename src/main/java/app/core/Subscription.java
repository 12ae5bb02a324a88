/*
 * Lets a caller cancel something and later ask whether it has been cancelled.
 */
package app.core;

public interface Subscription {
    void unsubscribe();
    boolean isUnsubscribed();
}
