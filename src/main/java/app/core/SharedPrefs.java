/*
 * A single eager instance that forwards long and string reads and writes to SharedPrefsHelper's
 * static methods. It keeps no state of its own, so it is for callers that need an object rather
 * than static calls, and both reach the same default preferences.
 */
package app.core;

import android.content.Context;

/**
 * The values of {@link SharedPrefsHelper} through one shared instance.
 */
public final class SharedPrefs {

    /**
     * Created when the class loads. The private constructor means no other instance can exist.
     */
    private static final SharedPrefs INSTANCE = new SharedPrefs();

    public static SharedPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPrefs() {
    }

    public long getLong(Context context, String key, long defaultValue) {
        return SharedPrefsHelper.getLong(context, key, defaultValue);
    }

    public void putLong(Context context, String key, long value) {
        SharedPrefsHelper.putLong(context, key, value);
    }

    public String getString(Context context, String key, String defaultValue) {
        return SharedPrefsHelper.getString(context, key, defaultValue);
    }

    public void putString(Context context, String key, String value) {
        SharedPrefsHelper.putString(context, key, value);
    }
}
