/*
 * A single-method visitor, so a lambda can serve as one.
 */
package app.core;

/** Called for each subscription of a {@link SubscriptionGroup}. */
public interface SubscriptionVisitor<T> {
    void visit(T subscription);
}
