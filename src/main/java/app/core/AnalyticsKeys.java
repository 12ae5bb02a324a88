/*
 * Keys and constants that other classes refer to by name. SessionManager uses the session start
 * timestamp key and the lifetime key with PreferenceStore. As interface fields, all of them are
 * implicitly public, static and final.
 */
package app.core;

public interface AnalyticsKeys
{
    String COMMON_DEVICE_ID_KEY = "common_device_id";
    String ANS_CHANNEL_KEY = "ANS_CHANNEL";
    String LOGIN_TYPE_KEY = "login_type";
    String ANS_APPKEY_KEY = "ANS_APPKEY";
    String IMEI_KEY = "imei";
    String NULL_CONTEXT_KEY = "null_context";
    String WIFI_MAC_KEY = "wifi_mac";
    String SERIAL_NUM_KEY = "serial_num";
    String UUID_KEY = "uuid";
    String BISDK_VERSION_KEY = "bisdk_version";
    String ONLY_WIFI_KEY = "only_wifi";
    String ANALYTICS_LOGCONFIG_KEY = "analytics_logconfig";
    String ANDROID_ID_KEY = "android_id";
    String SERIAL_KEY = "serial";
    String DUMP_FILE_PATH_KEY = "dump_file_path";
    String POLICY_INTERVAL_KEY = "policy_interval";
    String SESSION_ID_KEY = "session_id";
    /**
     * Holds the session start time in milliseconds. markSessionStart writes it, and refreshSession
     * reads it with a default of 0.
     */
    String SESSION_START_TIMESTAMP_KEY = "session_start_timestamp";
    /**
     * refreshSession reads this as the session lifetime; when it is absent, SessionManager uses
     * its 30-second default.
     */
    String SESSION_MAX_LIFE_TIME_KEY = "session_max_life_time";
    String USER_ID_KEY = "user_id";
    String RX_BYTE_KEY = "rx_byte";
    String TX_BYTE_KEY = "tx_byte";
    String LOGIN_TYPE_MARKER_KEY = "__logintype__";
    String EVENT_ANALYTICS_TIMES_KEY = "event_analytics_times";
    String SESSION_ANALYTICS_TIMES_KEY = "session_analytics_times";
    String ERROR_ANALYTICS_TIMES_KEY = "error_analytics_times";
    String CLIENT_ANALYTICS_TIMES_KEY = "client_analytics_times";
    String GLOBE_ANALYTICS_TIMES_KEY = "globe_analytics_times";
    String ANALYTICS_KEY = "analytics";

    /**
     * Each ORDINAL constant equals the number in its name, from 0 through 12.
     */
    int ORDINAL_0 = 0;
    int ORDINAL_1 = 1;
    int ORDINAL_2 = 2;
    int ORDINAL_3 = 3;
    int ORDINAL_4 = 4;
    int ORDINAL_5 = 5;
    int ORDINAL_6 = 6;
    int ORDINAL_7 = 7;
    int ORDINAL_8 = 8;
    int ORDINAL_9 = 9;
    int ORDINAL_10 = 10;
    int ORDINAL_11 = 11;
    int ORDINAL_12 = 12;

    String SDK_VERSION = "3.1.3";
}
