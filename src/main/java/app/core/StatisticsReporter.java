/*
 * Every public method ends in record, passing a log detail and a Runnable that makes the SDK call.
 * The plain event variants all go through trackEvent, the typed variants through send, and page
 * resume and pause go straight to record. For error codes, record is given the module where other
 * calls give an event id. Each Runnable works out the source name again from the context and
 * passes copies of the maps.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the analytics (BI) reporting: events, page stays and error codes, handed to the
 * analytics SDK ({@link PushRegistry}), which queues them and uploads them as its policy says. The
 * SDK is started on the first record. Every record is also written to the log under {@link #TAG};
 * a record the SDK can't take is dropped, never thrown to the page that made it.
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
        trackEvent(nameOf(context), eventId, params);
    }

    public void report(Context context, String eventId, Map<String, String> params) {
        trackEvent(nameOf(context), eventId, params);
    }

    /** A share: the platform it went to and its link. */
    public void report(Context context, String platform, String link, Map<String, String> params) {
        // The log line shows the share as platform:link, and the SDK gets the platform and link as
        // separate values.
        record(nameOf(context), platform + ":" + link, params,
                () -> PushRegistry.trackShare(nameOf(context), platform, link, copy(params)));
    }

    /** An error record of a module: its code and message. */
    public void report(String source, String module, String code, String message) {
        record(source, module, "code=" + code + ", message=" + message, () -> {
            // The module is added as a parameter through PushRegistry.addEntry.
            HashMap<String, String> params = PushRegistry.addEntry(null, "module", module);
            try {
                // A numeric code goes through as is: "404" is sent as 404.
                PushRegistry.trackError(source, Integer.parseInt(code), message, params);
            } catch (NumberFormatException e) {
                // A code that isn't a number, such as "E12", is sent as -1, and its text is kept
                // under the "code" parameter next to "module".
                PushRegistry.trackError(source, -1, message, PushRegistry.addEntry(params, "code", code));
            }
        });
    }

    public void track(Context context, String eventId, Map<String, String> params) {
        trackEvent(nameOf(context), eventId, params);
    }

    public void track(String source, String eventId, Map<String, String> params) {
        trackEvent(source, eventId, params);
    }

    public void trackEvent(String source, String eventId, Map<String, String> params) {
        record(source, eventId, params, () -> PushRegistry.trackEvent(source, eventId, null, null, copy(params)));
    }

    /** An event of the given (numeric) event type. */
    public void reportStats(Context context, Map<String, String> params, String code, String eventId) {
        // The arguments are reordered for send: code becomes the type and eventId the event. So
        // code "2" with event "click" is logged as "2:click".
        send(nameOf(context), code, eventId, params);
    }

    public void reportEventWithCode(String source, int code, String module, Map<String, String> params) {
        send(source, String.valueOf(code), module, params);
    }

    public void onEvent(Context context, String module, String eventId, String label) {
        HashMap<String, String> params = PushRegistry.addEntry(null, "module", module);
        // The event carries "module" and "label" parameters, and the source is the context's class
        // name.
        trackEvent(nameOf(context), eventId, PushRegistry.addEntry(params, "label", label));
    }

    public void resume(Context context) {
        // Only the context's class name identifies the page, with no screen name or parameters.
        record(nameOf(context), "page_resume", null, () -> PushRegistry.trackPageStart(nameOf(context)));
    }

    public void resumeScreen(Context context, String screen) {
        record(nameOf(context), "page_resume", screen, () -> PushRegistry.trackPageStart(nameOf(context), screen));
    }

    public void pause(Context context, Map<String, String> params) {
        record(nameOf(context), "page_pause", params, () -> PushRegistry.trackPageEnd(nameOf(context), copy(params)));
    }

    public void pauseScreen(Context context, String screen, Map<String, String> params) {
        // The log detail is the screen name followed by the map's text, for example "Home {k=v}".
        record(nameOf(context), "page_pause", screen + " " + params,
                () -> PushRegistry.trackPageEnd(nameOf(context), screen, copy(params)));
    }

    private void send(String source, String type, String eventId, Map<String, String> params) {
        record(source, type + ":" + eventId, params, () -> PushRegistry.sendEvent(source, type, eventId, null, null, null,
                EventExtras.builder().setParams(copy(params)).build()));
    }

    private static String nameOf(Context context) {
        // The fully qualified class name of the context's own class. A null context gives an empty
        // source name.
        return context == null ? "" : context.getClass().getName();
    }

    private static HashMap<String, String> copy(Map<String, String> params) {
        // The SDK gets its own map, so later changes the caller makes to params don't reach queued
        // records. Null stays null.
        return params == null ? null : new HashMap<>(params);
    }

    /**
     * Logs the record, starts the SDK (in the app's main process) if it has not started, and hands
     * it the record once it runs.
     */
    private static synchronized void record(String source, String eventId, Object detail, Runnable toSdk) {
        // Logged before any SDK work, so a record that the SDK later drops still shows up in the
        // log.
        Log.i(TAG, source + " " + eventId + (detail == null ? "" : " " + detail));
        try {
            // Until AppContext holds a context, the SDK can't be started and the record is only
            // logged.
            if (!PushRegistry.isInitialized() && AppContext.getInstance().getContext() != null) {
                PushRegistry.init(AppContext.getInstance().getContext());
            }
            if (PushRegistry.isInitialized()) {
                toSdk.run();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "the analytics SDK did not take " + eventId, e);
        }
    }
}
