/*
 * Lowers values of 10000 or more by 10000, so 12345 becomes 2345, and labels positions below 10000
 * with (3202) and all others with (3203).
 */
package app.core;

final class Ai3202Encoder extends AbstractGeneralDecoder {

    Ai3202Encoder(BitArray information) {
        super(information);
    }

    @Override
    protected int encodeValue(int value) {
        return value < 10000 ? value : (value - 10000);
    }

    @Override
    protected void appendCheckDigit(StringBuilder buf, int currentPos) {
        if (currentPos < 10000) {
            buf.append("(3202)");
        } else {
            buf.append("(3203)");
        }
    }

}
