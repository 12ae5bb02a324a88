/*
 * Sends a statistics event with its label under the upgrade module name, skipping it when the
 * event id is null or empty.
 */
package app.core;

import android.text.TextUtils;

public class UpgradeReporter2 {

    public static final String EVENT_ID = "1";
    public static final String MODULE_NAME = "com.example.upgrade";

    public static void report(String eventId, String label) {
        if (!TextUtils.isEmpty(eventId)) {
            StatisticsReporter.getInstance().onEvent(null, MODULE_NAME, eventId, label);
        }
    }
}
