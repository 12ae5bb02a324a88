/*
 * Keeps a ring buffer's consumer index in a volatile long, so writes by one thread are visible to
 * reads on others.
 */
package app.core;

abstract class ConsumerIndexQueue2<E> extends PaddedRingBuffer<E> {
    private volatile long consumerIndex;

    public ConsumerIndexQueue2(int capacity) {
        super(capacity);
    }

    protected final long getConsumerIndex() {
        return consumerIndex;
    }
    protected final void setConsumerIndex(final long value)
    {
        this.consumerIndex = value;
    }
}
