/*
 * Hasher makes MD5 hex names. Its hash, hashUrl and hashName, and Digest.md5, all lead to the one
 * md5 method. Crypto turns text into Base64 cipher text and back. encrypt and decrypt share the
 * key from key() and a layout with a 16-byte IV before the cipher text, so text made by one only
 * opens with the other.
 */
package app.core;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 names for cache files and aliases, and the reversible cipher of the stored password.
 */
public final class Md5Util2 {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final Hasher hasher = new Hasher();

    private Md5Util2() {
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static final class Hasher {

        public static String md5(String text) {
            try {
                // The text is hashed as UTF-8. MD5 is a standard platform algorithm, so the catch
                // only wraps the checked exception.
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
                StringBuilder hex = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    // Each byte gives two hex digits, high nibble first. The masks make a negative
                    // byte such as -1 give "ff", so the result is always 32 lower-case characters.
                    hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        public static String hash(String text) {
            return md5(text);
        }

        public static String hashUrl(String url) {
            return md5(url);
        }

        public static String hashName(String name) {
            return md5(name);
        }
    }

    public static final class Digest {

        public static String md5(String text) {
            return Hasher.md5(text);
        }
    }

    /** AES with a random IV put before the cipher text, all in Base64. */
    public static final class Crypto {

        private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

        private static SecretKeySpec key() throws NoSuchAlgorithmException {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(Md5Util2.class.getName().getBytes(UTF_8));
            return new SecretKeySpec(bytes, "AES");
        }

        public static String encrypt(String text) throws Exception {
            byte[] iv = new byte[16];
            // A fresh random IV on each call makes the same text encrypt differently each time.
            // decrypt reads the IV back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(UTF_8));
            // The layout is 16 IV bytes, then the cipher text. For example, a 5-byte text pads to
            // one 16-byte block, giving 32 bytes before Base64.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        }

        public static String decrypt(String text) throws Exception {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 decoded bytes are the IV and the rest is the cipher text. Input shorter
            // than 16 bytes, or with wrong padding, makes these calls throw, and the exception
            // reaches the caller.
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), UTF_8);
        }
    }
}
