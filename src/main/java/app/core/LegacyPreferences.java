/*
 * Static deprecated facade over RemotePreferences. Every read and write looks up
 * RemotePreferences.getInstance with the context from AppContext and forwards the call with the
 * same key, value or default. Nothing is stored in this class, so values written through it are
 * read back through RemotePreferences and the other way round.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Set;

/**
 * 已废弃, 所有调用转交给 {@link RemotePreferences}.
 */
@Deprecated
public class LegacyPreferences {
    /**
     * Does nothing with ctx; the context is always taken from AppContext, so calling init is not
     * required before the other methods.
     */
    @Deprecated
    public static void init(Context ctx) {
    }

    @Deprecated
    private static Context getContext() {
        // Resolved again on every call, so AppContext must hold a context before any getter or
        // setter here is used.
        return AppContext.getInstance().getContext();
    }

    @Deprecated
    public static boolean getBoolean(String key) {
        // A missing key yields false, the same as getBoolean(key, false).
        return RemotePreferences.getInstance(getContext()).getBoolean(key, false);
    }

    @Deprecated
    public static int getInt(String k, int def) {
        return RemotePreferences.getInstance(getContext()).getInt(k, def);
    }

    @Deprecated
    public static long getLong(String k, long def) {
        return RemotePreferences.getInstance(getContext()).getLong(k, def);
    }

    @Deprecated
    public static String getString(String k, String def) {
        return RemotePreferences.getInstance(getContext()).getString(k, def);
    }

    /**
     * The annotation marks string-set access as needing API level 11 or later.
     */
    @Deprecated
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Set<String> getStringSet(String k, Set<String> def) {
        return RemotePreferences.getInstance(getContext()).getStringSet(k, def);
    }

    @Deprecated
    public static boolean getBoolean(String k, boolean def) {
        return RemotePreferences.getInstance(getContext()).getBoolean(k, def);
    }

    @Deprecated
    public static float getFloat(String k, float def) {
        return RemotePreferences.getInstance(getContext()).getFloat(k, def);
    }

    @Deprecated
    public static void putInt(String k, int val) {
        RemotePreferences.getInstance(getContext()).putInt(k, val);
    }

    @Deprecated
    public static void putLong(String k, long val) {
        RemotePreferences.getInstance(getContext()).putLong(k, val);
    }

    @Deprecated
    public static void putString(String k, String val) {
        RemotePreferences.getInstance(getContext()).putString(k, val);
    }

    @Deprecated
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void putStringSet(String k, Set<String> val) {
        RemotePreferences.getInstance(getContext()).putStringSet(k, val);
    }

    @Deprecated
    public static void putBoolean(String k, boolean val) {
        RemotePreferences.getInstance(getContext()).putBoolean(k, val);
    }

    @Deprecated
    public static void putFloat(String k, float val) {
        RemotePreferences.getInstance(getContext()).putFloat(k, val);
    }

    /**
     * 删除指定的键.
     */
    @Deprecated
    public static void remove(String key) {
        RemotePreferences.getInstance(getContext()).remove(key);
    }

    /**
     * Forwards to RemotePreferences.clear, which acts on the whole store and not just on keys
     * written through this class.
     */
    @Deprecated
    public static void clear() {
        RemotePreferences.getInstance(getContext()).clear();
    }

    /**
     * The listener is passed to RemotePreferences.register; the matching unregisterListener must
     * get the same instance to remove it.
     */
    @Deprecated
    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        RemotePreferences.getInstance(getContext()).register(listener);
    }

    @Deprecated
    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        RemotePreferences.getInstance(getContext()).unregister(listener);
    }
}
