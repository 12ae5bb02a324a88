/*
 * Persists whether the offline login page is up to date, under one preferences key. reset() is the
 * same as setStatus with true.
 */
package common;

import android.content.Context;

import app.core.LegacyPreferences;

/**
 * Whether the offline login page is up to date. A forced update marks it out of date until the new
 * page is loaded or the update fails; reset() marks it up to date again.
 */
public class HtmlUpdateStatus {

    private static final String KEY_UP_TO_DATE = "login_html_up_to_date";
    private static final HtmlUpdateStatus INSTANCE = new HtmlUpdateStatus();

    public static HtmlUpdateStatus getInstance() {
        return INSTANCE;
    }

    public void setStatus(Context context, boolean upToDate) {
        // Writes the flag straight to preferences, so the value holds across restarts.
        LegacyPreferences.putBoolean(KEY_UP_TO_DATE, upToDate);
    }

    public void reset() {
        LegacyPreferences.putBoolean(KEY_UP_TO_DATE, true);
    }
}
