/*
 * Builds one pending report at a time and submits it to StatisticsReporter, and forwards activity
 * and fragment resume and pause calls there as well. A start method fills the single pendingEvent
 * slot, addParam and setParams edit it, and submit sends it and clears the slot, so a start must
 * come first. Stats events go to reportStats with a fixed code, others to reportEvent.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public final class LeagueBiUtils {

    private static final String TAG = "LeagueBIUtils";

    /**
     * Passed to reportStats for every event begun through startStats or startStatsWithParam.
     */
    private static final String STATS_CODE = "2500";

    private static LeagueBiUtils instance;

    /**
     * Only one event can be pending; each start call replaces it, dropping any earlier one that
     * was never submitted.
     */
    private PendingEvent pendingEvent;

    /**
     * Created lazily on the first call; every later call returns that same instance.
     */
    public static LeagueBiUtils getInstance() {
        if (instance == null) {
            instance = new LeagueBiUtils();
        }
        return instance;
    }

    private LeagueBiUtils() {
    }

    public LeagueBiUtils start(Context context, String eventKey) {
        return startWithParam(context, eventKey, null, null);
    }

    public LeagueBiUtils startWithParam(Context context, String eventKey, String key, String value) {
        pendingEvent = new PendingEvent(context, eventKey);
        // A null or empty key starts the event with no params; the value is checked later, in
        // PendingEvent.addParam.
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        pendingEvent.addParam(key, value);
        return this;
    }

    public LeagueBiUtils startStats(Context context, String eventKey) {
        return startStatsWithParam(context, eventKey, null, null);
    }

    /**
     * There is no key check here, but PendingEvent.addParam drops a null or empty key or value, so
     * startStats still yields an empty map.
     */
    public LeagueBiUtils startStatsWithParam(Context context, String eventKey, String key, String value) {
        pendingEvent = new PendingStatsEvent(context, eventKey);
        pendingEvent.addParam(key, value);
        return this;
    }

    /**
     * Before any start, or after submit, there is no pending event and the param is silently
     * dropped.
     */
    public LeagueBiUtils addParam(String key, String value) {
        if (pendingEvent != null) {
            pendingEvent.addParam(key, value);
        }
        return this;
    }

    /**
     * Stores the caller's map itself, replacing everything added so far; later caller changes to
     * it show up in what submit sends, and null is kept as null.
     */
    public LeagueBiUtils setParams(HashMap<String, String> params) {
        if (pendingEvent != null) {
            pendingEvent.setParams(params);
        }
        return this;
    }

    /**
     * Example: start(ctx, "k").addParam("a", "1").submit() calls reportEvent(ctx, "k", {a=1}); the
     * same through startStats calls reportStats(ctx, {a=1}, "2500", "k"). Clearing the slot makes
     * a second submit do nothing.
     */
    public void submit() {
        if (pendingEvent == null) {
            return;
        }
        Log.i(TAG, pendingEvent.toString());
        // PendingStatsEvent adds no behaviour; its runtime type alone chooses this branch.
        if (pendingEvent instanceof PendingStatsEvent) {
            StatisticsReporter.getInstance().reportStats(pendingEvent.getContext(), pendingEvent.getParams(), STATS_CODE, pendingEvent.getEventKey());
        } else {
            StatisticsReporter.getInstance().reportEvent(pendingEvent.getContext(), pendingEvent.getEventKey(), pendingEvent.getParams());
        }
        pendingEvent = null;
    }

    public void onResumeActivity(Activity activity) {
        Logger.log(TAG, "onResumeActivity activity = " + activity);
        reportResume(activity);
    }

    public void onPauseActivity(Activity activity) {
        // Passes a fresh empty map, so the reporter never receives null from this path.
        onPauseActivityWithParams(activity, new HashMap<String, String>());
    }

    public void onPauseActivityWithParams(Activity activity, HashMap<String, String> params) {
        Logger.log(TAG, "onPauseActivity activity = " + activity);
        reportPause(activity, params);
    }

    public void onResumeFragment(Activity activity, Fragment fragment) {
        Logger.log(TAG, "onResumeFragment activity = " + activity + " fragment = " + fragment);
        // Fragments of the same class report under one name, and an anonymous fragment class has
        // an empty simple name.
        reportFragmentResume(activity, fragment.getClass().getSimpleName());
    }

    public void onPauseFragment(Activity activity, Fragment fragment) {
        onPauseFragmentWithParams(activity, fragment, new HashMap<String, String>());
    }

    public void onPauseFragmentWithParams(Activity activity, Fragment fragment, HashMap<String, String> params) {
        Logger.log(TAG, "onPauseFragment activity = " + activity + " fragment = " + fragment);
        reportFragmentPause(activity, fragment.getClass().getSimpleName(), params);
    }

    /**
     * Twin of onResumeFragment for the framework android.app.Fragment; the log text is identical,
     * so logs do not tell the two apart.
     */
    public void onResumeFragment2(Activity activity, android.app.Fragment fragment) {
        Logger.log(TAG, "onResumeFragment activity = " + activity + " fragment = " + fragment);
        reportFragmentResume(activity, fragment.getClass().getSimpleName());
    }

    public void onPauseFragment2(Activity activity, android.app.Fragment fragment) {
        onPauseFragmentWithParams2(activity, fragment, new HashMap<String, String>());
    }

    public void onPauseFragmentWithParams2(Activity activity, android.app.Fragment fragment, HashMap<String, String> params) {
        Logger.log(TAG, "onPauseFragment activity = " + activity + " fragment = " + fragment);
        reportFragmentPause(activity, fragment.getClass().getSimpleName(), params);
    }

    private void reportResume(Context context) {
        StatisticsReporter.getInstance().resume(context);
    }

    private void reportFragmentResume(Context context, String fragmentName) {
        StatisticsReporter.getInstance().resumeScreen(context, fragmentName);
    }

    private void reportPause(Context context, HashMap<String, String> params) {
        StatisticsReporter.getInstance().pause(context, params);
    }

    private void reportFragmentPause(Context context, String fragmentName, HashMap<String, String> params) {
        StatisticsReporter.getInstance().pauseScreen(context, fragmentName, params);
    }

    class PendingEvent {
        protected Context context;
        protected String eventKey;
        protected HashMap<String, String> params;

        PendingEvent(Context context, String eventKey) {
            this.context = context;
            this.eventKey = eventKey;
            params = new HashMap<String, String>();
        }

        /**
         * Ignores a null or empty key or value; a repeated key overwrites the earlier value.
         */
        void addParam(String key, String value) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return;
            }
            params.put(key, value);
        }

        void setParams(HashMap<String, String> params) {
            this.params = params;
        }

        public Context getContext() {
            return context;
        }

        public String getEventKey() {
            return eventKey;
        }

        public HashMap<String, String> getParams() {
            return params;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("mEventKey = ").append(eventKey);
            sb.append("  mEventParams = ").append(params != null ? params.toString() : "");
            return sb.toString();
        }
    }

    class PendingStatsEvent extends PendingEvent {

        PendingStatsEvent(Context context, String eventKey) {
            super(context, eventKey);
        }
    }
}
