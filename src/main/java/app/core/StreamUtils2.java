/*
 * String helpers: two of them replace missing input with a default, and readString drains an input
 * stream into a string through a 1 KB buffer.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils2 {

    public static String zeroIfEmpty(String string) {
        return string == null || "".equals(string) ? "0" : string;
    }

    public static String emptyIfNull(String string) {
        return string == null ? "" : string;
    }

    public static String readString(InputStream inputStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(inputStream, out);
        // Decodes the bytes with the platform default charset.
        String result = out.toString();
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] bytes = new byte[1024];
        while (true) {
            int readCount = 0;
            try {
                readCount = in.read(bytes, 0, bytes.length);
                if (readCount == -1) {
                    return;
                }
                out.write(bytes, 0, readCount);
            } catch (Exception ex) {
                return;
            }
        }
    }

}
