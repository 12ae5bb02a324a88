/*
 * Turns a Serializable into Base64 text through an ObjectOutputStream, and reads it back. Both
 * directions use NO_WRAP, so the text has no line breaks and decodes with the same flag. Every
 * failure in writing or reading comes back as null instead of an exception, so a null result looks
 * the same as a serialized null.
 */
package app.core;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a serializable object into text (Java serialization in Base64) that a preference can keep,
 * and back.
 */
public final class ObjectSerializer {

    private ObjectSerializer() {
    }

    /** The text, or null when the object cannot be serialized. */
    public static String serialize(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the stream's buffered bytes into the array; reading toByteArray
            // before it could give incomplete data.
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The object, or null when the text is not a serialized object. */
    public static Object deserialize(String text) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                // The finally closes the stream even when readObject throws, for example for a
                // class that cannot be loaded.
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
