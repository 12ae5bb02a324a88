/*
 * Writes primitives and primitive arrays straight into the native memory of a direct ByteBuffer
 * through Unsafe, at the cached base address plus the position field. Every constructor except the
 * no-argument one, and setBuffer, refresh that address through updateAddress. Varints are off
 * after construction, so writeVarInt and writeVarLong fall back to fixed 4- and 8-byte stores.
 * When varints are on, the varint bodies pack all groups into one int or long, store it at once,
 * then pull position back to the real length. Arrays are bulk-copied by writeMemoryChunked, which
 * asks require for room between chunks.
 */
package app.core;

import com.esotericsoftware.kryo.KryoException;

import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sun.nio.ch.DirectBuffer;

public final class UnsafeBufferOutput extends ByteBufferOutput {
    /**
     * True when the host stores the low byte first. Otherwise the ordered writes swap bytes, so
     * varint groups land in stream order.
     */
    private static final boolean littleEndian;
    /**
     * Native base address of byteBuffer. Every unsafe store targets address + position, so this
     * must match the current buffer.
     */
    private long address;

    public UnsafeBufferOutput() {
        this.varintEnabled = false;
    }

    public UnsafeBufferOutput(int bufferSize, int maxBufferSize) {
        super(bufferSize, maxBufferSize);
        this.varintEnabled = false;
        this.updateAddress();
    }

    public UnsafeBufferOutput(long address, int maxBufferSize) {
        super(address, maxBufferSize);
        this.varintEnabled = false;
        this.updateAddress();
    }

    public UnsafeBufferOutput(OutputStream outputStream) {
        super(outputStream);
        this.varintEnabled = false;
        this.updateAddress();
    }

    public UnsafeBufferOutput(OutputStream outputStream, int bufferSize) {
        super(outputStream, bufferSize);
        this.varintEnabled = false;
        this.updateAddress();
    }

    public UnsafeBufferOutput(int bufferSize) {
        this(bufferSize, bufferSize);
    }

    @Override
    public void setBuffer(ByteBuffer buffer, int maxBufferSize) {
        super.setBuffer(buffer, maxBufferSize);
        this.updateAddress();
    }

    /**
     * Casts to the JDK's DirectBuffer to read the native address, so byteBuffer must be a direct
     * buffer. A heap buffer fails here with ClassCastException.
     */
    private void updateAddress() {
        this.address = ((DirectBuffer) this.byteBuffer).address();
    }

    @Override
    public final void writeInt(int value) throws KryoException {
        this.require(4);
        UnsafeAccess2.getUnsafe().putInt(this.address + (long) this.position, value);
        this.position += 4;
    }

    @Override
    public final void writeFloat(float value) throws KryoException {
        this.require(4);
        UnsafeAccess2.getUnsafe().putFloat(this.address + (long) this.position, value);
        this.position += 4;
    }

    @Override
    public final void writeShort(int value) throws KryoException {
        this.require(2);
        UnsafeAccess2.getUnsafe().putShort(this.address + (long) this.position, (short) value);
        this.position += 2;
    }

    @Override
    public final void writeLong(long value) throws KryoException {
        this.require(8);
        UnsafeAccess2.getUnsafe().putLong(this.address + (long) this.position, value);
        this.position += 8;
    }

    /**
     * The unsafe stores move only the position field, so the ByteBuffer's position is synced to it
     * before the base class writes through the ByteBuffer.
     */
    @Override
    public final void writeIntAt(int value) throws KryoException {
        ((Buffer) this.byteBuffer).position(this.position);
        super.writeIntAt(value);
    }

    /**
     * Same syncing as writeIntAt. The one-byte case of both varint bodies goes through here.
     */
    @Override
    public void writeByteAt(byte value) throws KryoException {
        ((Buffer) this.byteBuffer).position(this.position);
        super.writeByteAt(value);
    }

    @Override
    public final void writeBooleanAt(boolean value) throws KryoException {
        ((Buffer) this.byteBuffer).position(this.position);
        super.writeBooleanAt(value);
    }

    @Override
    public final void writeCharAt(char value) throws KryoException {
        ((Buffer) this.byteBuffer).position(this.position);
        super.writeCharAt(value);
    }

    @Override
    public final void writeDouble(double value) throws KryoException {
        this.require(8);
        UnsafeAccess2.getUnsafe().putDouble(this.address + (long) this.position, value);
        UnsafeAccess2.getUnsafe().getDouble(this.address + (long) this.position);
        this.position += 8;
    }

    @Override
    public final int writeVarInt(int value, boolean optimizePositive) throws KryoException {
        // With varints off, the int is stored as four fixed bytes and 4 is returned, ignoring
        // optimizePositive. Otherwise the result is writeVarIntBody's byte count, 1 to 5.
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
        // The int widens to long so the shifts run on 64 bits. Without optimizePositive, zigzag
        // mapping turns small negatives into small positives: -1 becomes 1 and 1 becomes 2.
        long pushValue = (long) value;
        if (!optimizePositive) {
            pushValue = pushValue << 1 ^ pushValue >> 31;
        }

        // Each output byte carries seven value bits, lowest group first, with bit 128 set when
        // another byte follows. Groups are placed at bit offsets 0, 8, 16 and 24 of varInt, so one
        // int store lays them out in order.
        long varInt = pushValue & 127L;
        long fetchLs = pushValue >>> 7;
        if (fetchLs == 0L) {
            this.writeByteAt((byte) ((int) varInt));
            return 1;
        } else {
            varInt |= 128L;
            varInt |= (fetchLs & 127L) << 8;
            fetchLs >>>= 7;
            if (fetchLs == 0L) {
                // Example with optimizePositive: 300 splits into 44 and 2, giving 44 | 128 | 2 <<
                // 8. The four-byte store writes AC 02 00 00, and stepping position back by 2 keeps
                // only AC 02. Four free bytes are still needed.
                this.writeIntOrdered((int) varInt);
                this.position -= 2;
                return 2;
            } else {
                varInt |= '耀';
                varInt |= (fetchLs & 127L) << 16;
                fetchLs >>>= 7;
                if (fetchLs == 0L) {
                    this.writeIntOrdered((int) varInt);
                    this.position -= 1;
                    return 3;
                } else {
                    varInt |= 8388608L;
                    varInt |= (fetchLs & 127L) << 24;
                    fetchLs >>>= 7;
                    if (fetchLs == 0L) {
                        this.writeIntOrdered((int) varInt);
                        this.position += 0;
                        return 4;
                    } else {
                        varInt |= -2147483648L;
                        // Five groups do not fit an int, so the four built bytes are masked to 32
                        // bits and the fifth group goes at bit 32. An eight-byte store is then cut
                        // back to five, so this path needs eight free bytes.
                        long varLong = varInt & 4294967295L;
                        varLong |= (fetchLs & 127L) << 32;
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
        // Same byte layout as writeVarIntBody, extended to nine bytes. Zigzag uses the 63-bit
        // shift for longs.
        if (!optimizePositive) {
            value = value << 1 ^ value >> 63;
        }

        int varInt = (int) (127L & value);
        long fetchLs = value >>> 7;
        if (fetchLs == 0L) {
            this.writeByteAt((byte) varInt);
            return 1;
        } else {
            varInt = (int) ((long) varInt | 128L);
            varInt = (int) ((long) varInt | (fetchLs & 127L) << 8);
            fetchLs >>>= 7;
            if (fetchLs == 0L) {
                this.writeIntOrdered(varInt);
                this.position -= 2;
                return 2;
            } else {
                varInt = (int) ((long) varInt | 32768L);
                varInt = (int) ((long) varInt | (fetchLs & 127L) << 16);
                fetchLs >>>= 7;
                if (fetchLs == 0L) {
                    this.writeIntOrdered(varInt);
                    this.position -= 1;
                    return 3;
                } else {
                    varInt = (int) ((long) varInt | 8388608L);
                    varInt = (int) ((long) varInt | (fetchLs & 127L) << 24);
                    fetchLs >>>= 7;
                    if (fetchLs == 0L) {
                        this.writeIntOrdered(varInt);
                        this.position += 0;
                        return 4;
                    } else {
                        varInt |= -2147483648;
                        // From the fifth group on, bytes are built in a long, and each branch
                        // steps back from the eight stored bytes: 3 for five bytes, 2 for six, 1
                        // for seven, none for eight.
                        long varLong = (long) varInt & 4294967295L;
                        varLong |= (fetchLs & 127L) << 32;
                        fetchLs >>>= 7;
                        if (fetchLs == 0L) {
                            this.writeLongOrdered(varLong);
                            this.position -= 3;
                            return 5;
                        } else {
                            varLong |= 549755813888L;
                            varLong |= (fetchLs & 127L) << 40;
                            fetchLs >>>= 7;
                            if (fetchLs == 0L) {
                                this.writeLongOrdered(varLong);
                                this.position -= 2;
                                return 6;
                            } else {
                                varLong |= 140737488355328L;
                                varLong |= (fetchLs & 127L) << 48;
                                fetchLs >>>= 7;
                                if (fetchLs == 0L) {
                                    this.writeLongOrdered(varLong);
                                    this.position -= 1;
                                    return 7;
                                } else {
                                    varLong |= 36028797018963968L;
                                    varLong |= (fetchLs & 127L) << 56;
                                    fetchLs >>>= 7;
                                    if (fetchLs == 0L) {
                                        this.writeLongOrdered(varLong);
                                        return 8;
                                    } else {
                                        varLong |= -9223372036854775808L;
                                        this.writeLongOrdered(varLong);
                                        // With bits still left after eight groups, the eighth byte
                                        // carries a continuation bit, and the remaining bits go
                                        // out on their own as a ninth byte with no trimming.
                                        this.write((byte) ((int) (127L & fetchLs)));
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

    private final void writeIntOrdered(int value) {
        // putInt uses native order, so on big-endian hosts the int is swapped first. This keeps
        // the lowest group at the lowest address, which the position step-backs rely on.
        if (littleEndian) this.writeInt(value);
        else this.writeInt(ByteSwap.reverseInt(value));

    }

    private final void writeLongOrdered(long value) {
        if (littleEndian) this.writeLong(value);
        else this.writeLong(ByteSwap.reverseLong(value));

    }

    @Override
    public final void writeInts(int[] array, boolean optimizePositive) throws KryoException {
        // With varints off, the whole array is copied as raw memory, four native-order bytes per
        // element, and optimizePositive has no effect. Otherwise the base class implementation
        // handles it.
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
        // Always a raw copy, whatever varintEnabled is. The byte length is the element count
        // shifted by log2 of the element size.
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
        // src and offset go to Unsafe.copyMemory with no array base added, so offset must already
        // locate the data within src, or be an absolute address when src is null.
        this.writeMemoryChunked(src, 0L, offset, length);
    }

    private final void writeMemoryChunked(Object src, long srcOffset, long dstOffset, long length) throws KryoException {
        // The first chunk only fills the room left, without calling require. Each later chunk is
        // at most one full capacity and is preceded by require. Example: capacity 8, position 6,
        // 10 bytes copies 2, then 8 after require(8). A zero length copies nothing and returns at
        // the first check.
        int chunkSize = Math.min(this.capacity - this.position, (int) length);

        for (; ; ) {
            // A null destination object plus the buffer's native address is how Unsafe addresses
            // off-heap memory.
            UnsafeAccess2.getUnsafe().copyMemory(src, srcOffset + dstOffset, (Object) null, this.address + (long) this.position, (long) chunkSize);
            this.position += chunkSize;
            length -= (long) chunkSize;
            if (length == 0L) {
                return;
            }

            // dstOffset counts bytes already taken from the source. The destination is recomputed
            // from position each pass.
            dstOffset += (long) chunkSize;
            chunkSize = Math.min(this.capacity, (int) length);
            this.require(chunkSize);
        }
    }

    static {
        littleEndian = ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN);
    }
}
