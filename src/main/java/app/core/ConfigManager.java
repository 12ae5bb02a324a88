package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics SDK's setup: the application context it works in and the JSON contents of its
 * records (client data, session report, page scene, event, error, crash log), each stamped with
 * the device and the time. It also keeps the two push switches of the remind page.
 */
public final class ConfigManager {

    private static final String PREFS = "remind_switches";
    private static final String KEY_LESSON_UPDATE = "lesson_update";
    private static final String KEY_MESSAGE_SWITCH = "message_switch";

    private static final ConfigManager INSTANCE = new ConfigManager();

    private Context context;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private ConfigManager() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** The device and app facts, with the caller's entries added. */
    public ClientData buildClientData(Map<String, String> extra) {
        DeviceInfo4 device = DeviceInfo4.getInstance();
        Map<String, String> fields = deviceFields();
        fields.put("imei", device.getImei());
        fields.put("mac", device.getMacAddress());
        fields.put("manufacturer", device.getManufacturer());
        fields.put("model", device.getDeviceModel());
        fields.put("os_version", device.getOsVersion());
        fields.put("resolution", device.getScreenResolution());
        fields.put("network", device.getNetworkType());
        if (extra != null) {
            fields.putAll(extra);
        }
        return new ClientData(fields);
    }

    public ReportInfo buildReportInfo() {
        return new ReportInfo(deviceFields());
    }

    /** A page stay that ends now. */
    public JSONObject buildSceneContent(SceneData scene, Map<String, String> params) {
        JSONObject content = baseContent(scene.getName(), params);
        put(content, "end_time", System.currentTimeMillis());
        return content;
    }

    /** params holds the event's type, id, category, label and value, in that order. */
    public JSONObject buildEventContent(String page, Map<String, String> params, String[] eventParams) {
        JSONObject content = baseContent(page, params);
        String[] keys = {"event_type", "event_id", "category", "label", "value"};
        for (int i = 0; eventParams != null && i < keys.length && i < eventParams.length; i++) {
            put(content, keys[i], eventParams[i]);
        }
        return content;
    }

    public JSONObject buildErrorContent(String page, int errorCode, String message, Map<String, String> params) {
        JSONObject content = baseContent(page, params);
        put(content, "error_code", errorCode);
        put(content, "error_message", message);
        return content;
    }

    /** The crash log of that name, in the SDK's crash folder. */
    public CrashInfo createCrashInfo(String name) {
        CrashInfo info = new CrashInfo();
        info.setName(name);
        return info;
    }

    private Map<String, String> deviceFields() {
        DeviceInfo4 device = DeviceInfo4.getInstance();
        Map<String, String> fields = new HashMap<>();
        fields.put("device_id", device.getDeviceId());
        fields.put("app_version", device.getAppVersion());
        fields.put("package_name", device.getPackageName());
        fields.put("time", String.valueOf(System.currentTimeMillis()));
        return fields;
    }

    private JSONObject baseContent(String page, Map<String, String> params) {
        JSONObject content = new JSONObject(params == null ? new HashMap<String, String>() : params);
        put(content, "page", page);
        put(content, "device_id", DeviceInfo4.getInstance().getDeviceId());
        put(content, "time", System.currentTimeMillis());
        return content;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether a push is sent when a subscribed lesson gets new content; on until turned off. */
    public static void setLessonUpdate(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_LESSON_UPDATE, on).apply();
    }

    public static boolean isLessonUpdateOn() {
        return prefs(INSTANCE.context()).getBoolean(KEY_LESSON_UPDATE, true);
    }

    /** Whether message pushes are shown; on until turned off. */
    public static void setMessageSwitch(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_MESSAGE_SWITCH, on).apply();
    }

    public static boolean isMessageSwitchOn() {
        return prefs(INSTANCE.context()).getBoolean(KEY_MESSAGE_SWITCH, true);
    }

    /** The remind page may come before analytics init; the app context serves then. */
    private Context context() {
        return context != null ? context : AppContext.getInstance().getContext();
    }
}
