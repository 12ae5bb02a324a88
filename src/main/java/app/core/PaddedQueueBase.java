/*
 * Fifteen unused longs separate the inherited consumer index from fields declared after it.
 */
package app.core;

abstract class PaddedQueueBase<E> extends ConsumerIndexQueue2<E> {
    // cache line padding
    long pad0, pad1, pad2, pad3, pad4, pad5, pad6, pad7;
    long pad8, pad9, pad10, pad11, pad12, pad13, pad14;

    public PaddedQueueBase(final int capacity) {
        super(capacity);
    }
}
