package app.core;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Entry point of the analytics (BI) reporting: events, page stays and error codes. There is no
 * analytics server to send to, so every record is written to the log under {@link #TAG}.
 */
public final class StatisticsReporter {

    public static final String TAG = "StatisticsReporter";

    private static final StatisticsReporter INSTANCE = new StatisticsReporter();

    public static StatisticsReporter getInstance() {
        return INSTANCE;
    }

    private StatisticsReporter() {
    }

    public void reportEvent(Context context, String eventId, Map<String, String> params) {
        record(nameOf(context), eventId, params);
    }

    public void report(Context context, String eventId, Map<String, String> params) {
        record(nameOf(context), eventId, params);
    }

    /** An event with a label, such as the platform of a share and its link. */
    public void report(Context context, String eventId, String label, Map<String, String> params) {
        record(nameOf(context), eventId + ":" + label, params);
    }

    /** An error record of a module: its code and message. */
    public void report(String source, String module, String code, String message) {
        record(source, module, "code=" + code + ", message=" + message);
    }

    public void track(Context context, String eventId, Map<String, String> params) {
        record(nameOf(context), eventId, params);
    }

    public void track(String source, String eventId, Map<String, String> params) {
        record(source, eventId, params);
    }

    public void trackEvent(String source, String eventId, Map<String, String> params) {
        record(source, eventId, params);
    }

    public void reportStats(Context context, Map<String, String> params, String code, String eventId) {
        record(nameOf(context), code + ":" + eventId, params);
    }

    public void reportEventWithCode(String source, int code, String module, Map<String, String> params) {
        record(source, module + ":" + code, params);
    }

    public void onEvent(Context context, String module, String eventId, String label) {
        record(nameOf(context), module + ":" + eventId, label);
    }

    public void resume(Context context) {
        record(nameOf(context), "page_resume", null);
    }

    public void resumeScreen(Context context, String screen) {
        record(nameOf(context), "page_resume", screen);
    }

    public void pause(Context context, Map<String, String> params) {
        record(nameOf(context), "page_pause", params);
    }

    public void pauseScreen(Context context, String screen, Map<String, String> params) {
        record(nameOf(context), "page_pause", screen + " " + params);
    }

    private static String nameOf(Context context) {
        return context == null ? "" : context.getClass().getName();
    }

    private static void record(String source, String eventId, Object detail) {
        Log.i(TAG, source + " " + eventId + (detail == null ? "" : " " + detail));
    }
}
