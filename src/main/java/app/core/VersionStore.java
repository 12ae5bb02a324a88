/*
 * Stores the server's raw reply as text and parses it with Gson on every load; the ignored version
 * is a separate int in the same preferences file.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quavivik.framework.automaticupdate.model.VersionInfo;

/** Keeps the last answer of the upgrade server and the version the user chose to ignore. */
public class VersionStore {
    private static final String PREFS = "upgrade_version";
    private static final String KEY_RESPONSE = "response";
    private static final String KEY_IGNORED = "ignored_ver";
    private final SharedPreferences prefs;

    public VersionStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public VersionInfo load() {
        try {
            // A missing reply makes Gson return null, and unparseable text lands in the catch, so
            // callers must expect null.
            return new Gson().fromJson(prefs.getString(KEY_RESPONSE, null), VersionInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void save(String response) {
        prefs.edit().putString(KEY_RESPONSE, response).apply();
    }

    public int getVersion() {
        // 0 when no version has been ignored yet.
        return prefs.getInt(KEY_IGNORED, 0);
    }

    public void setVersion(int ver) {
        prefs.edit().putInt(KEY_IGNORED, ver).apply();
    }
}
