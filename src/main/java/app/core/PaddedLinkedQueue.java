/*
 * Counts and empty-checks a linked queue using the consumer and producer node references from
 * BaseLinkedQueue. size() walks the next links from the consumer node to the producer node,
 * isEmpty() just compares the two ends, and iterator() always throws.
 */
package app.core;

import java.util.Iterator;

import rx.internal.util.atomic.LinkedQueueNode;

abstract class PaddedLinkedQueue<E> extends BaseLinkedQueue<E> {
    long pad10;
    long pad11;
    long pad12;
    long pad13;
    long pad14;
    long pad15;
    long pad16;
    long pad1;
    long pad2;
    long pad3;
    long pad4;
    long pad5;
    long pad6;
    long pad7;
    long pad8;
    long pad9;

    PaddedLinkedQueue() {
    }

    @Override
    public final Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        LinkedQueueNode<E> chaserNode = consumerNode();
        LinkedQueueNode<E> producerNode = producerNode();
        int size = 0;
        // The count stops at Integer.MAX_VALUE to avoid overflow. The producer end is read only
        // once, so under concurrent use the result is a snapshot rather than an exact count.
        while (chaserNode != producerNode && size < Integer.MAX_VALUE) {
            LinkedQueueNode next;
            // Spin until the next node has been linked in.
            do {
                next = chaserNode.lvNext();
            } while (next == null);
            size++;
            chaserNode = next;
        }
        return size;
    }

    @Override
    public final boolean isEmpty() {
        // Equal ends mean no node lies between the consumer and the producer, so no walk is
        // needed.
        return consumerNode() == producerNode();
    }
}
