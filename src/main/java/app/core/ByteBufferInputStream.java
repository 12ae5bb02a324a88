package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Provides buffered streaming input from a {@link ByteBuffer}. The buffer's
 * {@link Buffer#flip() flip} method must have already been called, if
 * applicable.
 */
public class ByteBufferInputStream
        extends InputStream
{
    private ByteBuffer buffer;

    /**
     * Constructs an instance with no buffer. This can be used for easy reuse of
     * the same stream object via {@link #setBuffer(ByteBuffer)}.
     */
    public ByteBufferInputStream()
    {
    }

    /**
     * Constructs an instance with a new {@link ByteBuffer} of the given size.
     *
     * @param bufferSize size of the newly created buffer.
     */
    public ByteBufferInputStream(int bufferSize)
    {
        this(ByteBuffer.allocate(bufferSize));
        buffer.flip();
    }

    /**
     * @param buffer buffer used as the input source; <code>flip()</code> must
     *               have been called (if <code>ByteBuffer</code> instance was reused)
     */
    public ByteBufferInputStream(ByteBuffer buffer)
    {
        this.buffer = buffer;
    }

    /**
     * @return the <code>ByteBuffer</code> used as the input source
     */
    public ByteBuffer getBuffer()
    {
        return buffer;
    }

    /**
     * @param buffer buffer used as the input source; <code>flip()</code> must
     *               have been called (if <code>ByteBuffer</code> instance was reused)
     */
    public void setBuffer(ByteBuffer buffer)
    {
        this.buffer = buffer;
    }

    @Override
    public int read()
            throws IOException
    {
        return !buffer.hasRemaining() ? -1 : buffer.get() & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length)
            throws IOException
    {
        if (length == 0)
        {
            return 0;
        }

        int remaining = Math.min(this.buffer.remaining(), length);

        if (remaining == 0)
        {
            return -1;
        }

        this.buffer.get(buffer, offset, remaining);

        return remaining;
    }

    @Override
    public int available()
            throws IOException
    {
        return buffer.remaining();
    }
}
