package app.core;

import com.esotericsoftware.kryo.KryoException;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import sun.nio.ch.DirectBuffer;

/** An input that reads data from a direct byte buffer through the buffer's native memory address. */
@SuppressWarnings("all")
public final class DirectByteBufferInput extends BufferedInput {
	/**
	 * Native address of the current buffer; every primitive and bulk read adds position to it, so
	 * it must be refreshed whenever the buffer is replaced.
	 */
	private long bufferAddress;
	public DirectByteBufferInput () {
		// With varints off, readVarInt and readVarLong read fixed 4 and 8 byte values, and int and
		// long arrays are bulk copied.
		varIntsEnabled = false;
	}

	/** Creates a new Input for reading from a direct ByteBuffer. */
	public DirectByteBufferInput (int bufferSize) {
		super(bufferSize);
		varIntsEnabled = false;
		updateBufferAddress();
	}

	/** Creates a new Input for reading from a direct ByteBuffer. */
	public DirectByteBufferInput (long address, int bufferSize) {
		super(address, bufferSize);
		varIntsEnabled = false;
		updateBufferAddress();
	}

	/** Creates a new Input for reading from a direct ByteBuffer.
	 * @param inputStream The inputStream to read from. */
	public DirectByteBufferInput (InputStream inputStream) {
		super(inputStream);
		varIntsEnabled = false;
		updateBufferAddress();
	}

	/** Creates a new Input for reading from a direct ByteBuffer.
	 * @param bufferSize The size of the read buffer.
	 * @param inputStream The inputStream to read from. */
	public DirectByteBufferInput(InputStream inputStream, int bufferSize) {
		super(inputStream, bufferSize);
		varIntsEnabled = false;
		updateBufferAddress();
	}

	/** Creates a new Input for reading from a direct ByteBuffer.
	 * @param buffer An existing buffer, this must be a direct ByteBuffer.*/
	public DirectByteBufferInput (ByteBuffer buffer) {
		super(buffer);
		varIntsEnabled = false;
		updateBufferAddress();
	}

	/** Creates a new Input for reading from a direct ByteBuffer. */
	public DirectByteBufferInput(byte[] bytes) {
		super(bytes);
		varIntsEnabled = false;
		updateBufferAddress();
	}

	@Override
	public void setBuffer (ByteBuffer buffer) {
		// The superclass swaps the buffer first, so the address is read from the new one.
		super.setBuffer(buffer);
		updateBufferAddress();
	}

	private void updateBufferAddress () {
		// The buffer must be a direct ByteBuffer; any other kind fails this cast with a
		// ClassCastException.
		bufferAddress = ((DirectBuffer)buffer).address();
	}

	@Override
	public int readInt () throws KryoException {
		// require makes sure 4 bytes lie between position and limit before memory is read; Unsafe
		// reads in the platform's native byte order.
		require(4);
		int value = UnsafeAccess2.getUnsafe().getInt(bufferAddress + position);
		position += 4;
		return value;
	}

	@Override
	public float readFloat () throws KryoException {
		require(4);
		float value = UnsafeAccess2.getUnsafe().getFloat(bufferAddress + position);
		position += 4;
		return value;
	}

	@Override
	public short readShort () throws KryoException {
		require(2);
		short value = UnsafeAccess2.getUnsafe().getShort(bufferAddress + position);
		position += 2;
		return value;
	}

	@Override
	public long readLong () throws KryoException {
		require(8);
		long value = UnsafeAccess2.getUnsafe().getLong(bufferAddress + position);
		position += 8;
		return value;
	}

	// Sync the buffer's position before the superclass reads from it.

	@Override
	public boolean readBoolean () throws KryoException {
		((Buffer)buffer).position(position);
		return super.readBoolean();
	}

	@Override
	public byte readByte () throws KryoException {
		((Buffer)buffer).position(position);
		return super.readByte();
	}

	@Override
	public char readChar () throws KryoException {
		((Buffer)buffer).position(position);
		return super.readChar();
	}

	@Override
	public double readDouble () throws KryoException {
		require(8);
		double value = UnsafeAccess2.getUnsafe().getDouble(bufferAddress + position);
		position += 8;
		return value;
	}

	@Override
	public int readVarInt(boolean optimizePositive) throws KryoException {
		// optimizePositive has no effect here: the value is always 4 raw bytes.
		if(!varIntsEnabled) return readInt();
		return super.readVarInt(optimizePositive);
	}
	@Override
	public long readVarLong(boolean optimizePositive) throws KryoException {
		if(!varIntsEnabled) return readLong();
		return super.readVarLong(optimizePositive);
	}
	@Override
	public final int[] readInts (int length, boolean optimizePositive) throws KryoException {
		if (!varIntsEnabled) {
			final int[] array = new int[length];
			// The element count is turned into bytes, for example 10 ints become 40 bytes.
			copyToArray(array, UnsafeAccess2.INT_BASE_OFFSET, 0, (length << 2));
			return array;
		}
		else return super.readInts(length, optimizePositive);
	}
	
	@Override
	public final long[] readLongs (int length, boolean optimizePositive) throws KryoException {
		if(!varIntsEnabled) {
			final long[] array = new long[length];
			copyToArray(array, UnsafeAccess2.LONG_BASE_OFFSET, 0, (length << 3));
			return array;
		}
		else return super.readLongs(length, optimizePositive);
	}

	@Override
	public final float[] readFloats (int length) throws KryoException {
		final float[] array = new float[length];
		copyToArray(array, UnsafeAccess2.FLOAT_BASE_OFFSET, 0, (length << 2));
		return array;
	}
	
	@Override
	public final short[] readShorts (int length) throws KryoException {
		final short[] array = new short[length];
		copyToArray(array, UnsafeAccess2.SHORT_BASE_OFFSET, 0, (length << 1));
		return array;
	}
	@Override
	public final char[] readChars (int length) throws KryoException {
		final char[] array = new char[length];
		copyToArray(array, UnsafeAccess2.CHAR_BASE_OFFSET, 0, (length << 1));
		return array;
	}
	
	@Override
	public final double[] readDoubles (int length) throws KryoException {
		final double[] array = new double[length];
		copyToArray(array, UnsafeAccess2.DOUBLE_BASE_OFFSET, 0, (length << 3));
		return array;
	}
	
    
	@SuppressWarnings("unused")
    public final void readBulk(Object toBulk, long arrayOffset, long byteSize) throws KryoException {
		if (!toBulk.getClass().isArray())
			throw new KryoException("Only bulk reads of arrays is supported");

		// baseOffset is 0, so arrayOffset must already include the array's base offset.
		copyToArray(toBulk, 0, arrayOffset, (int) byteSize);
	}

	/** Copies dataLength bytes from the buffer into the array, one buffered chunk at a time. */
	private final void copyToArray(Object array, long baseOffset, long arrayOffset, int dataLength) throws KryoException {
		// The first copy takes only what is already buffered. For example, with 30 bytes buffered,
		// 100 needed and chunkSize 64, the copies are 30, 64 and 6 bytes. A dataLength of 0 copies
		// nothing and returns.
		int copyLength = Math.min(limit - position, dataLength);
		OUTER: while (true) {
			UnsafeAccess2.getUnsafe().copyMemory(null, bufferAddress + position, array, baseOffset + arrayOffset, copyLength);
			position += copyLength;
			dataLength -= copyLength;
			if (dataLength == 0) break OUTER;
			arrayOffset += copyLength;
			copyLength = Math.min(dataLength, chunkSize);
			// Refills the buffer with at least copyLength bytes before the next copy reads from
			// it.
			require(copyLength);
		}
	}
}
