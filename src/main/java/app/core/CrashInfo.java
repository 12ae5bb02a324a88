/*
 * Holds the path of one crash log and prints it as JSON: the base file name, the device id and the
 * app version.
 */
package app.core;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One crash log to upload: the path of its file (its name as ConfigManager.createCrashInfo was
 * given it), printed with the device and app it came from.
 */
public class CrashInfo implements ReportData {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return name;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // Only the last path part goes out, e.g. "/logs/crash_1.log" gives "crash_1.log"; a
            // null name gives an empty string.
            json.put("file_name", name == null ? "" : new File(name).getName());
            json.put("device_id", DeviceInfo4.getInstance().getDeviceId());
            json.put("app_version", DeviceInfo4.getInstance().getAppVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
