/*
 * Wraps StatisticsReporter. The shared instance forwards each call at once and turns parameter
 * maps into string maps. event creates a separate tracker that gathers pairs and reports them on
 * send. The shared instance has no event id, so its send does nothing; only trackers from event
 * report.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics (BI) events of the account, share, banner and page code, handed to
 * {@link StatisticsReporter}. {@link #event} starts one event that {@link #put} fills and
 * {@link #send} reports; the other calls report at once.
 */
public final class AnalyticsTracker {

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker(null, null);

    private final Context context;
    private final String eventId;
    /**
     * Each tracker from event has its own map, so events built side by side do not mix their
     * pairs.
     */
    private final Map<String, String> params = new HashMap<String, String>();

    private AnalyticsTracker(Context context, String eventId) {
        this.context = context;
        this.eventId = eventId;
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Works from any instance, the shared one included, and leaves the tracker it is called on
     * untouched.
     */
    public AnalyticsTracker event(Context context, String eventId) {
        return new AnalyticsTracker(context, eventId);
    }

    /** A pair with a null key or value is left out. */
    public AnalyticsTracker put(String key, String value) {
        // Returns this tracker either way, so put calls chain before send.
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public void send() {
        if (eventId != null) {
            // A copy is reported, so later put calls do not change what was sent. A second send
            // reports the same pairs again.
            reporter().track(context, eventId, new HashMap<String, String>(params));
        }
    }

    public void track(Context context, String eventId) {
        reporter().track(context, eventId, null);
    }

    public void track(Context context, String eventId, Map<String, ?> params) {
        reporter().track(context, eventId, toStrings(params));
    }

    public void report(Context context, String eventId, Map<String, ?> params) {
        reporter().report(context, eventId, toStrings(params));
    }

    public void reportEvent(Context context, String eventId, Map<String, ?> params) {
        reporter().reportEvent(context, eventId, toStrings(params));
    }

    public void onEvent(Context context, String eventId, Map<String, ?> params) {
        // Same as reportEvent; both names reach StatisticsReporter.reportEvent.
        reporter().reportEvent(context, eventId, toStrings(params));
    }

    public void trackEvent(String source, String eventId) {
        reporter().trackEvent(source, eventId, null);
    }

    public void trackEventWithParams(String source, String eventId, Map<String, ?> params) {
        reporter().trackEvent(source, eventId, toStrings(params));
    }

    public void trackShare(Context context, String platform, String link, Map<String, ?> params) {
        // Platform and link are joined by one space into a single label, so a null one appears as
        // the text null.
        reporter().report(context, "share", platform + " " + link, toStrings(params));
    }

    public void trackLoginType(String loginType) {
        reporter().trackEvent(AnalyticsKeys.LOGIN_TYPE_KEY, loginType, null);
    }

    /** The user the following events belong to; null when logged out. */
    public void trackUser(Context context, String userId) {
        Map<String, String> user = new HashMap<String, String>();
        // A null id is sent as an empty string. The key also serves as the event id.
        user.put(AnalyticsKeys.USER_ID_KEY, userId == null ? "" : userId);
        reporter().track(context, AnalyticsKeys.USER_ID_KEY, user);
    }

    public void log(Context context, String tag, String event, String data) {
        reporter().onEvent(context, tag, event, data);
    }

    /** A record of a module, such as an error of the account pages: its type, code and data. */
    public void send(Object type, String module, String code, String data) {
        reporter().report(String.valueOf(type), module, code, data);
    }

    public void pageStart(Context context) {
        reporter().resume(context);
    }

    public void pageEnd(Context context) {
        reporter().pause(context, null);
    }

    public void onPageResume(Context context, String page) {
        reporter().resumeScreen(context, page);
    }

    public void onPagePause(Context context, String page) {
        reporter().pauseScreen(context, page, null);
    }

    private static StatisticsReporter reporter() {
        return StatisticsReporter.getInstance();
    }

    private static Map<String, String> toStrings(Map<String, ?> params) {
        if (params == null) {
            // A null map stays null instead of becoming empty.
            return null;
        }
        Map<String, String> strings = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Entries with null values are dropped and the rest become text. For example, {count:
            // 3, name: null} becomes {count: "3"}.
            if (entry.getValue() != null) {
                strings.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return strings;
    }
}
