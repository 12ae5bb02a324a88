/*
 * Sends one analytics event under the given key, describing the running app and the upgrade
 * package in the result. It covers app name, version, channel, package name and version, and a
 * force flag.
 */
package app.core;

import android.content.Context;

import com.quavivik.doraemon.R;

import java.util.HashMap;
import java.util.Map;

public class UpgradeReporter {

    public static void reportAppInfo(Context context, String eventKey, ConfigListener result) {
        Map<String, String> params = new HashMap<>();
        params.put("app_name", context.getString(R.string.app_name));
        // Joins version name and code with a dot.
        params.put("app_version", DeviceInfo2.getAppVer(context) + "." + DeviceInfo2.getAppVerCode(context));
        params.put("app_channel", AppContext.getInstance().getAppName());
        params.put("package_name", result.getPackageName());
        params.put("package_version", result.getPackageVersion());
        // Every parameter value is a string, so the flag goes as 1 or 0.
        params.put("is_force", result.isForce() ? "1" : "0");
        AnalyticsTracker.getInstance().reportEvent(context, eventKey, params);
    }
}
