package app.core;

import rx.internal.util.atomic.LinkedQueueNode;

/**
 * A multiple producer, single consumer queue made by extending {@link QueueBase}.
 * 
 */
public final class ConcurrentNodeQueue<E> extends QueueBase<E> {
    public ConcurrentNodeQueue() {
        final LinkedQueueNode<E> node = new LinkedQueueNode<E>();
        spConsumerNode(node);
        xchgProducerNode(node);
    }

    @Override
    public final boolean offer(final E e) {
        if (e == null) {
            throw new IllegalArgumentException("null elements not allowed");
        }
        final LinkedQueueNode<E> nextNode = new LinkedQueueNode<E>(e);
        LinkedQueueNode<E> prevProducerNode = xchgProducerNode(nextNode);
        // Should a producer thread get interrupted here the chain WILL be broken until that thread is resumed
        // and completes the store in prev.next.
        prevProducerNode.soNext(nextNode); // StoreStore
        return true;
    }

    /**
     * {@link #poll()} if there are only one consumer.
     * <p>
     * This implementation is correct for single consumer thread use only.
     */
    @Override
    public final E poll() {
        final LinkedQueueNode<E> currConsumerNode = consumerNode(); 
        LinkedQueueNode<E> nextNode = currConsumerNode.lvNext();
        if (nextNode != null) {
            // we have to null out
            // the value because we are going to hang on to the node
            final E nextValue = nextNode.getAndNullValue();
            spConsumerNode(nextNode);
            return nextValue;
        } else if (currConsumerNode != lvProducerNode()) {
            // spin wait for offer to complete enqueue
            do {
                // Also note that we need to spin on next to become available
                // if there was a second offer holding up the queue.
                nextNode = currConsumerNode.lvNext();
            } while (nextNode == null);

            final E nextValue = nextNode.getAndNullValue();
            spConsumerNode(nextNode);
            return nextValue;
        } else {
            return null;
        }
    }

    /**
     * {@link #peek()} if there are only one consumer.
     * <p>
     * This implementation is correct for single consumer thread use only.
     */
    @Override
    public final E peek() {
        LinkedQueueNode<E> node = consumerNode();
        LinkedQueueNode<E> nextNode = node.lvNext();
        // If there is a second node or the queue is empty perform simple peek
        if (nextNode != null) {
            return nextNode.lpValue();
        } else if (node != lvProducerNode()) {
            // spin wait for offer to complete enqueue
            do {
                // Also note that we need to spin on next to become available
                // if there was a second offer holding up the queue.
                nextNode = node.lvNext();
            } while (nextNode == null);
            return nextNode.lpValue();
        } else {
            //there is no 2nd node and producer has not moved on
            return null;
        }
    }
}
