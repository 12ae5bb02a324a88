/*
 * Finds the versions of the offline login page. The default version comes from a string resource,
 * and the current version is read from the legacy preferences. A caller usually passes the default
 * to getCurrentVersion, so the default is used until a version is stored.
 */
package common;

import android.content.Context;

import com.quavivik.account.R;

import app.core.LegacyPreferences;

/**
 * Versions of the offline login page. The default version is the one bundled in the assets; the
 * current one is the last version unpacked to storage, or the default while none is. A version
 * is also the name of the directory that holds its files.
 */
public class VersionHelper {

    private static final String KEY_LOGIN_HTML_VERSION = "login_html_version";

    public static String getDefaultVersion(Context context) {
        return context.getString(R.string.login_html_default_version);
    }

    /**
     * This returns defaultVersion while no value is stored under the key.
     */
    public static String getCurrentVersion(String defaultVersion) {
        return LegacyPreferences.getString(KEY_LOGIN_HTML_VERSION, defaultVersion);
    }
}
