/*
 * Declares a set of void callbacks taking event ids, page and screen ids, parameter maps, JSON
 * objects, timing values and a Context, and supplies NO_OP, whose every method body is empty.
 * Callers can hold an EventTracker3 and call it without knowing whether anything is recorded,
 * because NO_OP can stand in wherever one is required and discards each call.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public interface EventTracker3 {

    /**
     * As an interface field it is implicitly public static final, so it is one shared instance,
     * and every implementing class also sees it by simple name. Any call on it returns at once
     * with no effect.
     */
    public static final EventTracker3 NO_OP = new EventTracker3() {
        @Override
        public void trackEvent(String eventId) {}

        @Override
        public void logMessage(String message) {}

        @Override
        public void endEvent(String eventId) {}

        @Override
        public void flush(String from) {}

        @Override
        public void logEventWithParams(String eventId, HashMap<String, String> params) {}

        @Override
        public void setProperty(String key, String value) {}

        @Override
        public void logValue(String moduleTag, String eventId) {}

        @Override
        public void logWithParams(String eventId, String moduleTag, HashMap<String, String> params) {}

        @Override
        public void logCodedEvent(String eventId, int errorCode, String errorMessage, HashMap<String, String> params) {}

        @Override
        public void logException(String eventId, int errorCode, Throwable throwable, HashMap<String, String> params) {}

        @Override
        public void trackPair(String eventId, String pairId) {}

        @Override
        public void logValueWithTime(String moduleTag, String eventId, long extraTime) {}

        @Override
        public void trackDuration(String eventId, String pairId, long time1, long time2) {}

        @Override
        public void reportRange(String eventId, String pairId, Long start, Long end,
                HashMap<String, String> params) {}

        @Override
        public void endEventWithParams(String eventId, String pairId, HashMap<String, String> params) {}

        @Override
        public void logJsonEvent(String moduleTag, String eventId, JSONObject json) {}

        @Override
        public void reportFull(String eventId, String pairId, String start, String end, String extraEvent,
                String extraPair, HashMap<String, String> params) {}

        @Override
        public void flush(Context ctx) {}

        @Override
        public void stopPageTracking(Context ctx, String pageName) {}

        @Override
        public void removeProperty(String key, String value) {}

        @Override
        public void logTriple(String moduleTag, String eventId, String value) {}

        @Override
        public void trackWithParams(String eventId, String pairId, String moduleTag,
                HashMap<String, String> params) {}

        @Override
        public void resume(Context ctx) {}

        @Override
        public void initialize(Context ctx) {}

        @Override
        public void logContextParams(Context ctx, HashMap<String, String> params) {}

        @Override
        public void resumeScreen(Context ctx, String screenId) {}

        @Override
        public void stopPage(Context ctx, String pageId) {}

        @Override
        public void logPageEvent(Context ctx, String pageId, HashMap<String, String> params) {}

        @Override
        public void startPage(Context ctx, String pageName) {}

        @Override
        public void startTimedEvent(Context ctx, String eventId, long timeout) {}

        @Override
        public void logTimedEvent(Context ctx, String eventId, long time1, long time2) {}

        @Override
        public void logRangedEvent(Context ctx, String eventId, Long from, Long to,
                HashMap<String, String> params) {}

        @Override
        public void trackScreenEvent(Context ctx, String eventId, HashMap<String, String> params) {}

        @Override
        public void logScreenJson(Context ctx, String pageId, JSONObject json) {}

        @Override
        public void trackScreen(Context ctx, String pageId) {}

        @Override
        public void setKeyValue(Context ctx, String key, String value) {}

        @Override
        public void trackScreenWithParams(Context ctx, String pageId, String method,
                HashMap<String, String> params) {}
    };

    /**
     * No method declares checked exceptions, so implementations may throw only unchecked ones, and
     * each returns void, leaving callers no result to inspect.
     */
    void endEvent(String eventId);

    /**
     * Parameter maps throughout are typed HashMap, not Map, so any other Map implementation must
     * be copied into a HashMap before calling.
     */
    void endEventWithParams(String eventId, String pairId, HashMap<String, String> params);

    /**
     * Overloaded with flush(String); a bare null argument matches both, so a call passing null
     * must cast to choose one.
     */
    void flush(Context ctx);

    void flush(String from);

    void initialize(Context ctx);

    /**
     * errorCode is a primitive int and cannot be null, unlike the boxed Long parameters of
     * logRangedEvent and reportRange.
     */
    void logCodedEvent(String eventId, int errorCode, String errorMessage, HashMap<String, String> params);

    void logContextParams(Context ctx, HashMap<String, String> params);

    void logEventWithParams(String eventId, HashMap<String, String> params);

    /**
     * Takes the Throwable itself next to the int code, where logCodedEvent takes a String message
     * instead.
     */
    void logException(String eventId, int errorCode, Throwable throwable, HashMap<String, String> params);

    void logJsonEvent(String moduleTag, String eventId, JSONObject json);

    void logMessage(String message);

    void logPageEvent(Context ctx, String pageId, HashMap<String, String> params);

    /**
     * from and to are boxed Long and may be null, which the primitive long values of logTimedEvent
     * cannot be.
     */
    void logRangedEvent(Context ctx, String eventId, Long from, Long to, HashMap<String, String> params);

    void logScreenJson(Context ctx, String pageId, JSONObject json);

    void logTimedEvent(Context ctx, String eventId, long time1, long time2);

    void logTriple(String moduleTag, String eventId, String value);

    void logValue(String moduleTag, String eventId);

    void logValueWithTime(String moduleTag, String eventId, long extraTime);

    void logWithParams(String eventId, String moduleTag, HashMap<String, String> params);

    void removeProperty(String key, String value);

    /**
     * start and end are Strings here, while reportRange takes Long in the same positions; seven
     * parameters in all, the last a HashMap.
     */
    void reportFull(String eventId, String pairId, String start, String end, String extraEvent, String extraPair, HashMap<String, String> params);

    /**
     * Same shape as logRangedEvent without a Context, taking eventId and pairId before the boxed
     * Long range.
     */
    void reportRange(String eventId, String pairId, Long start, Long end, HashMap<String, String> params);

    void resume(Context ctx);

    void resumeScreen(Context ctx, String screenId);

    /**
     * Context-taking counterpart of setProperty, which takes only key and value.
     */
    void setKeyValue(Context ctx, String key, String value);

    void setProperty(String key, String value);

    void startPage(Context ctx, String pageName);

    void startTimedEvent(Context ctx, String eventId, long timeout);

    void stopPage(Context ctx, String pageId);

    void stopPageTracking(Context ctx, String pageName);

    void trackDuration(String eventId, String pairId, long time1, long time2);

    void trackEvent(String eventId);

    void trackPair(String eventId, String pairId);

    /**
     * trackScreen, resumeScreen, startPage, stopPage and stopPageTracking share the shape
     * (Context, String), so swapping one name for another still compiles.
     */
    void trackScreen(Context ctx, String pageId);

    void trackScreenEvent(Context ctx, String eventId, HashMap<String, String> params);

    void trackScreenWithParams(Context ctx, String pageId, String method, HashMap<String, String> params);

    void trackWithParams(String eventId, String pairId, String moduleTag, HashMap<String, String> params);
}
