/*
 * Reads a numeric value from the given bits and lets the subclass append a code for it. It then
 * appends the subclass's encoded value, padded to six digits.
 */
package app.core;

abstract class Gs1NumericEncoder extends AbstractExpandedDecoder {

    Gs1NumericEncoder(BitArray information) {
        super(information);
    }

    protected void appendEncodedValue(StringBuilder buff, int offset,
            int length) {
        int value = getDecoder().extractNumericValue(offset, length);
        appendValueCode(buff, value);

        int encoded = encodeValue(value);

        // pad the encoded value to six digits
        int divisor = 100000;
        // One zero is added for each power of ten above the value. For example, 42 fails the
        // 100000 through 100 divisors, giving "0000" and then "000042".
        for (int i = 0; i < 5; i++) {
            if (encoded / divisor == 0) {
                buff.append('0');
            }
            divisor /= 10;
        }
        buff.append(encoded);
    }

    protected abstract int encodeValue(int value);

    protected abstract void appendValueCode(StringBuilder buff, int value);
}
