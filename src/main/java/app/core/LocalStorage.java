/*
 * Saves and reads Serializable values in a private SharedPreferences file. ObjectSerializer turns
 * a value into text, Md5Util2.Crypto may transform it, and the result is stored as a string.
 * Reading runs the same steps in reverse. The encrypt flag given to save must match the encrypted
 * flag given to get for the same key.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * Keeps serializable values by key across runs; an encrypted value is written through
 * Md5Util2.Crypto.
 */
public final class LocalStorage {

    private static final String PREFS_NAME = "local_storage";

    private LocalStorage() {
    }

    private static SharedPreferences preferences() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** @return whether the value was written */
    public static boolean save(String key, Serializable value, boolean encrypt) {
        try {
            String text = ObjectSerializer.serialize(value);
            if (text != null && encrypt) {
                text = Md5Util2.Crypto.encrypt(text);
            }
            // commit writes at once and returns whether the write took, so the result tells
            // whether the write succeeded. A null serialization is never stored.
            return text != null && preferences().edit().putString(key, text).commit();
        } catch (Exception e) {
            Logger.e("LocalStorage", "save failed: " + e);
            return false;
        }
    }

    /** The value kept under the key, or null when there is none or it is not of the class. */
    public static Object get(String key, Class<?> type, boolean encrypted) {
        String text = preferences().getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            Object value = ObjectSerializer.deserialize(encrypted ? Md5Util2.Crypto.decrypt(text) : text);
            // If the stored value is of another class, for example because one key was reused for
            // two types, this returns null and the caller never gets a cast failure.
            return type.isInstance(value) ? value : null;
        } catch (Exception e) {
            Logger.e("LocalStorage", "read failed: " + e);
            return null;
        }
    }
}
