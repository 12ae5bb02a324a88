/*
 * Holds the volatile consumer index for the queue classes and updates it atomically through
 * Unsafe. It uses the field's memory offset, which is looked up once when the class loads.
 */
package app.core;

abstract class QueueConsumerBase<E> extends QueueBase2<E> {
    protected final static long CONSUMER_INDEX_OFFSET;

    static {
        try {
            // The field is looked up by its string name, so renaming consumerIndex makes class
            // loading fail with a RuntimeException.
            CONSUMER_INDEX_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(QueueConsumerBase.class.getDeclaredField("consumerIndex"));
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    private volatile long consumerIndex;

    public QueueConsumerBase(int bufferCapacity) {
        super(bufferCapacity);
    }

    protected final long lvConsumerIndex() {
        return consumerIndex;
    }

    protected final boolean casConsumerIndex(long expect, long newValue) {
        return UnsafeAccess.UNSAFE.compareAndSwapLong(this, CONSUMER_INDEX_OFFSET, expect, newValue);
    }
}
