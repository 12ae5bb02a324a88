/*
 * Static helpers that pack an int into four bytes in big-endian order and read it back, and that
 * test, set or clear single bits. The byte and short overloads widen to int, do the work there and
 * narrow the result. Each bit operation therefore has only an int and a long implementation.
 */
package app.core;

public class ByteBitUtils {
    public static final void writeInt(int value, byte[] bytes) {
        ByteBitUtils.writeIntAt(value, bytes, 0);
    }

    public static final void writeIntAt(int value, byte[] bytes, int offset) {
        // The most significant byte goes first, so 0x01020304 writes 1, 2, 3, 4 at offset through
        // offset+3. The array needs four bytes from offset, or an ArrayIndexOutOfBoundsException
        // is thrown.
        bytes[offset] = ((byte) (value >> 24 & 255));
        bytes[(offset + 1)] = ((byte) (value >> 16 & 255));
        bytes[(offset + 2)] = ((byte) (value >> 8 & 255));
        bytes[(offset + 3)] = ((byte) (value & 255));
        return;
    }

    public static final int readInt(byte[] bytes) {
        return ByteBitUtils.readIntAt(bytes, 0);
    }

    public static final int readIntAt(byte[] bytes, int offset) {
        // Each byte is masked with 255 before shifting so a negative byte does not sign-extend
        // ones into the higher bits. Bytes FF FF FF FE read back as -2.
        return (bytes[offset] & 255) << 24 | (((bytes[(offset + 1)] & 255) << 16) | (((bytes[(offset + 2)] & 255) << 8) | (bytes[(offset + 3)] & 255)));
    }

    public static final boolean isBitSet(byte value, int bit) {
        // A negative byte sign-extends when widened, so bits 8 to 31 test as set for it; for
        // example, (byte) -1 with bit 10 gives true.
        return ByteBitUtils.isBitSet((int) value, bit);
    }

    public static final boolean isBitSet(short value, int bit) {
        return ByteBitUtils.isBitSet((int) value, bit);
    }

    public static final boolean isBitSet(int value, int bit) {
        boolean result;
        // Java uses only the low five bits of an int shift count, so bit 32 tests bit 0; the long
        // overload uses the low six bits.
        if ((value & 1 << bit) == 0) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public static final boolean isBitSet(long value, int bit) {
        boolean result;
        if ((1L << bit & value) == 0) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public static final byte clearBit(byte value, int bit) {
        // The narrowing cast drops the upper bits that sign extension set, leaving the original
        // eight bits with one of them cleared.
        return ((byte) ByteBitUtils.clearBit((int) value, bit));
    }

    public static final short clearBit(short value, int bit) {
        return ((short) ByteBitUtils.clearBit((int) value, bit));
    }

    public static final int clearBit(int value, int bit) {
        // XOR with -1 inverts the mask: for bit 3, the mask 0b1000 becomes ...11110111, so only
        // bit 3 is cleared.
        return (value & (1 << bit ^ -1));
    }

    public static final long clearBit(long value, int bit) {
        return (value & (1L << bit ^ -1));
    }

    public static final byte setBit(byte value, int bit, boolean enabled) {
        return ((byte) ByteBitUtils.setBit((int) value, bit, enabled));
    }

    public static final short setBit(short value, int bit, boolean enabled) {
        return ((short) ByteBitUtils.setBit((int) value, bit, enabled));
    }

    public static final int setBit(int value, int bit, boolean enabled) {
        // When enabled, the bit is ORed in; otherwise the call delegates to clearBit, so setBit(5,
        // 0, false) gives 4.
        return enabled ? (1 << bit | value) : ByteBitUtils.clearBit(value, bit);
    }

    public static final long setBit(long value, int bit, boolean enabled) {
        return enabled ? (1L << bit | value) : ByteBitUtils.clearBit(value, bit);
    }
}
