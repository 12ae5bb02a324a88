/*
 * Builds a binary frame of flags, typed chunk subjects and a raw payload. An instance copies its
 * inputs, and toBytes lays out an eight-byte preamble, a length, a subject count, one eight-byte
 * descriptor per subject, the encoded subjects, the payload and a two-byte footer. The static
 * helpers build a similar frame in a caller's ByteBuffer: writeHeader leaves zero placeholders,
 * writeBytes and writeFooter append, and writeLength must run last so it can patch the length from
 * the final position.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BinaryBlob {

    public static final int VERSION = 1;

    public static final int TYPE_HEADER_A = 16;
    public static final int TYPE_HEADER_B = 17;

    public static final int TYPE_FOOTER_A = 18;
    public static final int TYPE_FOOTER_B = 18;

    public static final int TYPE_PAYLOAD = 19;

    public int flags;
    Set<PayloadChunk> subjects;
    byte[] payload;

    public BinaryBlob(int flags, Set<PayloadChunk> subjects) {
        this(flags, subjects, new byte[]{}, 0, 0);
    }

    /**
     * Copies payloadLength bytes starting at payloadOffset, so later edits to the caller's array
     * don't reach the blob, and a range past the array's end throws. The subject set is copied but
     * still holds the same chunk objects.
     */
    public BinaryBlob(int flags, Set<PayloadChunk> subjects, byte[] payload,
                      int payloadOffset, int payloadLength) {
        this.flags = flags;
        this.payload = new byte[payloadLength];
        System.arraycopy(payload, payloadOffset, this.payload, 0, payloadLength);
        this.subjects = new HashSet<PayloadChunk>(subjects);
    }

    /**
     * Returns clones of each chunk, so callers can't alter the stored subjects through the result.
     */
    public Set<PayloadChunk> getSubjects() {
        Set<PayloadChunk> copy = new HashSet<PayloadChunk>(subjects.size());
        for (PayloadChunk chunk : subjects) {
            copy.add((PayloadChunk) chunk.clone());
        }
        return copy;
    }

    /**
     * Replaces the contents in place with clones of the given chunks.
     */
    public void setSubjects(Set<PayloadChunk> subjects) {
        this.subjects.clear();
        for (PayloadChunk chunk : subjects) {
            this.subjects.add((PayloadChunk) chunk.clone());
        }
    }

    public static void writeHeader(ByteBuffer buf) {
        buf.put((byte) 'M');
        buf.put((byte) '@');
        buf.put((byte) 2);
        buf.put((byte) 0x1);
        buf.put((byte) 0x11);
        buf.put((byte) 0x1);
        buf.put((byte) 0x0);
        buf.put((byte) 0x0);

        buf.putInt(0); // length
        buf.putInt(0); // num subjects
    }

    public static void writeBytes(ByteBuffer buf, byte[] bytes) {
        buf.put(bytes);
    }

    public static void writeFooter(ByteBuffer buf) {
        buf.put((byte) '!');
        buf.put((byte) '@');
    }

    /**
     * Writes the length at offset 8, just after the preamble, then restores the position. Example:
     * at position 50 the value is 50 - 18 + 4 + 2 = 38.
     */
    public static void writeLength(ByteBuffer buf) {
        int p = buf.position();
        ((Buffer) buf).position(8);
        int len = p - 18 + 4 + 2;
        IntStreamCodec.writeIntBuffer(len, buf);
        ((Buffer) buf).position(p);
    }

    public byte[] toBytes() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(
                    1500);
            bos.write('M');
            bos.write('@');
            bos.write(2);
            bos.write(BinaryBlob.VERSION);
            // OutputStream.write keeps only the low eight bits of flags.
            bos.write(flags);
            bos.write(0x1);
            bos.write(0x0);
            bos.write(0x0);

            int payloadLength = payload.length;
            List<byte[]> contentBytes = new ArrayList<byte[]>(
                    subjects.size());
            byte[] contentTypes = new byte[subjects.size()];

            // The length covers everything after the length field: payload, count, descriptors,
            // encoded chunks and footer. Example: a 10-byte payload with one subject encoding to 5
            // bytes gives 10 + 4 + 8 + 5 + 2 = 29.
            payloadLength += 4; // int num subjects

            int index = 0;
            // Types and encoded bytes are filled in a single pass, so index i in both refers to
            // the same subject in the set's iteration order.
            for (PayloadChunk subject : subjects) {
                payloadLength += 8; // type and length for each subject

                byte[] chunkBytes = subject.xorEncode();
                contentBytes.add(chunkBytes);
                contentTypes[index] = (byte) subject.kind;

                payloadLength += chunkBytes.length;
                index++; // next content type
            }

            payloadLength += 2; // footer length

            IntStreamCodec.writeInt(payloadLength, bos);
            IntStreamCodec.writeInt(subjects.size(), bos);

            // Each descriptor is the type byte, then three zero bytes, then the chunk's length.
            for (int i = 0; i < contentBytes.size(); i++) {
                byte[] chunkBytes = contentBytes.get(i);
                bos.write(contentTypes[i]);
                bos.write(0x0);
                bos.write(0x0);
                bos.write(0x0);
                IntStreamCodec.writeInt(chunkBytes.length, bos);
            }

            for (byte[] chunkBytes : contentBytes) {
                bos.write(chunkBytes, 0, chunkBytes.length);
            }

            bos.write(payload, 0, payload.length);

            bos.write('!');
            bos.write('@');
            bos.flush();
            return bos.toByteArray();
        } catch (IOException ioe) {
            // Any IOException from the writes yields null instead of a frame.
            return null;
        }
    }

}
