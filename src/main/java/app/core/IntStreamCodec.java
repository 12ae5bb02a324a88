/*
 * Encodes an int as four big-endian bytes, either to an OutputStream or to a ByteBuffer, and
 * decodes it back from a stream, a buffer or a byte array. The writers and readers use the same
 * byte order, so a value written by writeInt or writeIntBuffer is read back unchanged by readInt,
 * readIntBuffer or bytesToInt. singletonMap is a separate helper that is unrelated to the
 * encoding.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class IntStreamCodec {

    /**
     * The value comes first and the key second, and the result is a new, mutable HashMap holding
     * just that one entry.
     */
    public static HashMap<String, Object> singletonMap(Object object, String key) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, object);
        return map;
    }

    public static void writeInt(int value, OutputStream os)
            throws IOException {
        // OutputStream.write keeps only the low 8 bits, so the sign-extending shift of a negative
        // value still writes the right byte; 0x12345678 is written as 0x12, 0x34, 0x56, 0x78.
        os.write((0xff000000 & value) >> 24);
        os.write((0x00ff0000 & value) >> 16);
        os.write((0x0000ff00 & value) >> 8);
        os.write((0x000000ff & value) >> 0);
    }

    public static void writeIntBuffer(int value, ByteBuffer os) {
        // Advances the buffer position by four; ByteBuffer.put throws BufferOverflowException when
        // fewer than four bytes remain.
        os.put((byte) ((0xff000000 & value) >> 24));
        os.put((byte) ((0x00ff0000 & value) >> 16));
        os.put((byte) ((0x0000ff00 & value) >> 8));
        os.put((byte) ((0x000000ff & value) >> 0));
    }

    /**
     * 阻塞读取一个int。
     * @param is 输入流
     * @return 阻塞读取到的int
     */
    public static int readInt(InputStream is) throws IOException {
        final byte[] buf = new byte[4];
        // keeps reading until 4 bytes have arrived or the stream ends
        int len = 0;
        while (len < 4) {
            // A single read may return fewer bytes than asked for, so the offset len and the count
            // 4 - len make each call fill only the bytes still missing.
            int n = is.read(buf, len, 4 - len);
            if (n < 0) break;
            len += n;
        }
        // End of stream before 4 bytes have arrived is reported as IllegalArgumentException.
        if (len < 4) throw new IllegalArgumentException("stream return " + len + " at trying read 4 bytes");
        return bytesToInt(buf, 0);
    }

    /**
     * 读取一个int。
     * @param bb 缓冲区
     * @return 读取到的int
     */
    public static int readIntBuffer(ByteBuffer bb) {
        final byte[] buf = new byte[4];
        // Each get advances the position; ByteBuffer.get throws BufferUnderflowException if fewer
        // than four bytes remain.
        for (int i = 0; i < 4; i++) {
            buf[i] = bb.get();
        }
        // assuming 4 bytes readable at all time
        return bytesToInt(buf, 0);
    }

    public static int bytesToInt(byte[] b, int offset) {
        // Masking with 0xff stops each signed byte from sign-extending into the higher bits; bytes
        // ff ff ff fe give -2, and b must hold at least offset + 4 bytes.
        return  (b[offset+0] & 0xff) << 24 |
                (b[offset+1] & 0xff) << 16 |
                (b[offset+2] & 0xff) << 8 |
                (b[offset+3] & 0xff) << 0;
    }
}
