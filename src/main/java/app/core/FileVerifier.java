/*
 * A one-method check whose default streams the file through MD5, writes the digest as lowercase
 * hex, and compares it with the expected value.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks a downloaded file against the MD5 digest the server gave for it.
 */
public interface FileVerifier {

    boolean verify(String md5, File file);

    /** Compares the file's MD5 digest with the given one, in any letter case; a file that can't be read fails. */
    static FileVerifier getDefault() {
        return (md5, file) -> {
            try (InputStream in = new FileInputStream(file)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, count);
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest()) {
                    // Each byte becomes two hex digits through masks, which keeps leading zeros. A
                    // byte of -1 gives (b >> 4) & 0xF = 15 and b & 0xF = 15, so "ff".
                    hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
                }
                // A null expected value never matches, so the check fails.
                return hex.toString().equalsIgnoreCase(md5);
            } catch (IOException | NoSuchAlgorithmException e) {
                return false;
            }
        };
    }
}
