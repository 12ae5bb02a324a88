package app.core;

import com.google.protobuf.micro.c;
import com.google.protobuf.micro.d;

import java.io.IOException;

/**
 * 基于protobuff实现的消息基类
 */
public abstract class ProtoMessage {

    /**
     * Recursively merge fields from an input stream.
     */
    public abstract ProtoMessage mergeFrom(CodedInput input);

    /**
     * Writes this message to an output stream.
     */
    public abstract void writeTo(c output) throws IOException;

    /**
     * Computes and returns the serialized size of this message.
     */
    public abstract int getSerializedSize();

    /**
     * Returns a cached value of the serialized size of this message.
     */
    public abstract int getCachedSize();

    /**
     * Helper for parsing this message from a byte array field.
     */
    public ProtoMessage mergeFrom(byte[] data) {
        // A null array throws NullPointerException here.
        return mergeFrom(data, 0, data.length);
    }

    /**
     * Helper for parsing this message from a byte array field.
     */
    public ProtoMessage mergeFrom(byte[] data, int off, int len) {
        try {
            CodedInput input = CodedInput.newInstance(
                    data, off, len);
            mergeFrom(input);
            // Checks that parsing stopped at the end of the input rather than on a tag.
            input.checkLastTag(0);
        } catch (d e) {
            // 原样抛出，不在方法签名中声明
            throw ProtoMessage.<RuntimeException>rethrowUnchecked(e);
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should " +
                    "never happen).");
        }
        return this;
    }

    /**
     * Returns whatever the input's skipField returns for this tag.
     */
    protected boolean skipField(CodedInput input, int tag)
            throws IOException {
        return input.skipField(tag);
    }

    /**
     * Returns the byte array that would result from writing this message to an
     * output stream.
     */
    public byte[] toByteArray() {
        // The buffer is sized exactly by getSerializedSize, so writeTo must fill that many bytes.
        byte[] data = new byte[getSerializedSize()];
        writeTo(data, 0, data.length);
        return data;
    }

    /**
     * Helper for serializing this message into a byte array.
     */
    public void writeTo(byte[] data, int off, int len) {
        try {
            c output =
                    c.ˎ(data, off, len);
            writeTo(output);
            output.ˊ();
        } catch (IOException e) {
            // Writing into a fixed array reports no I/O error of its own, so any IOException is
            // wrapped without its cause.
            throw new RuntimeException("Serializing to a byte array threw an IOException " +
                    "(should never happen).");
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
