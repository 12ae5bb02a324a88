/*
 * Stores a Weibo uid and access token in a private preferences file and reports, through a
 * callback, whether both are present. Saving writes both keys in one edit, and clearing empties
 * the whole file.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the Weibo account (uid and access token) the user signed in with, so that Weibo calls
 * can be made later; cleared at logout or unbinding.
 */
public class WeiboAuthHelper {
    private static final String PREFS = "weibo_auth";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "access_token";

    public interface AuthCallback {
        /** Whether a Weibo account is kept. */
        void onAuthResult(boolean authorized);
    }

    /**
     * Goes through the application context, so any Context, including a short-lived activity,
     * reaches the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveWeiboToken(Context context, String uid, String token) {
        prefs(context).edit().putString(KEY_UID, uid).putString(KEY_TOKEN, token).apply();
    }

    public static void clearWeiboToken(Context context) {
        // clear() removes every key in this file, not only uid and token; apply() updates memory
        // at once and writes to disk later.
        prefs(context).edit().clear().apply();
    }

    public static void verifyAuth(Context context, AuthCallback callback) {
        SharedPreferences prefs = prefs(context);
        // Both values must be non-empty, so a uid without a token counts as not signed in. The
        // callback runs synchronously on the calling thread.
        boolean authorized = !TextUtils.isEmpty(prefs.getString(KEY_UID, null))
                && !TextUtils.isEmpty(prefs.getString(KEY_TOKEN, null));
        if (callback != null) {
            callback.onAuthResult(authorized);
        }
    }
}
