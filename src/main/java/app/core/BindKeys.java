/*
 * The key carries the version name, so after an update there is no submitted flag under the new
 * key.
 */
package app.core;

import android.content.Context;

/**
 * Preference keys of the bind-install choice (the apps offered with this one).
 */
public final class BindKeys {

    /** Set once the choice has been submitted in this version of the app. */
    public static String getKey(Context context) {
        return "bind_install_submitted_" + AppInfo2.getVersionName(context);
    }
}
