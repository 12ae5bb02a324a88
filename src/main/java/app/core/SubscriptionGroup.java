/*
 * Tracks a set of subscriptions that can be removed one at a time, cleared together, visited or
 * torn down for good. Each method changes the set under the instance lock and calls unsubscribe
 * only after leaving it. Once the group is unsubscribed, items added later are unsubscribed at
 * once and the other calls return early.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SubscriptionGroup<T extends Subscription> implements Subscription {
    private boolean unsubscribed = false;
    /**
     * Created on the first add, and set back to null by clear and by unsubscribe.
     */
    private Set<T> subscriptions;

    public synchronized boolean isUnsubscribed() {
        return this.unsubscribed;
    }

    /**
     * After teardown, t is kept in s so that it is unsubscribed once the lock is released.
     */
    public void add(T t) {
        T s = null;
        synchronized (this) {
            if (this.unsubscribed) {
                s = t;
            } else {
                if (this.subscriptions == null) {
                    this.subscriptions = new HashSet(4);
                }
                this.subscriptions.add(t);
            }
        }
        if (s != null) {
            s.unsubscribe();
        }
    }

    /**
     * Unsubscribes only an item that was actually in the set. An unknown or repeated removal does
     * nothing.
     */
    public void remove(Subscription subscription) {
        boolean removed;
        synchronized (this) {
            if (this.unsubscribed || this.subscriptions == null) {
                return;
            }
            removed = this.subscriptions.remove(subscription);
        }
        if (removed) {
            subscription.unsubscribe();
        }
    }

    /**
     * Unlike unsubscribe, this leaves the group open to later adds.
     */
    public void clear() {
        Set<T> detached = null;
        synchronized (this) {
            if (this.unsubscribed || this.subscriptions == null) {
                return;
            }
            Set<T> current = this.subscriptions;
            this.subscriptions = null;
            detached = current;
        }
        unsubscribeAll(detached);
    }

    public void forEachSubscription(SubscriptionVisitor<T> subscriptionVisitor) {
        Subscription[] subscriptionArr;
        synchronized (this) {
            if (this.unsubscribed || this.subscriptions == null) {
                return;
            }
            // Iterates over a copy, so visitors run outside the lock and their adds or removes
            // cannot disturb the loop.
            subscriptionArr = this.subscriptions.toArray(new Subscription[0]);
        }

        for (Subscription subscription : subscriptionArr) {
            ((SubscriptionVisitor) subscriptionVisitor).visit(subscription);
        }
    }

    public void unsubscribe() {
        Set<T> detached = null;
        synchronized (this) {
            if (this.unsubscribed) {
                return;
            }
            this.unsubscribed = true;
            Set<T> current = this.subscriptions;
            this.subscriptions = null;
            detached = current;
        }
        unsubscribeAll(detached);
    }

    /**
     * Unsubscribes every item even when some throw. The throwables are collected and the list,
     * null if none failed, goes to ErrorLogger.report.
     */
    private static <T extends Subscription> void unsubscribeAll(Collection<T> collection) {
        if (collection == null) {
            return;
        }
        List<Throwable> list = null;
        for (T unsubscribe : collection) {
            try {
                unsubscribe.unsubscribe();
            } catch (Throwable th) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(th);
            }
        }
        ErrorLogger.report(list);
    }
}
