/*
 * Keeps one shared copy of each distinct string, in the manner of String.intern. A string's
 * hashcode has its high half folded into its low half and is then masked to pick a bucket. Each
 * bucket array is kept sorted by full hashcode, then by string order, so intern can binary-search
 * it and insert in place. Inserting into a bucket that already holds 64 strings makes rehash grow
 * the table fourfold, and then the lookup is retried.
 */
package app.core;

/**
 * <code>StringInternPool</code>
 *
 * <p>
 * Pool of shared string copies.
 * <p>
 * Strings are spread over buckets by their folded hashcode; each
 * bucket is kept sorted by the full string's hashcode and string.
 *
 * @see java.lang.String#intern()
 */
final class StringInternPool {

    private int mask = 0;
    private String[][] buckets;
    /**
     * Number of used slots in each bucket; slots at or past this count are null.
     */
    private int[] bucketSizes;

    private final static int MAX_BUCKET_SIZE = 1023;

    /**
     * Equals 4. It is the first length of a new bucket and the step by which full buckets grow,
     * and, minus one, it is the divisor used in sizing.
     */
    private final static int SHIFT = 2+2;
    /**
     * Bucket length at which the table is rehashed.
     */
    private final static int MAX_BUCKET_LENGTH = 64;

    public StringInternPool(int capacity) throws IllegalArgumentException {
        if (capacity < 0) {
            throw new IllegalArgumentException("Can not have a negative capacity");
        }
        // Sizing example: the default capacity 1023 gives size 1023, divided by 3 is 341, which
        // needs 9 bits, so mask is 511 and there are 512 buckets. Smaller capacities are raised to
        // the same minimum.
        int size = (capacity - 1 < MAX_BUCKET_SIZE) ?
                MAX_BUCKET_SIZE : capacity-1;
        size /= (SHIFT-1);
        int bits;

        for (bits = 0; size != 0; ++bits) {
            size >>>= 1;
        }

        mask = (1<<bits)-1;
        buckets = new String[mask+1][];
        bucketSizes = new int[buckets.length];
    }

    public StringInternPool() {
        this(MAX_BUCKET_SIZE);
    }

    /**
     * Binary search in a bucket sorted by hashcode, then by string.
     * Returns the index if found, else -(insertion point) - 1.
     */
    private final int binarySearch(int hashCode, String string, String[] array, int size) {
        int low = 0;
        int high = size-1;

        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (array[mid].hashCode() > hashCode) {
                high = mid-1;
            } else if (array[mid].hashCode() < hashCode) {
                low = mid+1;
            } else {
                // The hashcodes tie, so string order decides. Equal-hash entries sit next to each
                // other, and the scans below walk them left or right to find the match or the slot
                // between them.
                int strIdx = string.compareTo(array[mid]);
                if (strIdx == 0) {
                    return mid;
                }
                else if (strIdx < 0) {
                    while (--mid >= low) {
                        if (array[mid].hashCode() == hashCode) {
                            strIdx = string.compareTo(array[mid]);
                            if (strIdx == 0) {
                                return mid;
                            } else if (strIdx > 0) {
                                return -(mid+1)-1;
                            }
                        } else {
                            break;
                        }
                    }
                    return -(mid+1)-1;
                } else {
                    while (++mid <= high) {
                        if (array[mid].hashCode() == hashCode) {
                            strIdx = string.compareTo(array[mid]);
                            if (strIdx == 0) {
                                return mid;
                            } else if (strIdx < 0) {
                                return -mid-1;
                            }
                        } else {
                            break;
                        }
                    }
                    return -mid-1;
                }
            }
        }
        return -low-1;
    }

    /**
     * Returns the pooled copy of the string, adding one if absent.
     */
    public String intern(String string) {
        if (string == null) {
            return null;
        }
        int hashCode = string.hashCode();
        // Folding the high half into the low half lets strings that differ only in their high hash
        // bits reach different buckets under a small mask.
        int index = ((hashCode >>> 16) ^ hashCode) & mask;

        int bucketSize = bucketSizes[index];

        if (bucketSize == 0) {
            String result = StringInternPool.copyString(string);
            buckets[index] = new String[SHIFT];
            buckets[index][0] = result;
            bucketSizes[index] = 1;
            return result;
        }

        String[] bucket = buckets[index];
        int idx = binarySearch(hashCode, string, bucket, bucketSize);
        // Decodes the search result. A non-negative search index becomes negative here, and -idx-1
        // recovers it; otherwise idx is now the insertion point.
        if ((idx = -idx-1) < 0) {
            return bucket[-idx-1];
        }
        if (bucketSize >= MAX_BUCKET_LENGTH) {
            // Growth is triggered only on an insertion into a bucket of 64 or more entries; the
            // retry recomputes the index under the larger mask.
            rehash();
            return intern(string);
        }
        if (bucketSize == bucket.length) {
            bucket = ArrayUtils.resize(bucket, bucketSize + SHIFT);
            buckets[index] = bucket;
        }
        System.arraycopy(bucket, idx, bucket, idx + 1, bucketSize - idx);
        string = StringInternPool.copyString(string);
        bucket[idx] = string;
        bucketSizes[index]++;
        return string;
    }

    private void rehash() {
        String[][] oldBuckets = buckets;
        // The mask gains two bits, so 512 buckets become 2048. Each new index keeps the old index
        // in its low bits, so every new bucket draws from just one old bucket, in sorted order,
        // and stays sorted.
        mask = ((mask + 1) << 2)-1;
        buckets = new String[mask+1][];
        bucketSizes = new int[buckets.length];

        for (String[] bucket : oldBuckets) {
            if (bucket != null) {
                for (String string : bucket) {
                    if (string == null) {
                        // Old arrays are padded with nulls past their used length, so the first
                        // null ends that bucket.
                        break;
                    }
                    int hashCode = string.hashCode();
                    hashCode = ((hashCode >>> 16) ^ hashCode) & mask;
                    int bucketSize = bucketSizes[hashCode];
                    if (bucketSize == 0) {
                        buckets[hashCode] = new String[(bucket.length + SHIFT) / SHIFT];
                        buckets[hashCode][0] = string;
                    } else {
                        if (buckets[hashCode].length == bucketSize) {
                            buckets[hashCode] = ArrayUtils.resize(buckets[hashCode], bucketSizes[hashCode] + SHIFT);
                        }
                        buckets[hashCode][bucketSize] = string;
                    }
                    bucketSizes[hashCode]++;
                }
            }
        }
    }

    /**
     * Returns a copy backed by its own char array.
     */
    private static final String copyString(String src) {
        // toCharArray copies the characters, so the pooled string shares no array with the
        // caller's string.
        return new String(src.toCharArray());
    }

    /**
     * Returns the number of pooled strings.
     */
    public int size() {
        int result = 0;
        for (int size : bucketSizes) {
            result += size;
        }
        return result;
    }
}
