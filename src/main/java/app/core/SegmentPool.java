package app.core;

/**
 * A collection of unused segments.
 * This pool is a thread-safe static singleton.
 */
final class SegmentPool {

    /** The maximum number of bytes to pool. */
    static final long MAX_POOL_BYTES = 64 * 1024; // 64 KiB.

    /** Singly-linked list of segments. */
    static Segment poolHead;

    /** Total bytes in this pool. */
    static long poolByteCount;

    private SegmentPool() {
    }

    /**
     * Returns a pooled segment if there is one; otherwise allocates a new one outside the lock.
     */
    static Segment take() {
        synchronized (SegmentPool.class) {
            if (poolHead != null) {
                Segment result = poolHead;
                poolHead = result.next;
                // Unlink the segment so the caller gets a detached segment.
                result.next = null;
                // Each pooled segment accounts for 2048 bytes.
                poolByteCount -= 2048L;
                return result;
            }
        }
        return new Segment(); // Pool is empty.
    }

    static void recycle(Segment segment) {
        // Only a segment unlinked from any list may be pooled.
        if (segment.next != null || segment.prev != null) throw new IllegalArgumentException();
        // Shared segments are dropped and never reused.
        if (segment.shared) return; // This segment cannot be recycled.
        synchronized (SegmentPool.class) {
            // With 2048 bytes per segment, the 64 KiB cap holds at most 32 segments.
            if (poolByteCount + 2048L > MAX_POOL_BYTES) return; // Pool is full.
            poolByteCount += 2048L;
            segment.next = poolHead;
            // Reset the read and write positions so a taken segment starts empty.
            segment.pos = segment.limit = 0;
            poolHead = segment;
        }
    }
}
