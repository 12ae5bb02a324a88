/*
 * A fixed-size array queue of non-null elements, with one index for producers and one for
 * consumers. offer writes the element into its slot and then publishes the advanced producer
 * index. poll claims a slot by compare-and-swap on the consumer index, reads it and clears it,
 * which frees the slot for offer. Consumers keep a cached producer limit, so they reread the
 * producer index only when they catch up with it.
 */
package app.core;

public final class BoundedQueue<E> extends PaddedQueueBase<E> {

	public BoundedQueue(int bufferCapacity) {
		super(bufferCapacity);
	}

	@Override
	public boolean offer(E e) {
		if (null == e) {
			throw new NullPointerException("Null is not a valid element");
		}

		final E[] lb = buffer;
		final long mask = capacity;
        final long currentProducerIndex = lvProducerIndex();
		final long offset = calcElementOffset(currentProducerIndex);
		// An occupied slot means either the queue is full, which the index gap shows, or a
		// consumer has claimed the slot but not yet cleared it, in which case offer spins.
		if (null != slotValue(lb, offset)) {
            if (currentProducerIndex - lvConsumerIndex() > mask) {
                return false;
            }

            while (null != slotValue(lb, offset)) {
                // spin till clear so it can be filled
            }
        }

		// The element is stored before the index moves, so a consumer that sees the new index also
		// sees the element.
		soElement(lb, offset, e);
		// This is an ordered store, not a compare-and-swap, so the index advances correctly only
		// with one producing thread.
		soProducerIndex(currentProducerIndex + 1);
		return true;
	}

	@Override
	public E poll() {
        // must read issue before consumerVal
        long currentConsumerLimit = lvProducerLimit();
        long currentConsumerIndex;
        do {
            currentConsumerIndex = lvConsumerIndex();
            // The producer index is reread only at the cached limit; if it still equals the
            // consumer index, the queue is empty.
            if (currentConsumerIndex >= currentConsumerLimit) {
                long currentProducerIndex = lvProducerIndex();
                if (currentConsumerIndex >= currentProducerIndex) {
                    return null;
                }
                soProducerLimit(currentProducerIndex);
            }
        } while (!casConsumerIndex(currentConsumerIndex, currentConsumerIndex + 1));
		final long offset = calcElementOffset(currentConsumerIndex);
		final E[] lb = buffer;
		final E e = lvElement(lb, offset);
        clearElement(lb, offset, null);
		return e;
	}

	@Override
	public E peek() {
        final long currentConsumerLimit = lvProducerLimit();
		long currentConsumerIndex;
		do {
			currentConsumerIndex = lvConsumerIndex();

            if (currentConsumerIndex >= currentConsumerLimit) {
				final long currentProducerIndex = lvProducerIndex();
				
				if (currentConsumerIndex >= currentProducerIndex) {
					return null;
				}
				
				soProducerLimit(currentProducerIndex);
			}

			final long offset = calcElementOffset(currentConsumerIndex);
			// A null slot means a consumer has taken this element since the index was read, so
			// peek retries with the new index.
			final E e = lvElement(offset);
			
			if (null != e) {				
				return e;
			}
		} while (true);
	}

	@Override
	public int size() {
        long before;
        // Rereads the consumer index until it is the same before and after the producer read, so
        // the difference comes from one consistent pair.
        long after = lvConsumerIndex();
        long currentProducerIndex;
        do {
            before = after;
            currentProducerIndex = lvProducerIndex();
            after = lvConsumerIndex();
        } while (before != after);
        return (int)(currentProducerIndex - after);
	}

	@Override
	public boolean isEmpty() {
		return lvConsumerIndex() == lvProducerIndex();
	}
}
