/*
 * Small string helpers for testing blankness, removing regex matches, and rendering bytes or a
 * message digest as hex. The regex, the digest algorithm and the hex alphabet are literals decoded
 * into strings by the static initializer. Both hex outputs build their characters through
 * appendHex, which indexes strings[0] by each nibble.
 */
package app.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public final class StringUtils
{
    private static final String[] strings;
    private static String hexChars;
    
    /**
     * Blank or null input yields an empty string. Otherwise every match of the regex in strings[1]
     * is deleted, and the pattern is compiled again on each call.
     */
    public static String stripPattern(final String s) {
        String stripped;
        if (isBlank(s)) {
            stripped = "";
        }
        else {
            stripped = Pattern.compile(StringUtils.strings[1]).matcher(s).replaceAll("");
        }
        return stripped;
    }
    
    /**
     * Null or empty input gives null, and so does an unavailable algorithm. The text is encoded
     * with the platform default charset and hashed with algorithm strings[2], and each digest byte
     * becomes two hex chars.
     */
    public static String digestHex(final String s) {
        if (s == null || "".equals(s)) {
            return null;
        }
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance(StringUtils.strings[2]);
            messageDigest.update(s.getBytes());
            final byte[] digest = messageDigest.digest();
            if (digest == null) {
                return "";
            }
            final StringBuffer sb = new StringBuffer(digest.length * 2);
            for (int i = 0; i < digest.length; ++i) {
                appendHex(sb, digest[i]);
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException ex) {
            return null;
        }
    }
    
    /**
     * Unlike digestHex, null gives an empty string, and each byte is followed by a space, so a
     * two-byte array yields six chars ending in a space.
     */
    public static String toHexString(final byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        final StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            appendHex(sb, bytes[i]);
            sb.append(' ');
        }
        return sb.toString();
    }
    
    private static void appendHex(final StringBuffer sb, final byte b) {
        // Masking with 0xF after the shift discards sign extension: byte 0x3C gives indices 3 and
        // 12, and byte -1 gives 15 and 15.
        sb.append(StringUtils.strings[0].charAt(b >> 4 & 0xF)).append(StringUtils.strings[0].charAt(b & 0xF));
    }
    
    public static boolean isBlank(final String s) {
        if (s == null) {
            return true;
        }
        if (s.length() == 0) {
            return true;
        }
        boolean blank;
        // Whitespace-only means trim strips everything, i.e. every char is at most U+0020.
        if (s.trim().length() == 0) {
            blank = true;
        }
        else {
            blank = false;
        }
        return blank;
    }
    
    static {
        // literals are masked with a repeating five-value xor key
        final String[] encoded = { "", "", "" };
        final String[] decoded = new String[3];
        for (int index = 0; index < encoded.length; ++index) {
            final char[] charArray = encoded[index].toCharArray();
            final int length = charArray.length;
            int i = 0;
            // a literal of at most one char is unmasked once before any bounds check
            boolean checkBounds = length > 1;
            while (!checkBounds || i < length) {
                final int key;
                switch (i % 5) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 56;
                        break;
                    default:
                        key = 99;
                        break;
                }
                charArray[i] = (char)(charArray[i] ^ key);
                ++i;
                checkBounds = true;
            }
            decoded[index] = new String(charArray).intern();
        }
        strings = decoded;
        // Must run after strings is assigned, since it copies the first entry.
        StringUtils.hexChars = StringUtils.strings[0];
    }
}
