/*
 * A persisted flag for "no login tried yet". It reads true until markLaunched writes false, and it
 * stays false after that.
 */
package common;

import app.core.LegacyPreferences;

/**
 * Whether no login has been tried on this device yet; the first login attempt, whatever its
 * result, clears it.
 */
public class FirstLaunchChecker {

    private static final String KEY_FIRST_LOGIN = "account_first_login";

    public static boolean isFirstLaunch() {
        // The default true applies while the key has never been written.
        return LegacyPreferences.getBoolean(KEY_FIRST_LOGIN, true);
    }

    public static void markLaunched() {
        LegacyPreferences.putBoolean(KEY_FIRST_LOGIN, false);
    }
}
