/*
 * Builds a GTIN element string: "(01)", a leading '9', then four zero-padded groups of three
 * digits, then a mod-10 check digit. Each group is a numeric value that getDecoder() extracts from
 * one 10-bit slice of a 40-bit field.
 */
package app.core;

abstract class AbstractExpandedDecoder extends AbstractDecoder {

    AbstractExpandedDecoder(BitArray information) {
        super(information);
    }

    /**
     * Split into four 10-bit slices; the group for slice x starts at bit offset + 10*x.
     */
    protected static final int DATA_WIDTH = 40;

    protected void appendGtinPrefix(StringBuilder buff, int offset) {
        buff.append("(01)");
        // initialLength points at the '9', so the check digit covers the '9' plus the twelve group
        // digits, 13 digits in all.
        int initialLength = buff.length();
        buff.append('9');

        appendDigitGroups(buff, offset, initialLength);
    }

    protected void appendDigitGroups(StringBuilder buff, int offset, int initialLength) {
        for (int x = 0; x < 4; ++x) {
            int decoded = getDecoder().extractNumericValue(offset + (DATA_WIDTH / 4) * x, DATA_WIDTH / 4);
            // Values below 100 get one leading zero and values below 10 get another. For example,
            // 7 becomes "007" and 45 becomes "045".
            if (decoded / 100 == 0) {
                buff.append('0');
            }
            if (decoded / 10 == 0) {
                buff.append('0');
            }
            buff.append(decoded);
        }
        appendCheckDigit(buff, initialLength);
    }

    // Appends the mod-10 check digit of the 13 digits starting at offset.
    private static void appendCheckDigit(StringBuilder buff, int offset) {
        // Digits at even indexes are weighted 3 and odd ones 1. Example: '9' followed by twelve
        // zeros sums to 27, and 10 - 7 gives a check digit of 3. A sum ending in 0 gives 10, which
        // is turned into 0.
        int checkDigit = 0;
        for (int i = 0; i < 13; i++) {
            int d = buff.charAt(offset + i) - '0';
            checkDigit += (i & 0x01) == 0 ? 3 * d : d;
        }
        checkDigit = 10 - checkDigit % 10;
        if (checkDigit == 10) {
            checkDigit = 0;
        }
        buff.append(checkDigit);
    }
}
