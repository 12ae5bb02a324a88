/*
 * Static entry point for an analytics SDK. init runs only in the process whose name equals the
 * package name, and there it sets up stores, device info, config, persisted sequence counters, a
 * report-alarm receiver and a periodic alarm. Tracking, upload and log calls build a feature
 * object and enqueue it on the shared dispatcher; an InterruptedException from addFeature is
 * printed and dropped. Many tracking calls first run onStartup, which only on its first call
 * uploads crash dumps and a session report. User id, login type and dump path live in
 * PreferenceStore under fixed keys that the clear methods remove.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.analytics.constant.EVENT_ID;
import com.quavivik.bisdk.analytics.constant.EVENT_TYPE;
import com.quavivik.bisdk.analytics.AnalyticsArgumentException;
import com.quavivik.bisdk.database.SharedDatabaseException;
import com.quavivik.bisdk.feature.impl.AnalyticsFeature;
import com.quavivik.bisdk.feature.impl.CrashLogFeature;
import com.quavivik.bisdk.feature.impl.LogsFeature;
import com.quavivik.bisdk.feature.impl.ReportFeature;
import com.quavivik.bisdk.receiver.ReportAlarmReceiver;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRegistry {

    /**
     * The flags are distinct bits, so they can be OR-ed. For example, FLAG_USER_ID |
     * FLAG_DUMP_FILE = 6 clears the user id and the dump path in clearDataByFlags.
     */
    public static final int FLAG_USER_ID = 2;
    public static final int FLAG_LOGIN_TYPE = 1;
    public static final int FLAG_DUMP_FILE = 4;

    /**
     * Every enqueued feature passes through this shared queue, which init starts with start2.
     */
    public static final FeatureQueue dispatcher = new FeatureQueue(3, null);


    /**
     * Set only as the last step of init, so it stays false in other processes or when init throws
     * part-way.
     */
    private static boolean initialized = false;

    public static void init(Context context) throws AnalyticsArgumentException {


        String currentProcess = getCurrentProcessName(context);

        // Secondary processes of the app return here, leaving initialized false and the dispatcher
        // unstarted.
        if (!context.getPackageName().equals(currentProcess)) {
           return;
        }

        dispatcher.start2();

        // PreferenceStore must be initialized before the getInstance reads below.
        PreferenceStore.init(context, "analytics");
        DatabaseStore.init(context, "database_analytics");

        //读取全局参数
        DeviceInfo4.getInstance().init(context);

        ConfigManager.getInstance().init(context);

        // Restores five sequence counters from persisted values, each defaulting to 0 when nothing
        // is stored.
        SequenceCounters.setSessionCounter(PreferenceStore.getInstance().getLong("globe_analytics_times", 0));
        SequenceCounters.setTaskCounter(PreferenceStore.getInstance().getLong("client_analytics_times", 0));
        SequenceCounters.setRequestCounter(PreferenceStore.getInstance().getLong("session_analytics_times", 0));
        SequenceCounters.setEventCounter(PreferenceStore.getInstance().getLong("event_analytics_times", 0));
        SequenceCounters.setFrameCounter(PreferenceStore.getInstance().getLong("error_analytics_times", 0));

        registerReportAlarm(context);

        // Uses the interval saved by setPolicyInterval, or 90000 ms when none has been stored.
        AnalyticsAlarm.getInstance().start(context, PreferenceStore.getInstance().getLong("policy_interval", 90000L));

        initialized = true;
    }



    /**
     * Scans running processes for this pid. If the lookup throws or nothing matches, it returns
     * the package name, which lets init proceed.
     */
    private static String getCurrentProcessName(Context context) {
        int myPid = android.os.Process.myPid();
        try {
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == myPid) {
                    return appProcess.processName;
                }else{
                    Logger.info("prodess:" + appProcess.processName + " try to init by BISDK.");
                }
            }
        } catch (Exception e) {
            return context.getPackageName();
        }
        return context.getPackageName();
    }


    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Registers a new ReportAlarmReceiver for the action "<package>.REPORT_ALARM" on each call.
     */
    protected static void registerReportAlarm(Context context) {
        String action = context.getPackageName() + ".REPORT_ALARM";

        Logger.debug("AnalyticsAgent", "register receive:" + action);

        IntentFilter filter = new IntentFilter();
        filter.addAction(action);

        ReportAlarmReceiver receiver = new ReportAlarmReceiver();

        context.registerReceiver(receiver, filter);
    }

    /**
     * Null or empty input is stored as an empty string.
     */
    public static void setUserId(String userId) throws SharedDatabaseException {
        PreferenceStore.getInstance().putString("user_id", TextUtils.isEmpty(userId) ? "" : userId);
    }

    public static void setLoginType(String loginType) throws SharedDatabaseException, NumberFormatException {
        // Null or empty input stores "0". Otherwise the text must parse as a byte (-128..127) and
        // is stored normalized: "007" is stored as "7", while "300" throws NumberFormatException.
        PreferenceStore.getInstance().putString("login_type", TextUtils.isEmpty(loginType) ? "0" : "" + Byte.parseByte(loginType));
    }

    /**
     * An empty path throws before anything is written.
     */
    public static void setDumpFilePath(String path) throws AnalyticsArgumentException, SharedDatabaseException {
        if (TextUtils.isEmpty(path)) {
            throw new AnalyticsArgumentException("Argument path is null.");
        }

        PreferenceStore.getInstance().putString("dump_file_path", path);
    }

    /**
     * Takes three flags in the order user id, login type, dump path, and only the exact value 1
     * clears an entry. No flags clears all three; any other length throws. For example,
     * clearData(1, 0, 1) removes user_id and dump_file_path.
     */
    public static void clearData(int... flags) {
        if (flags == null || flags.length == 0) {
            flags = new int[] {1, 1, 1};
        }

        if (flags.length != 3) {
            throw new AnalyticsArgumentException("Argument length is error that the size is not 4" + flags.length);
        }

        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    if (flags[i] == 1) {
                        PreferenceStore.getInstance().remove("user_id");
                    }
                    break;
                case 1:
                    if (flags[i] == 1) {
                        PreferenceStore.getInstance().remove("login_type");
                    }
                    break;
                case 2:
                    if (flags[i] == 1) {
                        PreferenceStore.getInstance().remove("dump_file_path");
                    }
                    break;
            }
        }
    }

    /**
     * Bitmask form: login type is bit 1, user id bit 2 and dump path bit 4. For example, 3 clears
     * the user id and the login type.
     */
    public static void clearDataByFlags(int flags) {
        if ((flags & FLAG_USER_ID) == FLAG_USER_ID) {
            PreferenceStore.getInstance().remove("user_id");
        }

        if ((flags & FLAG_LOGIN_TYPE) == FLAG_LOGIN_TYPE) {
            PreferenceStore.getInstance().remove("login_type");
        }

        if ((flags & FLAG_DUMP_FILE) == FLAG_DUMP_FILE) {
            PreferenceStore.getInstance().remove("dump_file_path");
        }
    }

    protected static void reportBasicInfo(HashMap<String, String> map) {
        // Builds ClientData from the optional map and enqueues it as a report sent by
        // ClientDataReporter.
        ClientData clientData = ConfigManager.getInstance().buildClientData(map);
        try {
            dispatcher.addFeature(
                    new ReportFeature.ReportFeatureBuilder()
                            .setContext(ConfigManager.getInstance().getContext())
                            .setReporterClass(ClientDataReporter.class)
                            .setInfo(clientData)
                            .build());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * A directory stored as the path enqueues one crash-log feature per file ending in .dmp and
     * returns their count. A single .dmp file enqueues itself and returns 1; anything else returns
     * 0. For example, a directory holding a.dmp, b.dmp and c.txt returns 2.
     */
    public static int uploadCrashDumps(Context context) {
        String filePath = PreferenceStore.getInstance().getString("dump_file_path", "");

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isDirectory()) {

                String[] files = file.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith(".dmp")) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });


                for(String f : files) {
                    try {
                        dispatcher.addFeature(CrashLogFeature.newBuilder(context).
                                setFilePath(filePath + "/" + f).build());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return files.length;
            } else {
                String fileName = file.getName();

                if (fileName.endsWith(".dmp")) {
                    try {
                        dispatcher.addFeature(CrashLogFeature.newBuilder(context).
                                setFilePath(filePath).build());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return 1;
                }
            }
        }

        return 0;
    }

    /**
     * Enqueues the given path without checking its name or existence.
     */
    public static void uploadCrashDump(Context context, String filePath) {
        try {
            dispatcher.addFeature(CrashLogFeature.newBuilder(context).
                    setFilePath(filePath).build());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a page-start event (kind 1). If refreshSession reports a new session, basic client
     * info is reported first.
     */
    public static void trackPageStart(String pageName) {
        onStartup(ConfigManager.getInstance().getContext());
        if (SessionManager.getInstance().refreshSession()) {
            reportBasicInfo((HashMap<String, String>) null);
        }
        try {
            dispatcher.addFeature(AnalyticsFeature.newBuilder(pageName, 1).build());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void trackPageEnd(String pageName) {
        onStartup(ConfigManager.getInstance().getContext());
        // Page-end events (kind 2) mark a session start before enqueueing.
        SessionManager.getInstance().markSessionStart();
        try {
            dispatcher.addFeature(AnalyticsFeature.newBuilder(pageName, 2).build());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void trackPageEnd(String pageName, HashMap<String, String> map) {
        onStartup(ConfigManager.getInstance().getContext());
        SessionManager.getInstance().markSessionStart();
        try {
            dispatcher.addFeature(AnalyticsFeature.newBuilder(pageName, 2).setParams(map).build());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires both arguments to be non-empty and skips onStartup. The scene id goes first, and
     * the page name becomes the scene name.
     */
    public static void trackPageStart(String sceneId, String pageName) throws AnalyticsArgumentException {
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(sceneId)) {
            throw new AnalyticsArgumentException("The argument's what name is SceneName is null.");
        }

        try {
            dispatcher.addFeature(AnalyticsFeature.newBuilder(sceneId, 1).setSceneName(pageName).build());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void trackPageEnd(String sceneId, String pageName) throws AnalyticsArgumentException {
        trackPageEnd(sceneId, pageName, null);
    }

    /**
     * Only pageName is checked, so sceneId may be empty here.
     */
    public static void trackPageEnd(String sceneId, String pageName, HashMap<String, String> params) throws AnalyticsArgumentException {
        if (TextUtils.isEmpty(pageName)) {
            throw new AnalyticsArgumentException("The argument's what name is SceneName is null.");
        }

        try {
            dispatcher.addFeature(AnalyticsFeature.newBuilder(sceneId, 2).setSceneName(pageName).setParams(params).build());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Error events are kind 4; a null or empty description becomes an empty label.
     */
    public static void trackError(Context context, String pageName, String description) {
        onStartup(ConfigManager.getInstance().getContext());

        try {
            dispatcher.addFeature(AnalyticsFeature.newBuilder(pageName, 4).
                    setLabels(TextUtils.isEmpty(description) ? "" : description).build());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void trackError(Context context, String pageName, Throwable exception) {
        onStartup(ConfigManager.getInstance().getContext());
        try {
            // The full stack trace text of the throwable becomes the label.
            dispatcher.addFeature(AnalyticsFeature.newBuilder(pageName, 4).
                    setLabels(StringUtils6.stackTraceToString(exception)).build());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    public static void trackError(String pageName, int errorType, String description, HashMap<String, String> params) {
        onStartup(ConfigManager.getInstance().getContext());

        try {
            // Labels carry the description, then the error type as a string.
            dispatcher.addFeature(AnalyticsFeature.newBuilder(pageName, 4).
                    setLabels(TextUtils.isEmpty(description) ? "" : description, "" + errorType).setParams(params).build());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the throwable's message, so the exception argument must not be null.
     */
    public static void trackError(String pageName, int errorType, Throwable exception, HashMap<String, String> params) {

        trackError(pageName, errorType, exception.getMessage(), params);
    }

    public static void trackException(String pageName, String exceptionType, String throwName, String traceName) {
        // Fixed error type 100 with an empty description; the three names go into params through
        // MapFormatter.
        trackError(pageName, 100, "", MapFormatter.buildMap(exceptionType, throwName, traceName));
    }


    /**
     * Creates the map when it is null and returns it unchanged when the key or value is empty, so
     * callers must keep the returned map. For example, addEntry(null, "k", "") returns a new empty
     * map.
     */
    public static HashMap<String, String> addEntry(HashMap<String, String> params, String key, String value) {
        if (params == null) {
            params = new HashMap<String, String>();
        }

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return params;
        }

        params.put(key, value);

        return params;
    }

    public static void trackClick(String pageName, String buttonName) {
        try {
            // Any exception from sendEvent, including its argument checks, is swallowed.
            sendEvent(pageName, EVENT_TYPE.T_COMMON_CLICK.toString(), buttonName, null, null, null, null);
        } catch (Exception e) {}
    }


    public static void trackEvent(String source, String cid, Long ct) {
        try {
            trackEvent(source, cid, ct, null, null);
        } catch (Exception e) {}
    }

    public static void trackEvent(String source, String cid, Long ct, Long duration) {
        try {
            trackEvent(source, cid, ct, duration, null);
        } catch (Exception e) {}
    }

    /**
     * Merges params, then ct under "__ct__" and duration under "__duration__", into one JSON
     * object, which stays null when all three are null. For example, params {a=1} with ct 5 gives
     * {"a":"1","__ct__":5}.
     */
    public static void trackEvent(String source, String cid, Long ct, Long duration, HashMap<String, String> params) {
        JSONObject json = null;
        try {
            if (params != null) {
                json = new JSONObject();
                try {
                    for (String key : params.keySet()) {
                        json.put(key, params.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (ct != null) {
                try {
                    if (json == null) {
                        json = new JSONObject();
                    }
                    json.put("__ct__", ct);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (duration != null) {
                try {
                    if (json == null) {
                        json = new JSONObject();
                    }
                    json.put("__duration__", duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            trackEvent(source, cid, json);
        } catch (Exception e) {}
    }

    public static void trackEvent(String source, String cid) {
        try {
            // Forwards to trackShare with cid as the platform and no url.
            trackShare(source, cid, null, null);
        } catch (Exception e) {}
    }

    public static void trackShare(String source, String platform, String url) {
        try {
            trackShare(source, platform, url, null);
        } catch (Exception e) {}
    }

    /**
     * Adds "platform" and "link" entries only when they are non-null, then sends a social share
     * event with value "{}" and the params in the extras.
     */
    public static void trackShare(String source, String platform, String url, HashMap<String, String> params) {
        try {
            if (platform != null) {
                params = addEntry(params, "platform", platform);
            }
            if (url != null) {
                params = addEntry(params, "link", url);
            }
            sendEvent(source, EVENT_TYPE.T_SOCIAL.toString(), EVENT_ID.ID_SHARE.toString(), "", "", "{}", EventExtras.builder().
                            setParams(params).build());
        } catch (Exception e) {}
    }

    public static void trackClick(String pageName, String buttonName, HashMap<String, String> params) {
        try {
            String paramsStr = null;
            if (params != null) {
                // Builds a JSON-like string in map iteration order; for example {a=1, b=2} becomes
                // {"a":"1", "b":"2"}.
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                int i = 0;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (i++ > 0) {
                        sb.append(", ");
                    }
                    sb.append("\"").append(entry.getKey()).append("\":").append("\"").append(entry.getValue()).append("\"");
                }
                sb.append("}");
                paramsStr = sb.toString();
                sendEvent(pageName, EVENT_TYPE.T_COMMON_CLICK.toString(), buttonName, null, null, paramsStr, null);
            } else {
                sendEvent(pageName, EVENT_TYPE.T_COMMON_CLICK.toString(), buttonName, null, null, null, null);
            }
        } catch (Exception e) {}
    }

    public static void trackEvent(String source, String cid, JSONObject json) {
        try {
            String jsonStr = null;
            // A null json sends a null event value.
            if (json != null) {
                jsonStr = json.toString();
            }
            sendEvent(source, EVENT_TYPE.T_COMMON_CLICK.toString(), cid, null, null, jsonStr, null);
        } catch (Exception e) {}
    }

    /**
     * Enqueues an event of kind 3 after validation. type must be a decimal integer in 0..9999 and
     * cid must be non-empty; otherwise AnalyticsArgumentException is thrown. For example, "1200"
     * passes, while "10000", "-1" and "abc" fail. The original type string is passed on, not the
     * parsed int.
     */
    public static void sendEvent(String referer, String type, String cid, String eventSubType, String tyepName, String eventValue,
                                 EventExtras extras) throws AnalyticsArgumentException {

        onStartup(ConfigManager.getInstance().getContext());

        if (TextUtils.isEmpty(type)) {
            throw new AnalyticsArgumentException("The parameter 'eventType' is null.");
        }

        if (TextUtils.isEmpty(cid)) {
            throw new AnalyticsArgumentException("The parameter 'eventId' is null.");
        }

        int eventType = 0;
        try {
            eventType = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            throw new AnalyticsArgumentException("The parameter 'eventType' value not support that is" + 1100);
        }

        if (eventType >= 10000 || eventType < 0) {
            throw new AnalyticsArgumentException("The parameter 'eventType' value not support that is" + eventType);
        }

        try {
            dispatcher.addFeature(AnalyticsFeature.newBuilder(referer, 3).
                    setEventType(type).
                    setEventId(cid).
                    setCategory(eventSubType).setLabels(tyepName).setValue(eventValue).setParams(extras == null ? null : extras.getParams()).build());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void configure(Context context) {
    }

    public static void setLogEnabled(boolean enabled) {
        LogSwitch.enabled = enabled;
    }

    public static void enableLog() {
        LogSwitch.enabled = true;
    }

    public static void setDebugMode(Context context, boolean enabled) {
    }

    public static String getVersion() {
        return "3.1.3";
    }

    /**
     * Reschedules the running alarm first, then persists the interval so the next init uses it.
     */
    public static void setPolicyInterval(long interval) throws SharedDatabaseException {
        AnalyticsAlarm.getInstance().reschedule(interval);
        PreferenceStore.getInstance().putLong("policy_interval", interval);
    }

    /**
     * Returns null when no log config has been stored.
     */
    public static String getLogConfig() {
        return PreferenceStore.getInstance().getString("analytics_logconfig", null);
    }

    public static void log(int level, String text) {
        try {
            dispatcher.addFeature(LogsFeature.create(level, text));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void uploadReport(Context context, String filePath) {
        // Wraps the file path in a LogEvent, reported by EventLogReport with the application
        // context.
        LogEvent logEvent = new LogEvent.Builder(filePath).build();

        try {
            dispatcher.addFeature(
                    new ReportFeature.ReportFeatureBuilder()
                            .setContext(context.getApplicationContext())
                            .setInfo(logEvent)
                            .setReporterClass(EventLogReport.class)
                            .build());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void sendSessionReport(Context context) {
        // Builds report info from ConfigManager and enqueues it for LogConfigReporter.
        ReportInfo reportInfo = ConfigManager.getInstance().buildReportInfo();

        try {
            dispatcher.addFeature(new ReportFeature.ReportFeatureBuilder()
                    .setContext(context)
                    .setInfo(reportInfo)
                    .setReporterClass(LogConfigReporter.class)
                    .build());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void onStartup(Context context) {
        // getAndIncrement returns the previous count, so only the first caller in the process
        // (count 0) continues; every later call returns here.
        if (SequenceCounters.globalCounter.getAndIncrement() > 0) {
            return;
        }

        Log.d("AnalyticsAgent", "startup");

        int count = PushRegistry.uploadCrashDumps(context.getApplicationContext());
        Log.d("AnalyticsAgent", "upload dmp " + count + " files.");

        sendSessionReport(context.getApplicationContext());
    }
}
