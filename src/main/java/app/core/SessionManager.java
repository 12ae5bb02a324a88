/*
 * Process-wide singleton that keeps the current analytics session id and decides when a session
 * has expired. The timing state lives in PreferenceStore: markSessionStart stores the start time,
 * and refreshSession compares the time elapsed since then against the stored lifetime, replacing
 * the id when the lifetime is exceeded. refreshSession never writes the start time itself, so the
 * window moves forward only when markSessionStart is called.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.bisdk.utils.AnalyticsBaseInfo;

public class SessionManager
{
    private String sessionId;

    private long sessionStartTime;

    public static final long DEFAULT_SESSION_TIMEOUT_MS = 30 * 1000L;


    private static final SessionManager INSTANCE = new SessionManager();


    /**
     * @Description 获取实例对象
     */
    public static SessionManager getInstance()
    {
        return INSTANCE;
    }


    private SessionManager()
    {

    }


    /**
     * @Description 刷新session
     */
    public synchronized boolean refreshSession()
    {
        long now = System.currentTimeMillis();

        long sessionStartTime = PreferenceStore.getInstance().getLong(AnalyticsKeys.SESSION_START_TIMESTAMP_KEY, 0);

        long sessionMaxLifeTime = PreferenceStore.getInstance().getLong(AnalyticsKeys.SESSION_MAX_LIFE_TIME_KEY, DEFAULT_SESSION_TIMEOUT_MS);

        // With a start of 100,000 and now at 125,000, the gap of 25,000 is within the 30,000
        // default, so the id stays; an unset start of 0 exceeds the default lifetime at once.
        if ((now - sessionStartTime) > sessionMaxLifeTime)
        {
            this.sessionId = Md5Util2.Hasher.md5(DeviceInfo4.getInstance().getDeviceId() + AnalyticsBaseInfo.getSessionSeed());

            return true;
        }

        return false;
    }


    /**
     * @Description 生成session
     *
     * @Return sesionid
     */
    protected synchronized String generateSessionId()
    {
        return Md5Util2.Hasher.md5(DeviceInfo4.getInstance().getDeviceId() + AnalyticsBaseInfo.getSessionSeed());
    }


    /**
     * @Description 标识session开始
     */
    public synchronized boolean markSessionStart()
    {
        PreferenceStore.getInstance().putLong(AnalyticsKeys.SESSION_START_TIMESTAMP_KEY, System.currentTimeMillis());
        return true;
    }


    /**
     * @Description 获取session
     */
    public synchronized String getSessionId()
    {
        if (TextUtils.isEmpty(sessionId))
        {
            sessionId = generateSessionId();
        }

        return sessionId;
    }

}
