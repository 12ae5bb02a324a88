/*
 * Stores booleans as bytes 1 or 0, set by index or appended at a cursor, and can repeat each byte
 * several times on output.
 */
package app.core;

final class BitWriter {
    private final byte buffer[];
    private int p;

    BitWriter(final int size) {
        buffer = new byte[size];
        p = 0;
    }

    void setByte(final int i, final byte v) {
        buffer[i] = v;
    }

    void setBoolean(final int i, final boolean v) {
        buffer[i] = (byte) (v ? 1 : 0);
    }

    /**
     * Only this method advances cursor p; appending past the constructed size throws.
     */
    void writeBooleans(final boolean v, final int repeat) {
        for (int i = 0; i < repeat; i++) {
            setBoolean(p++, v);
        }
    }

    byte[] toByteArray() {
        return buffer;
    }

    byte[] expand(final int parts) {
        final byte[] tmp = new byte[buffer.length * parts];
        // i / parts maps each output slot to its source byte: buffer {1,0} with parts 3 gives
        // {1,1,1,0,0,0}.
        for (int i = 0; i < tmp.length; i++) {
            final int part = i / parts;
            tmp[i] = buffer[part];
        }
        return tmp;
    }
}
