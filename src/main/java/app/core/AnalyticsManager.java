/*
 * Queues analytics payloads as files and decides, on each periodic run, which upload, flush, sync
 * and report tasks are due. A static initializer fills a 29-entry string table, and every method
 * indexes it for log tags, messages, preference keys and format templates. runPeriodicTasks is the
 * hub: after checking the analytics flag, it compares stored timestamps with the clock to trigger
 * a daily log upload, an interval-based flush, an hourly history sync and an hourly report.
 * scheduleUpload calls it first and then starts a worker. uploadLogs and uploadInChunks split
 * stored history into bounded batches; each batch is wrapped by JsonBuilder and written through
 * IoUtils.writeFile.
 */
package app.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsManager {
    /**
     * Shared lookup table, filled once by the static block below and only read afterwards. Index 5
     * is the first argument of most LogFacade calls, index 0 is the first argument of every
     * JsonBuilder.build call, and index 13 is the String.format template for id batches.
     */
    private static final String[] strings;

    static {
        // 29 slots, matching indices 0 to 28, which the state machine below writes in order.
        String[] values = new String[29];
        {
            int i = 0;
            String str32 = "";
            // The state picks which switch case stores the next built string. The initial -1 hits
            // default, which fills slot 0. States 0 to 26 then fill slots 1 to 27, and state 27
            // fills slot 28 and leaves the outer loop.
            int state = -1;
            // Each pass of this labelled loop transforms str32 char by char, stores the result at
            // values[i], then loads the next source string and state and continues here.
            stringSwitch:
            while (true) {
                char[] data = str32.toCharArray();
                {
                    int length = data.length;
                    int i0 = 0;
                    // a string of at most one char is decoded before its length is checked
                    boolean b0 = length > 1;
                    // The inner loop alternates between transforming one char (else branch) and
                    // checking whether the end of the array has been reached (b0 branch).
                    while (true) {
                        if (b0) {
                            // Once i0 has passed every char, the array is turned into an interned
                            // String and stored according to the current state.
                            if (length <= i0) {
                                String built = new String(data).intern();
                                switch (state) {
                                    case 0: {
                                        values[i] = built;
                                        i = 2;
                                        str32 = "";
                                        state = 1;
                                        continue stringSwitch;
                                    }
                                    case 1: {
                                        values[i] = built;
                                        i = 3;
                                        str32 = "";
                                        state = 2;
                                        continue stringSwitch;
                                    }
                                    case 2: {
                                        values[i] = built;
                                        i = 4;
                                        str32 = "";
                                        state = 3;
                                        continue stringSwitch;
                                    }
                                    case 3: {
                                        values[i] = built;
                                        i = 5;
                                        str32 = "";
                                        state = 4;
                                        continue stringSwitch;
                                    }
                                    case 4: {
                                        values[i] = built;
                                        i = 6;
                                        str32 = "";
                                        state = 5;
                                        continue stringSwitch;
                                    }
                                    case 5: {
                                        values[i] = built;
                                        i = 7;
                                        str32 = "";
                                        state = 6;
                                        continue stringSwitch;
                                    }
                                    case 6: {
                                        values[i] = built;
                                        i = 8;
                                        str32 = "";
                                        state = 7;
                                        continue stringSwitch;
                                    }
                                    case 7: {
                                        values[i] = built;
                                        i = 9;
                                        str32 = "";
                                        state = 8;
                                        continue stringSwitch;
                                    }
                                    case 8: {
                                        values[i] = built;
                                        i = 10;
                                        str32 = "";
                                        state = 9;
                                        continue stringSwitch;
                                    }
                                    case 9: {
                                        values[i] = built;
                                        i = 11;
                                        str32 = "";
                                        state = 10;
                                        continue stringSwitch;
                                    }
                                    case 10: {
                                        values[i] = built;
                                        i = 12;
                                        str32 = "";
                                        state = 11;
                                        continue stringSwitch;
                                    }
                                    case 11: {
                                        values[i] = built;
                                        i = 13;
                                        str32 = "";
                                        state = 12;
                                        continue stringSwitch;
                                    }
                                    case 12: {
                                        values[i] = built;
                                        i = 14;
                                        str32 = "";
                                        state = 13;
                                        continue stringSwitch;
                                    }
                                    case 13: {
                                        values[i] = built;
                                        i = 15;
                                        str32 = "";
                                        state = 14;
                                        continue stringSwitch;
                                    }
                                    case 14: {
                                        values[i] = built;
                                        i = 16;
                                        str32 = "";
                                        state = 15;
                                        continue stringSwitch;
                                    }
                                    case 15: {
                                        values[i] = built;
                                        i = 17;
                                        str32 = "";
                                        state = 16;
                                        continue stringSwitch;
                                    }
                                    case 16: {
                                        values[i] = built;
                                        i = 18;
                                        str32 = "";
                                        state = 17;
                                        continue stringSwitch;
                                    }
                                    case 17: {
                                        values[i] = built;
                                        i = 19;
                                        str32 = "";
                                        state = 18;
                                        continue stringSwitch;
                                    }
                                    case 18: {
                                        values[i] = built;
                                        i = 20;
                                        str32 = "";
                                        state = 19;
                                        continue stringSwitch;
                                    }
                                    case 19: {
                                        values[i] = built;
                                        i = 21;
                                        str32 = "";
                                        state = 20;
                                        continue stringSwitch;
                                    }
                                    case 20: {
                                        values[i] = built;
                                        i = 22;
                                        str32 = "";
                                        state = 21;
                                        continue stringSwitch;
                                    }
                                    case 21: {
                                        values[i] = built;
                                        i = 23;
                                        str32 = "";
                                        state = 22;
                                        continue stringSwitch;
                                    }
                                    case 22: {
                                        values[i] = built;
                                        i = 24;
                                        str32 = "";
                                        state = 23;
                                        continue stringSwitch;
                                    }
                                    case 23: {
                                        values[i] = built;
                                        i = 25;
                                        str32 = "";
                                        state = 24;
                                        continue stringSwitch;
                                    }
                                    case 24: {
                                        values[i] = built;
                                        i = 26;
                                        str32 = "";
                                        state = 25;
                                        continue stringSwitch;
                                    }
                                    case 25: {
                                        values[i] = built;
                                        i = 27;
                                        str32 = "";
                                        state = 26;
                                        continue stringSwitch;
                                    }
                                    case 26: {
                                        values[i] = built;
                                        i = 28;
                                        str32 = "";
                                        state = 27;
                                        continue stringSwitch;
                                    }
                                    case 27: {
                                        values[i] = built;
                                        break stringSwitch;
                                    }
                                    default: {
                                        values[i] = built;
                                        i = 1;
                                        str32 = "";
                                        state = 0;
                                        continue stringSwitch;
                                    }
                                }
                            }
                            // The end has not been reached yet, so the next pass transforms
                            // another char.
                            b0 = false;
                        } else {
                            // The key position cycles with period 5 over char indices, so indices
                            // 0, 5 and 10 are combined with the same value.
                            int charAt = i0 % 5;
                            // Each char is XORed exactly once, because i0 advances right after it
                            // is written back.
                            char c = (char) (data[i0] ^ (charAt == 0 ? 49 : charAt == 1 ? 69 : charAt == 2 ? 24 : charAt == 3 ? 58 : 105));
                            data[i0] = (char) c;
                            i0 = i0 + 1;
                            b0 = true;
                        }
                    }
                }
            }
        }

        // The static field is assigned only after all 29 entries are set.
        strings = values;
    }

    /**
     * Character limit for the serialized JSON of one chunk in uploadInChunks: 20 * 1024 = 20480.
     * It is static and shared by every call.
     */
    private static int maxChunkSize = 20 * 1024;

    /**
     * 历史日志 id 分批上报
     */
    public static void uploadLogs(final Context context) {

        LogFacade.logVerbose(AnalyticsManager.strings[5], AnalyticsManager.strings[11]);
        String[] ids = HistoryStore.loadKeys(context);
        // With no stored keys, the method logs an error and returns without writing any batch
        // file.
        if (ids == null || ids.length == 0) {
            LogFacade.logError(AnalyticsManager.strings[5], AnalyticsManager.strings[12]);
            return;
        }

        String tmp = "";
        // A batch closes when it holds 50 ids, when the joined text exceeds 1000 chars, or when
        // the last id is reached. Example: 120 short ids give batches of 50, 50 and 20, numbered
        // 0, 1 and 2.
        int maxLogCountOnce = 50;
        int maxLogSizeOnce = 1000;
        // logCount numbers the batches from 0. idCount tracks the position in ids so the last id
        // can be detected. count is the number of ids in the current batch.
        int logCount = 0;
        int idCount = 0;
        int count = 0;

        for (String id : ids) {
            // The first id of a batch is appended without a separator; later ids are preceded by
            // strings[14].
            if (count == 0) {
                tmp += "" + id + "";
            } else {
                tmp += AnalyticsManager.strings[14] + id + "";
            }
            ++count;
            // idCount is incremented in both branches, so it always equals the index of the next
            // id.
            if (maxLogCountOnce > count && tmp.length() <= maxLogSizeOnce && idCount != ids.length - 1) {
                ++idCount;
                continue;
            } else {
                tmp = tmp + "";
                // The template receives, in order, the total id count, the batch number, the build
                // id, the timestamp and the joined ids.
                String result = String.format(AnalyticsManager.strings[13],
                        ids.length, logCount, FeatureFlags.getBuildId(), FeatureFlags.getTimestamp(), tmp);

                LogFacade.logDebug(AnalyticsManager.strings[5], result);
                // Each batch becomes its own file, built by JsonBuilder and written by
                // IoUtils.writeFile.
                IoUtils.writeFile(context, JsonBuilder.build(AnalyticsManager.strings[0], result));
                ++logCount;
                // Resetting tmp and count makes the next batch start without a separator.
                tmp = "";
                count = 0;
                ++idCount;
            }
        } // for
    }

    /**
     * 启动同步任务
     */
    public static void flushPending(Context context) {
        // Hands off to DataReporter.launch; runPeriodicTasks calls this once the flush interval
        // has elapsed.
        LogFacade.logDebug(AnalyticsManager.strings[5], AnalyticsManager.strings[28]);
        DataReporter.launch(context);
    }

    /**
     * 同步历史日志
     */
    public static void startSync(Context context, String region) {

        LogFacade.logDebug(AnalyticsManager.strings[5], AnalyticsManager.strings[7]);

        // Each call starts a new HistorySyncThread, so the caller does not wait for the sync.
        // region may be null, which is what runPeriodicTasks passes.
        new HistorySyncThread(context, region).start();
    }


    /**
     * 将需要上传的 json log 写入文件
     */
    public static void saveJson(Context context, JSONObject jsonData) {
        // This check runs before the null check, so a null context throws only when analytics is
        // enabled.
        if (!FeatureFlags.isAnalyticsEnabled()) {
            return;
        }

        if (context == null) {
            throw new IllegalArgumentException(AnalyticsManager.strings[10]);
        }

        // Null or empty objects are skipped, with no write and no log.
        if (jsonData != null && jsonData.length() > 0) {
            IoUtils.writeFile(context, jsonData);

            LogFacade.logDebug(AnalyticsManager.strings[5], AnalyticsManager.strings[9] + jsonData.toString());
        }
    }

    /**
     * 调度上传任务
     */
    public static void scheduleUpload(Context context) {
        // Due periodic tasks run synchronously before the worker is started.
        runPeriodicTasks(context);

        // An OutOfMemoryError from starting the worker is caught and logged as a warning, so the
        // caller carries on.
        try {
            ServiceLauncher.startWorker(context, 30 * 60);
        } catch (OutOfMemoryError error) {
            LogFacade.logWarning(AnalyticsManager.strings[5], AnalyticsManager.strings[8]);
        }
    }

    /**
     * 收集日志并分块写入
     */
    public static void uploadInChunks(Context context) {
        // Unlike saveJson, disabled analytics or a null context only logs a warning and returns.
        if (!FeatureFlags.isAnalyticsEnabled()) {
            LogFacade.logWarning(AnalyticsManager.strings[5], AnalyticsManager.strings[2]);
            return;
        }
        if (context == null) {
            LogFacade.logWarning(AnalyticsManager.strings[5], AnalyticsManager.strings[1]);
            return;
        }

        JSONArray jsonArray = HistoryStore.loadJson(context);
        // With no stored history, nothing is written.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        int size = jsonArray.length();
        // maxSize is the length of the whole array's serialized text, not an element count; it
        // decides between a single write and chunking.
        int maxSize = jsonArray.toString().length();
        LogFacade.logInfo(AnalyticsManager.strings[5], AnalyticsManager.strings[4] + size + AnalyticsManager.strings[6] + maxSize);
        // Example: an array serializing to 15000 chars fits within 20480 and is written as one
        // wrapped file.
        if (maxSize <= maxChunkSize) {
            JSONObject data = JsonBuilder.build(AnalyticsManager.strings[0], jsonArray);
            if (data != null && data.length() > 0) {
                IoUtils.writeFile(context, data);
            }
        } else {
            // Objects are appended one by one. A chunk is written as soon as its serialized length
            // passes maxChunkSize, or at the last index, so a written chunk includes the object
            // that pushed it past the limit.
            JSONArray subArray = new JSONArray();
            for (int a = 0; a < size; ++a) {
                try {
                    subArray.put(jsonArray.getJSONObject(a));
                } catch (JSONException e) {
                    LogFacade.logError(AnalyticsManager.strings[5], AnalyticsManager.strings[3]);
                }
                // subArray.toString() re-serializes the whole chunk after each append to measure
                // it.
                if (subArray.toString().length() > maxChunkSize || size - 1 == a) {
                    JSONObject data = JsonBuilder.build(AnalyticsManager.strings[0], subArray);
                    if (data != null && data.length() > 0) {
                        IoUtils.writeFile(context, data);
                    }

                    // A fresh array starts the next chunk.
                    subArray = new JSONArray();
                }
            } // for
        }
    }

    /**
     * 定时任务
     */
    public static void runPeriodicTasks(Context context) {
        LogFacade.logInformation(AnalyticsManager.strings[5], AnalyticsManager.strings[26]);

        // When analytics is off, none of the tasks below run.
        if (!FeatureFlags.isAnalyticsEnabled()) {
            LogFacade.logDebug(AnalyticsManager.strings[5], AnalyticsManager.strings[27]);
            return;
        }

        // Daily gate: strings[16] holds the last upload time in ms, read as 0 if never set. The
        // new time is stored before LogUploader.upload runs, so the next upload waits a full day
        // whatever the outcome.
        long lastReportTimestamp = Analytics.getLong(AnalyticsKeys.appContext, AnalyticsManager.strings[16], 0);
        long reportTime = System.currentTimeMillis();
        // Example: last upload at 1,000,000 and now 87,400,001 gives a difference of 86,400,001,
        // which is more than 86,400,000, so the upload runs.
        boolean needReport = (reportTime - lastReportTimestamp) > 24 * 60 * 60 * 1000;
        if (needReport) {
            Analytics.putLong(AnalyticsKeys.appContext, AnalyticsManager.strings[16], reportTime);
        }
        if (needReport) {
            LogUploader.upload(context);
        }

        // Stats are flushed on every run while the service flag is set, with no time gate.
        if (FeatureFlags.isServiceEnabled()) {
            SyncReporter.flushStats(context);
        }

        // The interval-based flush is on unless the flag under strings[24] is stored as false.
        if (Analytics.getBoolean(context, AnalyticsManager.strings[24], true)) {
            long lastSendTimestap = Analytics.getLong(context, AnalyticsManager.strings[19], 0l);

            long now = System.currentTimeMillis();

            LogFacade.logDebug(AnalyticsManager.strings[21],
                    AnalyticsManager.strings[20] + lastSendTimestap + AnalyticsManager.strings[22] + now);

            // The interval defaults to 15 * 60 * 1000 = 900,000 ms, and a stored value of zero or
            // less falls back to it.
            long flushInterval = Analytics.getLong(context, AnalyticsManager.strings[18], 15 * 60 * 1000l);
            flushInterval = flushInterval > 0 ? flushInterval : 15 * 60 * 1000l;
            boolean time = false;
            // The first run only records the start time and does not flush; the first flush comes
            // once the interval has passed from then.
            if (lastSendTimestap <= 0) {
                time = false;
                Analytics.putLong(context, AnalyticsManager.strings[19], now);// 初始化的时候 即记录该时间戳 起始时间
            } else {
                // The test uses >=, so exactly 900,000 ms later counts as due. The timestamp is
                // renewed before flushPending runs.
                time = (now - lastSendTimestap) >= flushInterval;
                if (time) {
                    Analytics.putLong(context, AnalyticsManager.strings[19], now);
                }
            }
            if (time) {
                flushPending(context);
            }

        }

        // Hourly sync gate (3,600,000 ms). Like the daily gate, it reads and writes through
        // AnalyticsKeys.appContext rather than the context passed in.
        long lastSyncTimestamp = Analytics.getLong(AnalyticsKeys.appContext, AnalyticsManager.strings[17], 0);
        long syncTime = System.currentTimeMillis();
        boolean sync = (syncTime - lastSyncTimestamp) > 60 * 60 * 1000;
        if (sync) {
            Analytics.putLong(AnalyticsKeys.appContext, AnalyticsManager.strings[17], syncTime);
        }
        if (sync) {
            startSync(context, null);
        }

        boolean report;
        // No report when the uppercased key from JsonBuilder.buildKey starts with strings[15], or
        // when the flag under strings[23] is false and a device id is present. Otherwise a report
        // is due when more than an hour has passed since the time under strings[25], which this
        // method only reads.
        if (JsonBuilder.buildKey(context).toUpperCase().startsWith(AnalyticsManager.strings[15])) {
            report = false;
        } else if (!Analytics.getBoolean(context, AnalyticsManager.strings[23], false)
                && !StringUtils.isBlank(DeviceInfo.getDeviceId(context))) {
            report = false;
        } else {
            long lastSigninReportTime = Analytics.getLong(context, AnalyticsManager.strings[25], 0);
            report = (System.currentTimeMillis() - lastSigninReportTime) > 60 * 60 * 1000;
        }

        if (report) {
            Reporter.report(context);
        }
    }

}
