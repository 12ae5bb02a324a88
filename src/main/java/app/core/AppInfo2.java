/*
 * Reads the version name from the package manager. It keeps two ids, a random UUID and a device
 * id, in the private "app_info" preferences file, so each is made once and then reused. Both id
 * getters are synchronized on the class, so two threads cannot both find the slot empty and store
 * different ids. encode prepares values for request headers.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The installed app's version and the ids that tell this install apart in requests.
 */
public final class AppInfo2 {

    private static final String PREFS_NAME = "app_info";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_DEVICE_ID = "device_id";

    private AppInfo2() {
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing version name and an unknown package both give an empty string, never null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * A random id made on first use and kept for the life of the install.
     */
    public static synchronized String getUuid(Context context) {
        SharedPreferences prefs = prefs(context);
        String uuid = prefs.getString(KEY_UUID, null);
        // An empty stored value counts as missing and is replaced, just like an absent one.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // apply saves in the background, but the in-memory preferences already hold the new
            // value, so the next call in this process returns the same id.
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = prefs(context);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = createDeviceId(context);
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * The device's Android id, or a random id where the device gives none.
     */
    public static String createDeviceId(Context context) {
        // Where the device gives a null or empty Android id, a random UUID is used instead. Only
        // getDeviceId stores the result, so direct calls to this method can differ from call to
        // call.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
    }

    /**
     * URL-encodes a value for a request header; null gives "".
     */
    public static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so the preferences lookup does not depend on the lifetime
        // of a passed-in activity.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
