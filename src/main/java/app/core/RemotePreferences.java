/*
 * A process-wide singleton over one named preferences file opened in multi-process mode. Every
 * read goes through reloaded(), which asks the platform for the file again so that a value written
 * by another process is picked up. Every write goes through the instance kept at construction and
 * is applied asynchronously with apply(). Change listeners are registered on that same kept
 * instance.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The preferences the app's processes share (the push service runs in its own process), read
 * from the file again when another process changed it.
 */
public final class RemotePreferences {

    private static final String NAME = "remote_preferences";

    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static RemotePreferences instance;

    private final SharedPreferences prefs;

    /**
     * The application context, so the singleton keeps no activity alive.
     */
    private final Context appContext;

    @SuppressWarnings("deprecation")
    private RemotePreferences(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences reloaded() {
        // In this mode the platform returns its cached instance for the name, but first reloads it
        // when the file changed on disk since it was last read; this is what lets reads see
        // another process's writes.
        return appContext.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances.
     */
    public static synchronized RemotePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new RemotePreferences(context);
        }
        return instance;
    }

    public boolean contains(String key) {
        return reloaded().contains(key);
    }

    public int getInt(String key, int defaultValue) {
        return reloaded().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return reloaded().getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return reloaded().getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return reloaded().getStringSet(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return reloaded().getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return reloaded().getFloat(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply() updates the values in memory at once and writes the file in the background, so
        // another process may read the old value until that write lands.
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Removes every key of this file, including keys written by other processes once the write
     * lands.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }

    public void register(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // The platform keeps listeners only by weak reference, so the caller must hold its own
        // reference for the listener to keep being called.
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregister(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
