package app.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.quavivik.normandy.app.me.remind.MessagePushConfigResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The analytics SDK's setup: the application context it works in and the JSON contents of its
 * records (client data, session report, page scene, event, error, crash log), each stamped with
 * the device and the time. It also keeps the two push switches of the remind page.
 */
public final class ConfigManager {

    private static final List<OnConfigChangeListener> LISTENERS = new CopyOnWriteArrayList<>();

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

    /** Whether a push is sent when a subscribed lesson gets new content; on until turned off. */
    public static void setLessonUpdate(Context context, boolean on) {
        AppContext2.INSTANCE.putBoolean(lessonConfigName(), on);
        MessagePushApi.INSTANCE.putReceiveMessagePushConfig(on, new HSAPICallback<MessagePushConfigResult>() {});
    }

    public static boolean isLessonUpdateOn() {
        return AppContext2.INSTANCE.getBoolean(lessonConfigName(), true);
    }

    /** Whether message pushes are shown; on until turned off. */
    public static void setMessageSwitch(Context context, boolean on) {
        AppContext2.INSTANCE.putBoolean(messageConfigName(), on);
        MessagePushApi.INSTANCE.putReceiveRatingMessagePushConfig(on, new HSAPICallback<MessagePushConfigResult>() {});
    }

    public static boolean isMessageSwitchOn() {
        return AppContext2.INSTANCE.getBoolean(messageConfigName(), true);
    }

    /** The names listeners are told a switch by; the server's isReceiveMessage is the lesson one. */
    public static String lessonConfigName() {
        return PrefKeys.LESSON_UPDATE_REMIND_SWITCH;
    }

    public static String messageConfigName() {
        return PrefKeys.MESSAGE_RATING_SWITCH;
    }

    public interface OnConfigChangeListener {
        void onConfigChange(String name, boolean value);
    }

    public static void addListener(OnConfigChangeListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(OnConfigChangeListener listener) {
        LISTENERS.remove(listener);
    }

    /** Reads the push switches from the server, stores them and tells the listeners. */
    public static void refresh() {
        MessagePushApi.INSTANCE.getMessagePushConfig(new HSAPICallback<MessagePushConfigResult>() {
            @Override
            public void onRequestSuccess(MessagePushConfigResult result, int httpStatus) {
                MessagePushConfigResult.PushConfig config = result.getData();
                if (config == null) {
                    return;
                }
                notifyChange(lessonConfigName(), config.isReceiveMessage());
                notifyChange(messageConfigName(), config.isReceiveRatingMessage());
            }
        });
    }

    private static void notifyChange(String name, boolean value) {
        AppContext2.INSTANCE.putBoolean(name, value);
        for (OnConfigChangeListener listener : LISTENERS) {
            listener.onConfigChange(name, value);
        }
    }
}
