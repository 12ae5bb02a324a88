/*
 * Immutable byte sequence. The factories copy the caller's bytes into a private array, and
 * toByteArray returns a fresh copy, so outside code never shares the stored array. equals compares
 * content byte by byte, and hashCode computes a content hash once and caches it.
 */
package app.core;

public final class ByteString2 {

    public static final ByteString2 EMPTY = new ByteString2(new byte[0]);

    private final byte[] data;
    /**
     * Zero means "not yet computed"; hashCode never stores zero, so a cached value is always
     * recognisable.
     */
    private volatile int hash = 0;

    private ByteString2(byte[] data) {
        this.data = data;
    }

    public static ByteString2 copyFrom(byte[] array) {
        return copyFrom(array, 0, array.length);
    }

    /**
     * arraycopy throws if offset plus size runs past the end of array, and a negative size fails
     * when the copy is allocated.
     */
    public static ByteString2 copyFrom(byte[] array, int offset, int size) {
        byte[] copy = new byte[size];
        System.arraycopy(array, offset, copy, 0, size);
        return new ByteString2(copy);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ByteString2)) {
            return false;
        }

        ByteString2 other = (ByteString2) o;
        int size = data.length;
        if (size != other.data.length) {
            return false;
        }

        byte[] thisData = this.data;
        byte[] otherData = other.data;

        for (int i = 0; i < size; i++) {
            if (thisData[i] != otherData[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = hash;

        if (h == 0) {
            byte[] thisData = this.data;
            int size = data.length;
            int offset = 0;
            // Seeding with the length then folding each byte: for {1, 2}, h = 2, then 2*31+1 = 63,
            // then 63*31+2 = 1955.
            h = size;
            for (int i = offset; i < offset + size; i++) {
                h = h * 31 + thisData[i];
            }
            // A computed zero is mapped to 1 so the field's zero keeps meaning "uncached";
            // concurrent callers may both compute, but they store the same value.
            if (h == 0) {
                h = 1;
            }
            hash = h;
        }
        return h;
    }

    public int size() {
        return data.length;
    }

    public byte[] toByteArray() {
        int size = data.length;
        byte[] copy = new byte[size];
        System.arraycopy(data, 0, copy, 0, size);
        return copy;
    }
}
