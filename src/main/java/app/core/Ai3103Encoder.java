/*
 * Passes values through unchanged and always appends the fixed label (3103) to the buffer,
 * whatever the position.
 */
package app.core;

final class Ai3103Encoder extends AbstractGeneralDecoder {

    Ai3103Encoder(BitArray information) {
        super(information);
    }

    @Override
    protected int encodeValue(int value) {
        return value;
    }

    @Override
    protected void appendCheckDigit(StringBuilder buf, int currentPos) {
        buf.append("(3103)");
    }

}
