/*
 * Produces lowercase hex MD5 digests of a whole file or of byte data, all through one
 * MessageDigest created in the static block. Each digest() call also resets that shared object,
 * and the hashing methods are synchronized so that concurrent callers cannot interleave their
 * updates.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsaex) {
            Logger5.logError("MD5Util init error:" +
                nsaex.getMessage()
            );
        }
    }

    public static synchronized String computeFileMd5(File file)  throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            FileChannel ch = in.getChannel();
            // Maps the file read-only from offset 0 to its current length and feeds it to the
            // digest in one update.
            MappedByteBuffer buf = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest.update(buf);
            return toHexString(digest.digest());
        }
    }

    private static String md5Text(String text){
        // Hashes the bytes of the string in the platform default charset.
        return md5Bytes(text.getBytes());
    }
    private static synchronized String md5Bytes(byte[] bytes){
        digest.update(bytes);
        return toHexString(digest.digest());
    }

    private static char[] HEX_DIGITS={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
    private static String toHexString(byte[] b) {
        return toHexRange(b, 0, b.length);
    }

    private static String toHexRange(byte[] b, int begin, int len){
        StringBuffer sb = new StringBuffer(2*len);
        for (int i=begin; i<begin+len; i++) { appendHexByte(b[i], sb); }
        return sb.toString();
    }

    private static void appendHexByte(byte b, StringBuffer sb) {
        // Masking before the shift keeps the index in range. For 0xA7 (-89): (0xFFFFFFA7 & 0xF0)
        // >> 4 is 10, giving 'a', and 0xA7 & 0xF is 7, so "a7", high nibble first.
        char char1= HEX_DIGITS[(b&0xf0)>>4];
        char char2=HEX_DIGITS[b&0xf];
        sb.append(char1);
        sb.append(char2);
    }
}
