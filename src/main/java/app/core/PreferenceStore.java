/*
 * A lazily made, process-wide wrapper over one SharedPreferences file opened on the application
 * context. Whichever of init and getInstance(Context) runs first fixes the file name for the whole
 * process, and later calls return that store. Reads pass their defaults straight through, and each
 * write is one edit applied with apply.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One shared-preferences file for the whole process. init names the file at start; the first
 * getInstance(Context) without init uses the default name.
 */
public class PreferenceStore {

    private static final String DEFAULT_NAME = "preference_store";

    private static PreferenceStore instance;

    private final SharedPreferences preferences;

    private PreferenceStore(Context context, String name) {
        // Opening through the application context keeps the store from holding on to an Activity.
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context, String name) {
        // Later calls are ignored whatever name they pass: init(c, "a") followed by init(c, "b")
        // keeps file "a".
        if (instance == null) {
            instance = new PreferenceStore(context, name);
        }
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        // Runs on the same reentrant class lock and opens the default file only if no file was
        // opened before.
        init(context, DEFAULT_NAME);
        return instance;
    }

    /** The store made by init or getInstance(Context), else the default one of the app. */
    public static synchronized PreferenceStore getInstance() {
        return getInstance(AppContext.getInstance().getContext());
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
