/*
 * Holds the two ends of a singly linked node queue in atomic references. Producers move the
 * producer end forward, and consumers move the consumer end, which points at an emptied node
 * before the first element. size and isEmpty read both ends without locking, and iteration is not
 * supported.
 */
package app.core;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import rx.internal.util.atomic.LinkedQueueNode;

/**
 * Base of the linked-node queues: the producer and consumer ends of a chain of nodes, the
 * consumer end pointing at an emptied node before the first element. Subclasses add offer, poll
 * and peek for their count of producers.
 */
abstract class QueueBase<E> extends AbstractQueue<E> {

    /**
     * The newest node, which equals consumerNode exactly when the queue is empty.
     */
    private final AtomicReference<LinkedQueueNode<E>> producerNode = new AtomicReference<>();
    private final AtomicReference<LinkedQueueNode<E>> consumerNode = new AtomicReference<>();

    protected final LinkedQueueNode<E> lvProducerNode() {
        return producerNode.get();
    }

    protected final LinkedQueueNode<E> producerNode() {
        return producerNode.get();
    }

    protected final void spProducerNode(LinkedQueueNode<E> node) {
        // lazySet is an ordered write without a full fence: other threads see it eventually, after
        // the writes made before it.
        producerNode.lazySet(node);
    }

    protected final LinkedQueueNode<E> xchgProducerNode(LinkedQueueNode<E> node) {
        // getAndSet swaps atomically, so each of several producers gets a different previous node
        // to link its own node after.
        return producerNode.getAndSet(node);
    }

    protected final LinkedQueueNode<E> consumerNode() {
        return consumerNode.get();
    }

    protected final void spConsumerNode(LinkedQueueNode<E> node) {
        consumerNode.lazySet(node);
    }

    @Override
    public final Iterator<E> iterator() {
        // AbstractQueue's inherited methods that rely on iteration, such as contains and toString,
        // throw as well.
        throw new UnsupportedOperationException();
    }

    /** Counts the nodes after the consumer end; a node still being linked ends the count. */
    @Override
    public final int size() {
        LinkedQueueNode<E> node = consumerNode();
        LinkedQueueNode<E> last = lvProducerNode();
        int size = 0;
        // Stops at the producer end, at a node whose successor is not yet linked, or at
        // Integer.MAX_VALUE; a concurrent change can make the count stale at once.
        while (node != last && size < Integer.MAX_VALUE) {
            LinkedQueueNode<E> next = node.lvNext();
            if (next == null) {
                break;
            }
            node = next;
            size++;
        }
        return size;
    }

    @Override
    public final boolean isEmpty() {
        return consumerNode() == lvProducerNode();
    }
}
