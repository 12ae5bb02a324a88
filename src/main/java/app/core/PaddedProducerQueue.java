/*
 * Adds the producer index to the queue hierarchy. It is read as a volatile long but written
 * through Unsafe.putOrderedLong, at a field offset resolved once in the static block, giving an
 * ordered store without a full volatile write.
 */
package app.core;

abstract class PaddedProducerQueue<E> extends AbstractProducerQueueBase<E> {

    private volatile long producerIndex;

    protected final long getProducerIndex() {
        return this.producerIndex;
    }

    static final protected long PRODUCER_INDEX_OFFSET;
    static
    {
        try {
            PRODUCER_INDEX_OFFSET = UnsafeHolder.UNSAFE.objectFieldOffset(PaddedProducerQueue.class.getDeclaredField("producerIndex"));
        } catch (NoSuchFieldException ex) { throw new RuntimeException(ex); }
    }
    protected final void setProducerIndexOrdered(final long newValue)
    {
        UnsafeHolder.UNSAFE.putOrderedLong(this, PRODUCER_INDEX_OFFSET, newValue);
    }

    public PaddedProducerQueue(final int capacity)
    {
        super(capacity);
    }
}
