package app.core;

/**
 * <p>Encapsulates data masks for the data bits in a QR code. An
 * implementation
 * can apply a data mask to an entire {@link BitMatrix} in one go, using the
 * {@link #applyTo(BitMatrix, int)} method.</p>
 *
 */
abstract class DataMask {

    /**
     * Indexed by the 3-bit mask number, so the order must follow each class's binary label, e.g.
     * index 5 is 101.
     */
    private static final DataMask[] PATTERNS = {
            new CheckerPattern(),
            new EvenRowPattern(),
            new ColumnThirdPattern(),
            new DiagonalThirdPattern(),
            new ShiftedColumnPattern(),
            new ProductModPattern(),
            new ProductParityPattern(),
            new SumParityModPattern()
    };

    /**
     * Applies this mask to every matching module within the first {@code dimension}
     * rows and columns of the matrix.
     */
    final void applyTo(BitMatrix bits, int dimension) {
        // The row y is passed first, so inside matches the parameter x holds the row and y the
        // column.
        for (int y = 0; y < dimension; y++) {
            for (int x = 0; x < dimension; x++) {
                if (matches(y, x)) {
                    bits.flip(x, y);
                }
            }
        }
    }

    /**
     * @param mask mask to apply
     */
    static DataMask forIndex(int mask) {
        // Only indices 0 to 7 exist in PATTERNS; anything else throws instead of reading past the
        // array.
        if (mask < 0 || mask > 7) {
            throw new IllegalArgumentException();
        }
        return PATTERNS[mask];
    }

    abstract boolean matches(int x, int y);

    private DataMask() {
    }

    /**
     * 000 : (x + y) mod 2 == 0
     */
    private static class CheckerPattern extends DataMask {
        @Override
        boolean matches(int x, int y) {
            return ((x + y) & 0x01) == 0;
        }
    }

    /**
     * 001 : x mod 2 == 0
     */
    private static class EvenRowPattern extends DataMask {
        @Override
        boolean matches(int x, int y) {
            return (x & 0x01) == 0;
        }
    }

    /**
     * 010 : y mod 3 == 0
     */
    private static class ColumnThirdPattern extends DataMask {
        @Override
        boolean matches(int x, int y) {
            return y % 3 == 0;
        }
    }

    /**
     * 011 : (x + y) mod 3 == 0
     */
    private static class DiagonalThirdPattern extends DataMask {
        @Override
        boolean matches(int x, int y) {
            return (x + y) % 3 == 0;
        }
    }

    /**
     * 100 : (x/2 + y/3) mod 2 == 0
     */
    private static class ShiftedColumnPattern extends DataMask {
        @Override
        boolean matches(int x, int y) {
            // x >>> 1 halves non-negative x. Example: x=3, y=4 gives (1 + 1) & 1 = 0, a match.
            return (((x >>> 1) + (y / 3)) & 0x01) == 0;
        }
    }

    /**
     * 101 : mod(x*y,2) + mod(x*y,3) == 0
     */
    private static class ProductModPattern extends DataMask {
        @Override
        boolean matches(int x, int y) {
            // Both terms are non-negative, so this matches only when x*y is divisible by 6.
            // Example: 6 matches, 3 gives 1 + 0 and fails.
            return ((x * y) & 0x01) + ((x * y) % 3) == 0;
        }
    }

    /**
     * 110 : mod( (x*y),2 + (x*y)%3,2 ) == 0
     */
    private static class ProductParityPattern extends DataMask {
        @Override
        boolean matches(int x, int y) {
            return ((((x * y) & 0x01) + ((x * y) % 3)) & 0x01) == 0;
        }
    }

    /**
     * 111 : mod( ((x+y)&1) + (x*y)%3,2) == 0
     */
    private static class SumParityModPattern extends DataMask {
        @Override
        boolean matches(int x, int y) {
            return ((((x + y) & 0x01) + (x * y) % 3) & 0x01) == 0;
        }
    }

}
