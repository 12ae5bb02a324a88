/*
 * Wraps a LinkedList in a Queue whose methods are all synchronized on the instance, so calls from
 * different threads run one at a time. Most methods pass straight through to the list, and offer
 * is the one that checks the capacity. A capacity of -1 means no limit. clone copies the capacity
 * and the current items into a new instance.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class BoundedLinkedQueue<T> implements Queue<T> {
    /**
     * Upper size limit that offer honors; -1 or below means there is no limit.
     */
    private final int capacity;
    private final LinkedList<T> items;

    /**
     * Creates a queue with no limit.
     */
    public BoundedLinkedQueue() {
        this.items = new LinkedList<T>();
        this.capacity = -1;
    }

    public BoundedLinkedQueue(int capacity) {
        this.items = new LinkedList<T>();
        this.capacity = capacity;
    }

    public synchronized boolean isEmpty() {
        return this.items.isEmpty();
    }

    public synchronized boolean contains(Object object) {
        return this.items.contains(object);
    }

    public synchronized Iterator<T> iterator() {
        return this.items.iterator();
    }

    public synchronized int size() {
        return this.items.size();
    }

    /**
     * Appends without looking at capacity, unlike offer.
     */
    public synchronized boolean add(T t) {
        return this.items.add(t);
    }

    public synchronized boolean remove(Object object) {
        return this.items.remove(object);
    }

    public synchronized boolean containsAll(Collection<?> collection) {
        return this.items.containsAll(collection);
    }

    public synchronized boolean addAll(Collection<? extends T> collection) {
        return this.items.addAll(collection);
    }

    public synchronized boolean removeAll(Collection<?> collection) {
        return this.items.removeAll(collection);
    }

    public synchronized boolean retainAll(Collection<?> collection) {
        return this.items.retainAll(collection);
    }

    public synchronized void clear() {
        this.items.clear();
    }

    public synchronized String toString() {
        return this.items.toString();
    }

    public synchronized boolean equals(Object object) {
        return this.items.equals(object);
    }

    public synchronized int hashCode() {
        return this.items.hashCode();
    }

    public synchronized T peek() {
        return this.items.peek();
    }

    public synchronized T element() {
        return this.items.element();
    }

    public synchronized T poll() {
        return this.items.poll();
    }

    public synchronized T remove() {
        return this.items.remove();
    }

    /**
     * Accepts the item only when there is no limit or one more item still fits. With capacity 3
     * and size 3, the check 3 + 1 <= 3 fails, so offer returns false and the list is unchanged.
     */
    public synchronized boolean offer(T t) {
        boolean offer;
        if (this.capacity <= -1 || this.items.size() + 1 <= this.capacity) {
            offer = this.items.offer(t);
        } else {
            offer = false;
        }
        return offer;
    }

    /**
     * The copy keeps the same capacity and gets its items through addAll, which ignores capacity,
     * so it holds every current item.
     */
    public synchronized Object clone() {
        BoundedLinkedQueue<T> boundedLinkedQueue;
        boundedLinkedQueue = new BoundedLinkedQueue<T>(this.capacity);
        boundedLinkedQueue.addAll(this.items);
        return boundedLinkedQueue;
    }

    public synchronized Object[] toArray() {
        return this.items.toArray();
    }

    public synchronized <R> R[] toArray(R[] rArr) {
        return this.items.toArray(rArr);
    }
}
