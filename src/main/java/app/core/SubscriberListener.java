package app.core;

/**
 * The task subscription listener under the name the search pages use.
 */
public interface SubscriberListener extends SubscriptionListener {
}
