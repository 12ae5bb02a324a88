/*
 * Writes primitives and primitive arrays through Unsafe into a heap byte array, at
 * BYTE_ARRAY_BASE_OFFSET plus position, so no native address has to be cached. Its own
 * varintEnabled flag is false after every constructor and can be switched with setVarintEnabled.
 * That flag chooses between fixed-width writes and the varint bodies. Varints are packed into one
 * int or long, stored at once, then trimmed by moving position back. Arrays are bulk-copied in
 * native byte order by writeMemoryChunked.
 */
package app.core;

import com.esotericsoftware.kryo.KryoException;

import java.io.OutputStream;
import java.nio.ByteOrder;

public final class UnsafeByteOutput extends ByteOutputBase {
    private static final boolean littleEndian;
    /**
     * Declared here, not inherited. When false, writeVarInt, writeVarLong and the optimizePositive
     * array writes all use fixed widths.
     */
    private boolean varintEnabled;

    public UnsafeByteOutput() {
        this.varintEnabled = false;
    }

    public UnsafeByteOutput(int bufferSize, int maxBufferSize) {
        super(bufferSize, maxBufferSize);
        this.varintEnabled = false;
    }

    public UnsafeByteOutput(OutputStream outputStream) {
        super(outputStream);
        this.varintEnabled = false;
    }

    public UnsafeByteOutput(OutputStream outputStream, int bufferSize) {
        super(outputStream, bufferSize);
        this.varintEnabled = false;
    }

    public UnsafeByteOutput(byte[] buffer, int maxBufferSize) {
        super(buffer, maxBufferSize);
        this.varintEnabled = false;
    }

    public UnsafeByteOutput(int bufferSize) {
        this(bufferSize, bufferSize);
    }

    public UnsafeByteOutput(byte[] buffer) {
        this(buffer, buffer.length);
    }

    @Override
    public final void writeInt(int value) throws KryoException {
        this.require(4);
        // The array's base offset plus position makes putInt fill buffer[position] to
        // buffer[position + 3] in native order, after require(4) made room.
        UnsafeAccess2.getUnsafe().putInt(this.buffer, UnsafeAccess2.BYTE_ARRAY_BASE_OFFSET + this.position, value);
        this.position += 4;
    }

    private final void writeIntOrdered(int value) {
        // Swaps bytes on big-endian hosts so the first varint group is at buffer[position].
        // Without the swap, the step-back would keep the wrong bytes.
        if (littleEndian) this.writeInt(value);
        else this.writeInt(ByteSwap.reverseInt(value));

    }

    @Override
    public final void writeFloat(float value) throws KryoException {
        this.require(4);
        UnsafeAccess2.getUnsafe().putFloat(this.buffer, UnsafeAccess2.BYTE_ARRAY_BASE_OFFSET + this.position, value);
        this.position += 4;
    }

    @Override
    public final void writeShort(int value) throws KryoException {
        this.require(2);
        UnsafeAccess2.getUnsafe().putShort(this.buffer, UnsafeAccess2.BYTE_ARRAY_BASE_OFFSET + this.position, (short) value);
        this.position += 2;
    }

    @Override
    public final void writeLong(long value) throws KryoException {
        this.require(8);
        UnsafeAccess2.getUnsafe().putLong(this.buffer, UnsafeAccess2.BYTE_ARRAY_BASE_OFFSET + this.position, value);
        this.position += 8;
    }

    private final void writeLongOrdered(long value) {
        if (littleEndian) this.writeLong(value);
        else this.writeLong(ByteSwap.reverseLong(value));

    }

    @Override
    public final void writeDouble(double value) throws KryoException {
        this.require(8);
        UnsafeAccess2.getUnsafe().putDouble(this.buffer, UnsafeAccess2.BYTE_ARRAY_BASE_OFFSET + this.position, value);
        this.position += 8;
    }

    @Override
    public final int writeVarInt(int value, boolean optimizePositive) throws KryoException {
        // With varints off, four fixed bytes are written, optimizePositive is ignored and 4 is
        // returned.
        if (!this.varintEnabled) {
            this.writeInt(value);
            return 4;
        } else {
            return this.writeVarIntBody(value, optimizePositive);
        }
    }

    @Override
    public final int writeVarLong(long value, boolean optimizePositive) throws KryoException {
        if (!this.varintEnabled) {
            this.writeLong(value);
            return 8;
        } else {
            return this.writeVarLongBody(value, optimizePositive);
        }
    }

    @Override
    public final int writeVarIntBody(int value, boolean optimizePositive) throws KryoException {
        if (!optimizePositive) {
            // Zigzag in int arithmetic maps -1 to 1, 1 to 2 and -2 to 3. The unsigned shift below
            // then treats the result as unsigned.
            value = value << 1 ^ value >> 31;
        }

        int varInt = value & 127;
        int fetchLs = value >>> 7;
        if (fetchLs == 0) {
            // Values below 128 need one byte; for example, 5 is written as 05.
            this.write(varInt);
            return 1;
        } else {
            // Seven bits per byte, with bit 128 on every byte but the last. Example: 1000 splits
            // into 104 and 7, giving 104 | 128 | 7 << 8. That is stored as E8 07 00 00 and trimmed
            // to E8 07 by the step-back of 2.
            varInt = (varInt | 128 | (fetchLs & 127) << 8);
            fetchLs = fetchLs >>> 7;
            if (fetchLs == 0) {
                this.writeIntOrdered(varInt);
                this.position -= 2;
                return 2;
            } else {
                varInt = (varInt | '耀' | (fetchLs & 127) << 16);
                fetchLs = fetchLs >>> 7;
                if (fetchLs == 0) {
                    this.writeIntOrdered(varInt);
                    this.position -= 1;
                    return 3;
                } else {
                    varInt = (varInt | 8388608 | (fetchLs & 127) << 24);
                    fetchLs = fetchLs >>> 7;
                    if (fetchLs == 0) {
                        this.writeIntOrdered(varInt);
                        this.position += 0;
                        return 4;
                    } else {
                        varInt |= -2147483648;
                        // The fifth group sits above bit 31, so the int is widened with a 32-bit
                        // mask and stored as eight bytes. Position then steps back 3, so five kept
                        // bytes need eight free ones.
                        long varLong = varInt & 4294967295L | (long) (fetchLs & 127) << 32;
                        this.writeLongOrdered(varLong);
                        this.position -= 3;
                        return 5;
                    }
                }
            }
        }
    }


    @Override
    public final int writeVarLongBody(long value, boolean optimizePositive) throws KryoException {
        // Zigzag with a 63-bit shift moves the sign into bit 0 for longs.
        if (!optimizePositive) {
            value = value << 1 ^ value >> 63;
        }

        int varInt = (int) (127L & value);
        long fetchLs = value >>> 7;
        if (fetchLs == 0L) {
            this.write(varInt);
            return 1;
        } else {
            varInt = (int) ((long) varInt | 128L | (fetchLs & 127L) << 8);
            fetchLs >>>= 7;
            if (fetchLs == 0L) {
                this.writeIntOrdered(varInt);
                this.position -= 2;
                return 2;
            } else {
                varInt = (int) ((long) varInt | 32768L | (fetchLs & 127L) << 16);
                fetchLs >>>= 7;
                if (fetchLs == 0L) {
                    this.writeIntOrdered(varInt);
                    this.position -= 1;
                    return 3;
                } else {
                    varInt = (int) ((long) varInt | 8388608L | (fetchLs & 127L) << 24);
                    fetchLs >>>= 7;
                    if (fetchLs == 0L) {
                        this.writeIntOrdered(varInt);
                        this.position += 0;
                        return 4;
                    } else {
                        varInt |= -2147483648;
                        // Beyond four groups the bytes are built in a long. The following branches
                        // step back 3, 2, 1 or 0 from the eight stored bytes for lengths 5 to 8.
                        long varLong = (long) varInt & 4294967295L | (fetchLs & 127L) << 32;
                        fetchLs >>>= 7;
                        if (fetchLs == 0L) {
                            this.writeLongOrdered(varLong);
                            this.position -= 3;
                            return 5;
                        } else {
                            varLong |= 128L << 32 | (fetchLs & 127L) << 40;
                            fetchLs >>>= 7;
                            if (fetchLs == 0L) {
                                this.writeLongOrdered(varLong);
                                this.position -= 2;
                                return 6;
                            } else {
                                varLong |= 128L << 40 | (fetchLs & 127L) << 48;
                                fetchLs >>>= 7;
                                if (fetchLs == 0L) {
                                    this.writeLongOrdered(varLong);
                                    this.position -= 1;
                                    return 7;
                                } else {
                                    varLong |= 128L << 48 | fetchLs << 56;
                                    fetchLs >>>= 7;
                                    if (fetchLs == 0L) {
                                        this.writeLongOrdered(varLong);
                                        return 8;
                                    } else {
                                        // When bits remain after eight groups, the eighth byte
                                        // gets its continuation bit and the leftover bits follow
                                        // as a ninth byte, written separately.
                                        varLong |= -9223372036854775808L;
                                        this.writeLongOrdered(varLong);
                                        this.write((byte) ((int) fetchLs));
                                        return 9;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public final void writeInts(int[] array, boolean optimizePositive) throws KryoException {
        // With varints off, the array is copied as raw memory, four native-order bytes per
        // element.
        if (!this.varintEnabled) {
            int byteLength = array.length << 2;
            this.writeMemoryChunked(array, UnsafeAccess2.INT_ARRAY_BASE_OFFSET, 0L, byteLength);
        } else {
            super.writeInts(array, optimizePositive);
        }

    }

    @Override
    public final void writeLongs(long[] array, boolean optimizePositive) throws KryoException {
        if (!this.varintEnabled) {
            int byteLength = array.length << 3;
            this.writeMemoryChunked(array, UnsafeAccess2.LONG_ARRAY_BASE_OFFSET, 0L, byteLength);
        } else {
            super.writeLongs(array, optimizePositive);
        }

    }

    @Override
    public final void writeInts(int[] array) throws KryoException {
        // Always a raw copy; varintEnabled is not consulted.
        int byteLength = array.length << 2;
        this.writeMemoryChunked(array, UnsafeAccess2.INT_ARRAY_BASE_OFFSET, 0L, byteLength);
    }

    @Override
    public final void writeLongs(long[] array) throws KryoException {
        int byteLength = array.length << 3;
        this.writeMemoryChunked(array, UnsafeAccess2.LONG_ARRAY_BASE_OFFSET, 0L, byteLength);
    }

    @Override
    public final void writeFloats(float[] array) throws KryoException {
        int byteLength = array.length << 2;
        this.writeMemoryChunked(array, UnsafeAccess2.FLOAT_ARRAY_BASE_OFFSET, 0L, byteLength);
    }

    @Override
    public final void writeShorts(short[] array) throws KryoException {
        int byteLength = array.length << 1;
        this.writeMemoryChunked(array, UnsafeAccess2.SHORT_ARRAY_BASE_OFFSET, 0L, byteLength);
    }

    @Override
    public final void writeChars(char[] array) throws KryoException {
        int byteLength = array.length << 1;
        this.writeMemoryChunked(array, UnsafeAccess2.CHAR_ARRAY_BASE_OFFSET, 0L, byteLength);
    }

    @Override
    public final void writeDoubles(double[] array) throws KryoException {
        int byteLength = array.length << 3;
        this.writeMemoryChunked(array, UnsafeAccess2.DOUBLE_ARRAY_BASE_OFFSET, 0L, byteLength);
    }

    public final void writeMemory(Object src, long offset, long length) throws KryoException {
        // No array base offset is added here, so offset must already be a valid Unsafe offset into
        // src.
        this.writeMemoryChunked(src, 0L, offset, length);
    }

    private final void writeMemoryChunked(Object src, long srcOffset, long offset, long length) throws KryoException {
        // Fills the remaining room first, then copies at most capacity bytes per later chunk after
        // require. Example: capacity 16, position 10, 20 bytes copies 6, then 14 after
        // require(14).
        int chunkSize = Math.min(this.capacity - this.position, (int) length);
        for (; ; ) {
            // The destination is buffer at its base offset plus position, so each chunk lands
            // inside the byte array.
            UnsafeAccess2.getUnsafe().copyMemory(src, srcOffset + offset, this.buffer, (long) (UnsafeAccess2.BYTE_ARRAY_BASE_OFFSET + this.position), (long) chunkSize);
            this.position += chunkSize;
            length -= (long) chunkSize;
            if (length == 0L) {
                return;
            }
            offset += (long) chunkSize;
            chunkSize = Math.min(this.capacity, (int) length);
            this.require(chunkSize);
        }
    }

    public boolean getVarintEnabled() {
        return this.varintEnabled;
    }

    /**
     * Affects later writes only; bytes already written keep their fixed or varint form.
     */
    public void setVarintEnabled(boolean varIntEnabled) {
        this.varintEnabled = varIntEnabled;
    }

    static {
        // Computed once when the class loads.
        littleEndian = ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN);
    }
}
