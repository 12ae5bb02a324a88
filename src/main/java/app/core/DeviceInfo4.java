/*
 * Singleton that collects device and app attributes, most of them fetched once from
 * AnalyticsBaseInfo and then cached in fields. init must run before any getter, since every lookup
 * goes through the stored context. The device id lives in PreferenceStore under
 * "common_device_id", and getUuid reconciles it with the id pair read through StorageUtils2.
 */
package app.core;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.quavivik.bisdk.utils.AnalyticsBaseInfo;

import java.util.UUID;

public class DeviceInfo4 {

    private Context context;
    private String screenResolution;
    private String packageName;
    private String networkType;
    private String appVersion;
    /**
     * Created eagerly during class initialization, so getInstance needs no locking.
     */
    private static DeviceInfo4 instance = new DeviceInfo4();

    private DeviceInfo4() {

    }

    public static DeviceInfo4 getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps only the application context, so the static singleton does not hold on to the
        // caller's context.
        this.context = context.getApplicationContext();
    }

    /**
     * Records the result in PreferenceStore, keyed by the permission name, so hasPermission can
     * read it later without asking PackageManager.
     */
    protected boolean hasStoragePermission(Context context) {
        boolean result =
            context.getPackageManager().checkPermission(WRITE_EXTERNAL_STORAGE, context
                .getPackageName()) == PackageManager.PERMISSION_GRANTED;
        PreferenceStore.getInstance().putBoolean(WRITE_EXTERNAL_STORAGE, result);
        return result;
    }

    public boolean hasPermission(String permission) {
        // Only a stored true returns early; a stored false or a missing entry leads to a fresh
        // check.
        boolean hasPermission = PreferenceStore.getInstance().getBoolean(permission, false);

        if (hasPermission) {
            return true;
        }

        // Not stored as granted: fall back to checking the storage permission
        return hasStoragePermission(context);
    }
    /**
     * The cache is a null check, so if AnalyticsBaseInfo returns null the lookup runs again on the
     * next call.
     */
    public String getImei() {
        if (imei == null) {
            imei = AnalyticsBaseInfo.getImei(context);
        }

        return imei;
    }

    public String getMacAddress() {
        if (macAddress == null) {
            macAddress = AnalyticsBaseInfo.getMacAddress(context);
        }

        return macAddress;
    }

    public String getOsVersion() {
        if (osVersion == null) {
            osVersion = AnalyticsBaseInfo.getOsVersion();
        }

        return osVersion;
    }

    public String getAndroidId() {
        if (androidId == null) {
            androidId = AnalyticsBaseInfo.getAndroidId(context.getApplicationContext());
        }

        return androidId;
    }

    public String getDeviceId() {
        // Read from PreferenceStore on every call rather than cached, so an id replaced by getUuid
        // is picked up. An empty or missing value leads to a new id being generated and stored.
        deviceId = PreferenceStore.getInstance().getString("common_device_id", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppInfo2.createDeviceId(context.getApplicationContext());
            PreferenceStore.getInstance().putString("common_device_id", deviceId);
        }
        return deviceId;
    }

    public String getManufacturer() {
        if (manufacturer == null) {
            manufacturer = AnalyticsBaseInfo.getManufacturer(context.getApplicationContext());
        }

        return manufacturer;
    }

    public String getDeviceModel() {
        if (deviceModel == null) {
            deviceModel = AnalyticsBaseInfo.getDeviceModel();
        }

        return deviceModel;
    }

    public String getAppVersion() {
        if (appVersion == null) {
            appVersion = AnalyticsBaseInfo.getAppVersion(context.getApplicationContext());
        }

        return appVersion;
    }

    public String getScreenResolution() {
        if (screenResolution == null) {
            screenResolution = AnalyticsBaseInfo.getScreenResolution(context.getApplicationContext());
        }

        return screenResolution;
    }

    public String getNetworkType() {
        // Cached after the first lookup, so later network changes are not reflected.
        if (networkType == null) {
            networkType = AnalyticsBaseInfo.getNetworkType(context.getApplicationContext());
        }

        return networkType;
    }

    public String getPackageName() {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    /**
     * Calls deviceId.equals, so getDeviceId must run first to set deviceId. When no ids are
     * stored, a random UUID is saved together with the current deviceId. Otherwise element 0
     * becomes the uuid, and a non-empty element 1 that differs replaces deviceId and is written
     * back to preferences.
     */
    public String getUuid() {
        String[] uuids = StorageUtils2.readIds();
        if (uuids == null) {
            uuid = UUID.randomUUID().toString();
            StorageUtils2.saveIds(uuid, deviceId);
        } else {
            uuid = uuids[0];
            if (!TextUtils.isEmpty(uuids[1]) && !deviceId.equals(uuids[1])) {
                deviceId = uuids[1];
                PreferenceStore.getInstance().putString("common_device_id", deviceId);
            }
        }
        return uuid;
    }

    private String deviceId;
    private String androidId;
    private String manufacturer;
    private String deviceModel;
    private String imei;
    private String macAddress;
    private String osVersion;
    private String uuid;
}
