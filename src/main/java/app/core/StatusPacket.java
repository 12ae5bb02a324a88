/*
 * Packet carrying an integer code. The code is set by the first constructor, or read from the body
 * by parseBody when the parser flag is on. writeBody writes it as a two-byte field only when it is
 * zero or positive. toString joins a label, decoded once when the class loads, with the code and a
 * closing brace.
 */
package app.core;

import java.nio.ByteBuffer;

public abstract class StatusPacket extends BasePacket {

    private static final String decodedLabel;
    public int code;

    // 按位置循环异或还原标签字符串
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length <= 1 || length > index) {
            do {
                char c = chars[index];
                int key;
                switch (index % 5) {
                    case 0:
                        key = 102;
                        break;
                    case 1:
                        key = 29;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 80;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[index] = (char) (c ^ key);
            } while (length > ++index);
        }
        // Interned once here and reused by every toString call.
        decodedLabel = new String(chars).intern();
    }

    public StatusPacket(int version, int specialId, long length, long offset, int code, String errorMsg) {
        super(false, version, specialId, length, -1, offset);
        this.code = code;
    }

    public StatusPacket(Object parent, ByteBuffer buffer) {
        super(false, parent, buffer);
    }

    public StatusPacket(ByteBuffer buffer, byte[] bytes) {
        super(false, buffer, bytes);
    }

    @Override
    protected void parseBody() {
        // When parsing is not needed, the code keeps its earlier value, which is the default 0 for
        // the buffer-based constructors.
        if (isNeedParseeErrorMsg()) {
            this.code = PacketParser.parseCode(this.body, this);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder(decodedLabel).append(this.code).append('}').toString();
    }

    @Override
    protected void writeBody() {
        int i = this.code;
        // A negative code writes no body bytes at all.
        if (i >= 0) {
            writeInt2(i);
        }
    }
}
