/*
 * Implements BufferFactory by choosing, for every reader and writer it creates, between a
 * native-backed class and its plain counterpart, with the same arguments passed to either. The
 * choice rests on one static flag computed when the class loads, so all objects this factory
 * creates in a process are of the same kind.
 */
package app.core;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Creates the native-backed readers and writers when native access is
 * available, the plain ones otherwise.
 */
public class NativeBufferFactory implements BufferFactory {

    /**
     * True when UnsafeAccess2.getUnsafe() returns non-null; evaluated once during class
     * initialisation and not updated afterwards.
     */
    private static boolean nativeAvailable = UnsafeAccess2.getUnsafe() != null;

    /**
     * Ignores the config, so settings passed here change nothing about the readers and writers
     * produced.
     */
    @Override
    public void configure(BufferConfig config) {

    }

    @Override
    public ByteReader createReader() {
        // Readers are PooledByteReader when the flag is set and ByteReader otherwise; each
        // overload forwards its buffer, range, stream or limit unchanged.
        return nativeAvailable ? new PooledByteReader() : new ByteReader();
    }

    @Override
    public ByteReader createReader(int length) {
        return nativeAvailable ? new PooledByteReader(length) : new ByteReader(length);
    }

    @Override
    public ByteReader createReader(byte[] buffer) {
        return nativeAvailable ? new PooledByteReader(buffer) : new ByteReader(buffer);
    }

    @Override
    public ByteReader createReader(byte[] buffer, int start, int length) {
        return nativeAvailable ? new PooledByteReader(buffer, start, length) : new ByteReader(buffer, start, length);
    }

    @Override
    public ByteReader createReader(InputStream inputStream) {
        return nativeAvailable ? new PooledByteReader(inputStream) : new ByteReader(inputStream);
    }

    @Override
    public ByteReader createReader(InputStream inputStream, int limit) {
        return nativeAvailable ? new PooledByteReader(inputStream, limit) : new ByteReader(inputStream, limit);
    }

    @Override
    public ByteOutputBase createWriter() {
        // Writers are UnsafeByteOutput when the flag is set and ByteOutputBase otherwise, with the
        // same arguments.
        return nativeAvailable ? new UnsafeByteOutput() : new ByteOutputBase();
    }

    @Override
    public ByteOutputBase createWriter(int buffer) {
        return nativeAvailable ? new UnsafeByteOutput(buffer) : new ByteOutputBase(buffer);
    }

    @Override
    public ByteOutputBase createWriter(int initialBuffer, int maxBuffer) {
        // initialBuffer and maxBuffer pass through untouched; no range check happens here.
        return nativeAvailable ? new UnsafeByteOutput(initialBuffer, maxBuffer) : new ByteOutputBase(initialBuffer, maxBuffer);
    }

    @Override
    public ByteOutputBase createWriter(byte[] buffer) {
        return nativeAvailable ? new UnsafeByteOutput(buffer) : new ByteOutputBase(buffer);
    }

    @Override
    public ByteOutputBase createWriter(byte[] buffer, int offset) {
        return nativeAvailable ? new UnsafeByteOutput(buffer, offset) : new ByteOutputBase(buffer, offset);
    }

    @Override
    public ByteOutputBase createWriter(OutputStream outputStream) {
        return nativeAvailable ? new UnsafeByteOutput(outputStream) : new ByteOutputBase(outputStream);
    }

    @Override
    public ByteOutputBase createWriter(OutputStream outputStream, int buffer) {
        return nativeAvailable ? new UnsafeByteOutput(outputStream, buffer) : new ByteOutputBase(outputStream, buffer);
    }
}
