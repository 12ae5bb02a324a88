/*
 * Holds subscriptions in a SubscriptionArray that returns an index for each add, so callers can
 * later remove an entry by that index. The int state flag moves once from 0 to 1. After that, new
 * items are unsubscribed at once and index removals do nothing.
 */
package app.core;

import rx.functions.Func1;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class CompositeSubscription<T extends Subscription> implements Subscription {
    // Updates the state field, looked up by its name.
    private static final AtomicIntegerFieldUpdater<CompositeSubscription> STATE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(CompositeSubscription.class, "\u02ca");
    private static final Func1<Subscription, Boolean> UNSUBSCRIBE_ACTION = new Func1<Subscription, Boolean>() {
        public Boolean call(Subscription subscription) {
            subscription.unsubscribe();
            return Boolean.valueOf(true);
        }
    };
    private volatile SubscriptionArray<T> subscriptions = SubscriptionArray.empty();
    /**
     * 0 while active, 1 once unsubscribed. It is volatile so that unsynchronized readers see the
     * change.
     */
    private volatile int ˊ = 0;

    public boolean isUnsubscribed() {
        return this.ˊ == 1;
    }

    /**
     * Returns the slot index, or -1 after teardown, in which case t is unsubscribed here. The
     * second check catches an unsubscribe that runs during the store, because unsubscribe does not
     * take this lock.
     */
    public synchronized int add(T t) {
        int index;
        if (this.ˊ == 1 || this.subscriptions == null) {
            t.unsubscribe();
            index = -1;
        } else {
            index = this.subscriptions.add(t);
            if (this.ˊ == 1) {
                t.unsubscribe();
            }
        }
        return index;
    }

    /**
     * Unsubscribes the entry it removes. Negative indexes, such as the -1 from a refused add, are
     * ignored.
     */
    public void removeAt(int index) {
        if (index < 0) {
            return ;
        }
        if (this.ˊ != 1 && this.subscriptions != null) {
            T unsubscribeTarget = this.subscriptions.removeAt(index);
            if (unsubscribeTarget != null) {
                unsubscribeTarget.unsubscribe();
            }
        }
    }

    /**
     * Drops the entry at index without unsubscribing it.
     */
    public void forget(int index) {
        if (index < 0) {
            return ;
        }
        if (this.ˊ != 1 && this.subscriptions != null) {
            this.subscriptions.removeAt(index);
        }
    }

    public void unsubscribe() {
        // compareAndSet lets only the first caller tear down: it drains the array, clears the
        // field and then unsubscribes the array itself.
        if (STATE_UPDATER.compareAndSet(this, 0, 1) && this.subscriptions != null) {
            unsubscribeAll(this.subscriptions);
            SubscriptionArray<T> unsubscribeTarget = this.subscriptions;
            this.subscriptions = null;
            unsubscribeTarget.unsubscribe();
        }
    }

    public int removeWhere(Func1<T, Boolean> func) {
        return removeWhere(func, 0);
    }

    public synchronized int removeWhere(Func1<T, Boolean> func, int startIndex) {
        int i = 0;
        synchronized (this) {
            if (!(this.ˊ == 1 || this.subscriptions == null)) {
                i = this.subscriptions.removeWhere(func, startIndex);
            }
        }
        return i;
    }

    private static void unsubscribeAll(SubscriptionArray<? extends Subscription> subscriptions2) {
        if (subscriptions2 == null) {
            return ;
        }
        // The action unsubscribes each element and always returns true.
        subscriptions2.removeWhere(UNSUBSCRIBE_ACTION);
    }
}
