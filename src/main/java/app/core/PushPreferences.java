/*
 * A lazily made singleton over the SharedPreferences file push_sdk, opened with the context
 * AppContext holds at the first getInstance. Each getter returns its default when the key is
 * missing, and each put is a single edit applied asynchronously.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the push SDK keeps between runs: the alias and tags set, the user, the push channel in use
 * and the mute switch.
 */
public final class PushPreferences {

    private static final String PREFS_NAME = "push_sdk";

    private static PushPreferences instance;

    private final SharedPreferences preferences;

    private PushPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PushPreferences getInstance() {
        // Because getInstance is synchronized, the store is created once even when several threads
        // make the first call.
        if (instance == null) {
            instance = new PushPreferences(AppContext.getInstance().getContext());
        }
        return instance;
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

    public void putString(String key, String value) {
        // Each write is its own apply, so several values are not written as one unit.
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
