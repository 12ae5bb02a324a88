/*
 * Reads bit fields of 1 to 32 bits in order from a byte array, most significant bit first.
 * bytePosition and bitOffset together mark the next unread bit, and readBits advances both;
 * getBitsRemaining works out the unread count from them.
 */
package app.core;

/**
 * <p>Reads bit fields sequentially from a byte array, most significant bit first.</p>
 */
public final class BitReader {

    private final byte[] buffer;
    /**
     * Bits already consumed in the byte at bytePosition, from 0 to 7; 0 means the reader sits on a
     * byte boundary.
     */
    private int bitOffset;
    private int bytePosition;

    public BitReader(byte[] bytes) {
        this.buffer = bytes;
    }

    public int getBytePosition() {
        return bytePosition;
    }

    /**
     * @param numBits the number of bits to read
     * @return int representing the bits read. The bits will appear as the last bits of the
     * int, with the last bit read being the final bit of the int.
     */
    public int readBits(int numBits) {
        if (numBits < 1 || numBits > 32) {
            throw new IllegalArgumentException();
        }

        int result = 0;

        // First, read remainder from current byte
        if (bitOffset > 0) {
            // Example with bitOffset 3 and numBits 4: bitsLeft is 5, toRead is 4, bitsToNotRead is
            // 1 and mask is 0x1E, so the four bits below the three already used are kept and
            // shifted down by one, and bitOffset becomes 7.
            int bitsLeft = 8 - bitOffset;
            int toRead = numBits < bitsLeft ? numBits : bitsLeft;
            int bitsToNotRead = bitsLeft - toRead;
            int mask = (0xFF >> (8 - toRead)) << bitsToNotRead;
            result = (buffer[bytePosition] & mask) >> bitsToNotRead;
            numBits -= toRead;
            bitOffset += toRead;
            if (bitOffset == 8) {
                bitOffset = 0;
                bytePosition++;
            }
        }

        // Next read whole bytes
        if (numBits > 0) {
            // Whole bytes are appended below the bits read so far; a 32-bit read can set the sign
            // bit, so the result may be negative. Nothing checks the array length, so reading past
            // its end throws ArrayIndexOutOfBoundsException.
            while (numBits >= 8) {
                result = (result << 8) | (buffer[bytePosition] & 0xFF);
                bytePosition++;
                numBits -= 8;
            }

            // Finally read a partial byte
            if (numBits > 0) {
                // Takes the top numBits of the next byte; bytePosition stays put because that byte
                // is only partly used.
                int bitsToNotRead = 8 - numBits;
                int mask = (0xFF >> bitsToNotRead) << bitsToNotRead;
                result = (result << numBits) | ((buffer[bytePosition] & mask) >> bitsToNotRead);
                bitOffset += numBits;
            }
        }

        return result;
    }

    public int getBitsRemaining() {
        // Example: a 3-byte buffer after 10 bits have been read has bytePosition 1 and bitOffset
        // 2, giving (3 - 1) * 8 - 2 = 14.
        return (buffer.length - bytePosition) * 8 - bitOffset;
    }

}
