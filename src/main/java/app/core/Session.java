/*
 * Models a usage session and persists its start and end times in the private "session"
 * SharedPreferences. The Context constructors read or write those stored times. isExpired checks a
 * given timestamp against the stored end time and ReportConfig.sessionTimeout. A stored end time
 * of UNSET_TIME (1000) marks a session that was started but not yet ended.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.statistic.LogType;

class Session {
    static private String PREF_NAME = "session";
    protected String sessionId;
    protected long startTime;
    private long endTime;
    private long duration;
    protected LogType logType;

    public LogType getLogType() {
        return logType;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public Session(Context context) {
        startTime = readTime(context, "starttime");
        endTime = readTime(context, "endtime");
        // Derived from the stored values; when nothing has been saved, both read as 0 and the
        // duration is 0.
        duration = endTime - startTime;
    }

    public Session(String sessionId) {
        this.sessionId = sessionId;
        startTime = System.currentTimeMillis();
    }

    private static long UNSET_TIME = 1000L;

    public Session(Context context, long startTime) {
        this.startTime = startTime;
        endTime = UNSET_TIME;
        saveTimes(context, null, this.startTime, this.endTime);
    }

    public Session() {
    }

    public Session(String sessionId, long startTime) {
        this.sessionId = sessionId;
        this.startTime = startTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getStartTime() {
        return startTime;
    }


    public long getEndTime() {
        return endTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    static public boolean isExpired(Context context, long lastAddTime) {
        long endTime = readTime(context, "endtime");
        // Example: a stored end of 10,000 and a lastAddTime of 45,000 give a 35,000 ms gap. That
        // exceeds the default 30,000, so the session is expired.
        if (endTime > UNSET_TIME) {
            long cur = lastAddTime;
            return cur - endTime > ReportConfig.sessionTimeout;
        }
        // An end of exactly 1000 means the session is still open, so it is not expired. Any lower
        // value, including 0 when nothing is stored, counts as expired.
        return endTime != UNSET_TIME;
    }

    static private long readTime(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    static public void saveTimes(Context context, String sessionId,
                                 Long startTime, Long endTime) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A start of 0 leaves the stored start untouched, while the end is always written. Both
        // arguments are unboxed, so passing null for either throws NullPointerException.
        if (startTime.longValue() != 0) {
            editor.putLong("starttime", startTime);
        }
        editor.putLong("endtime", endTime);
        // commit writes to storage before returning, so the new times are persisted before this
        // method ends.
        editor.commit();
    }
}
