package app.core;

import rx.internal.util.atomic.LinkedQueueNode;

public final class SimpleNodeQueue<E> extends QueueBase<E> {

    public SimpleNodeQueue() {
        final LinkedQueueNode<E> node = new LinkedQueueNode<E>();
        spProducerNode(node);
        spConsumerNode(node);
        node.soNext(null);
    }

    @Override
    public boolean offer(final E e) {
        if (e == null) {
            throw new IllegalArgumentException("null elements not allowed");
        }
        final LinkedQueueNode<E> nextNode = new LinkedQueueNode<E>(e);
        producerNode().soNext(nextNode);
        spProducerNode(nextNode);
        return true;
    }

    @Override
    public E poll() {
        final LinkedQueueNode<E> currConsumerNode = consumerNode();
        final LinkedQueueNode<E> nextNode = currConsumerNode.lvNext();
        if (nextNode != null) {
            // we have to null out the value because we are going to hang on to the node
            final E nextValue = nextNode.getAndNullValue();
            spConsumerNode(nextNode);
            return nextValue;
        } else {
            return null;
        }
    }

    @Override
    public E peek() {
        final LinkedQueueNode<E> consumerNode = consumerNode();
        LinkedQueueNode<E> node = consumerNode.lvNext();
        if (node != null) {
            return node.lpValue();
        } else {
            return null;
        }
    }

}
