/*
 * Converts a range of bytes to uppercase hexadecimal text, two characters per byte, high nibble
 * first.
 */
package app.core;

public class HexUtils {
    final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte[] bytes, int offset, int len) {
        StringBuilder builder = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            // Masking with 0xff makes a signed byte 0–255; for example -1 becomes 255, written as
            // "FF".
            final int value = bytes[offset + i] & 0xff;
            builder.append(HEX_DIGITS[value >> 4]);
            builder.append(HEX_DIGITS[value & 0xf]);
        }
        return builder.toString();
    }
}
