/*
 * Writes debug lines to Logcat, under a fixed tag or under one the caller gives.
 */
package app.core;

import android.util.Log;

/**
 * Debug log of the ads module.
 */
public final class AdsLogger {

    private static final String TAG = "HJAds";

    private AdsLogger() {
    }

    public static void d(String message) {
        // String.valueOf turns a null message into the text null.
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
