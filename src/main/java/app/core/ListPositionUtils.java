/*
 * Subtracts the header rows from a list position and checks the result against the item count.
 */
package app.core;

/**
 * Maps a position of a list view with header rows to the index of its adapter.
 */
public class ListPositionUtils {

    /** The adapter index of a list position, or -1 when a header or no row was hit. */
    public static int getRealPosition(int headerCount, int position, int count) {
        // Example: with 2 headers and 10 items, position 5 gives 3, position 1 gives -1, and
        // position 12 gives 10, which is past the end, so -1.
        int realPos = position - headerCount;
        return realPos >= 0 && realPos < count ? realPos : -1;
    }
}
