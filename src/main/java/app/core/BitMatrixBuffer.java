/*
 * Grid of BitWriter rows, addressed by row index with a cursor that steps through them in order,
 * then flattened into a byte matrix that can be stretched by integer scale factors.
 */
package app.core;

import java.lang.reflect.Array;

final class BitMatrixBuffer {
    private final BitWriter[] columns;
    private final int rowsPerColumn;
    private final int columnCount;
    private int position;

    BitMatrixBuffer(int width, int height) {
        this.columns = new BitWriter[(width + 2)];
        int columnLength = this.columns.length;
        for (int idx = 0; idx < columnLength; idx++) {
            this.columns[idx] = new BitWriter(((height + 4) * 17) + 1);
        }

        this.rowsPerColumn = height * 17;
        this.columnCount = width + 2;
        this.position = 0;
    }

    /**
     * The y argument picks the BitWriter and x is the index inside it, so setBit(3, 0, true)
     * writes byte 1 at index 3 of the first writer.
     */
    void setByte(int x, int y, byte b) {
        this.columns[y].setByte(x, b);
    }

    void setBit(int x, int y, boolean value) {
        setByte(x, y, value ? (byte) 1 : 0);
    }

    void advance() {
        this.position++;
    }

    BitWriter current() {
        return this.columns[this.position];
    }

    byte[][] toBytes() {
        return toBytes(1, 1);
    }

    byte[][] toBytes(int scale) {
        return toBytes(scale, scale);
    }

    byte[][] toBytes(int xScale, int yScale) {
        int[] dimensions = new int[]{this.columnCount * yScale, this.rowsPerColumn * xScale};
        byte[][] result = (byte[][]) Array.newInstance(Byte.TYPE, dimensions);
        int rowCount = this.columnCount * yScale;
        // rows are written bottom-up
        for (int row = 0; row < rowCount; row++) {
            // Each source row is repeated yScale times and the order is flipped: with 3 rows and
            // yScale 2, row 0 fills result[5] and result[4], and row 2 fills result[1] and
            // result[0].
            result[(rowCount - row) - 1] = this.columns[row / yScale].expand(xScale);
        }
        return result;
    }
}
