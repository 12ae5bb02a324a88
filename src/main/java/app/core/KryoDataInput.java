/*
 * Adapts a ByteReader to java.io.DataInput, so code written against DataInput can read from it.
 * Each primitive read is passed straight to the ByteReader; readFully turns KryoException into
 * EOFException, and readLine is not supported.
 */
package app.core;

import com.esotericsoftware.kryo.KryoException;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

public class KryoDataInput
        implements DataInput {
    protected ByteReader input;

    public KryoDataInput(ByteReader input) {
        setInput(input);
    }

    
    /**
     * Swapping the reader lets one adapter be reused across inputs; it must be set before any
     * read.
     */
    public void setInput(ByteReader input) {
        this.input = input;
    }    

    @Override
    public void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException {
        try {
            input.readBytes(b, off, len);
        } catch (KryoException e) {
            // DataInput callers expect EOFException when data runs out, so the Kryo failure is
            // rethrown as one with the same message.
            throw new EOFException(e.getMessage());
        }
    }

    @Override
    public int skipBytes(int n) throws IOException {
        // The skipped count from ByteReader is narrowed to int.
        return (int) input.skip(n);
    }

    @Override
    public boolean readBoolean() throws IOException {
        return input.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
        return input.readByte();
    }

    @Override
    public int readUnsignedByte() throws IOException {
        return input.readUnsignedByte();
    }

    @Override
    public short readShort() throws IOException {
        return input.readShort();
    }

    @Override
    public int readUnsignedShort() throws IOException {
        return input.readUnsignedShort();
    }

    @Override
    public char readChar() throws IOException {
        return input.readChar();
    }

    @Override
    public int readInt() throws IOException {
        return input.readInt();
    }

    @Override
    public long readLong() throws IOException {
        return input.readLong();
    }

    @Override
    public float readFloat() throws IOException {
        return input.readFloat();
    }

    @Override
    public double readDouble() throws IOException {
        return input.readDouble();
    }

    @Override
    public String readLine() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String readUTF() throws IOException {
        // The string encoding is whatever ByteReader.readUTF reads.
        return input.readUTF();
    }

}
