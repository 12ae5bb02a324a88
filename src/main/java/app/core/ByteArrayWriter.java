package app.core;

public class ByteArrayWriter {
    public ByteArrayWriter() {
        data = new byte[64];
    }

    public ByteArrayWriter(int initialSize) {
        data = new byte[initialSize];
    }

    private void grow(int require) {
        byte[] olds = data;
        int newSize = length + require;
        if (olds.length * 2 > newSize) {
            newSize = olds.length * 2;
        }
        data = new byte[newSize];
        System.arraycopy(olds, 0, data, 0, length);
    }

    ByteArrayWriter putByteAndShort(int b, int s) {
        if ((length + 3) > data.length) {
            grow(3);
        }
        data[(length++)] = (byte) b;
        data[(length++)] = (byte) (s >>> 8);
        data[(length++)] = (byte) s;
        return this;
    }

    public ByteArrayWriter putShort(int value) {
        if ((length + 2) > data.length) {
            grow(2);
        }
        data[(length++)] = (byte) (value >>> 8);
        data[(length++)] = (byte) value;
        return this;
    }

    public ByteArrayWriter putByte(int value) {
        if ((length + 1) > data.length) {
            grow(1);
        }
        byte[] arr = data;
        arr[(length++)] = (byte) value;
        return this;
    }

    public ByteArrayWriter putUtf8(String str) {
        int strLength;
        int utfLength;
        int i;
        int j;
        // 长度前缀所在位置, 遇到非 ASCII 字符时回填
        int start = length;
        strLength = str.length();
        if ((length + 2 + strLength) > data.length) {
            grow(strLength + 2);
        }
        data[(length++)] = (byte) (strLength >>> 8);
        data[(length++)] = (byte) strLength;

        i = 0;
        while (i < strLength) {
            char c = str.charAt(i);
            if ((c < 1) || (c > 127)) {
                utfLength = i;
                for (j = i; j < strLength; j++) {
                    char c2 = str.charAt(j);
                    if ((c2 >= '\u0001') && (c2 <= '\u007F'))
                        utfLength++;
                    else if (c2 > '\u07FF')
                        utfLength += 3;
                    else {
                        utfLength += 2;
                    }
                }
                data[start] = (byte) (utfLength >>> 8);
                data[(start + 1)] = (byte) utfLength;

                if ((start + 2 + utfLength) > data.length) {
                    grow(utfLength + 2);
                }
                for (j = i; j < strLength; j++) {
                    char c2 = str.charAt(j);
                    if ((c2 >= '\u0001') && (c2 <= '\u007F')) {
                        data[(length++)] = (byte) c2;
                    } else if (c2 > '\u07FF') {
                        data[(length++)] = (byte) (0xE0 | c2 >> '\f' & 0xF);
                        data[(length++)] = (byte) (0x80 | c2 >> '\6' & 0x3F);
                        data[(length++)] = (byte) (0x80 | c2 >> '\0' & 0x3F);
                    } else {
                        data[(length++)] = (byte) (0xC0 | c2 >> '\6' & 0x1F);
                        data[(length++)] = (byte) (0x80 | c2 >> '\0' & 0x3F);
                    }
                }
                break;
            }
            data[(length++)] = (byte) c;
            i++;
        }

        return this;
    }

    public ByteArrayWriter putInt(int value) {
        if ((length + 4) > data.length) {
            grow(4);
        }
        data[(length++)] = (byte) (value >>> 24);
        data[(length++)] = (byte) (value >>> 16);
        data[(length++)] = (byte) (value >>> 8);
        data[(length++)] = (byte) value;
        return this;
    }

    public ByteArrayWriter putBytes(byte[] arr, int start, int len) {
        if ((length + len) > data.length) {
            grow(len);
        }
        if (arr != null) {
            System.arraycopy(arr, start, data, length, len);
        }
        length += len;
        return this;
    }

    ByteArrayWriter putTwoBytes(int c, int c2) {
        if ((length + 2) > data.length) {
            grow(2);
        }
        data[(length++)] = (byte) c;
        data[(length++)] = (byte) c2;
        return this;
    }

    public ByteArrayWriter putLong(long value) {
        if ((length + 8) > data.length) {
            grow(8);
        }
        data[(length++)] = (byte) (int) (value >>> 56);
        data[(length++)] = (byte) (int) (value >>> 48);
        data[(length++)] = (byte) (int) (value >>> 40);
        data[(length++)] = (byte) (int) (value >>> 32);
        data[(length++)] = (byte) (int) (value >>> 24);
        data[(length++)] = (byte) (int) (value >>> 16);
        data[(length++)] = (byte) (int) (value >>> 8);
        data[(length++)] = (byte) (int) value;
        return this;
    }

    /**
     * 已写入长度.
     */
    int length;
    /**
     * 包含数据的数组.
     */
    byte[] data;
}
