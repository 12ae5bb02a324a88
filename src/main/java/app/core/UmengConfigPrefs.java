/*
 * Gives static access to SharedPreferences files, either a named one or the fixed general config
 * file. Both are opened in mode 0, which is Context.MODE_PRIVATE.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class UmengConfigPrefs {
    private static final String PREFS_NAME = "umeng_general_config";

    private UmengConfigPrefs() {
    }

    public static SharedPreferences getPreferences(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, 0);
    }

    public static SharedPreferences getGeneralPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, 0);
    }
}
