/*
 * Maps the active network's type name to one of four labels: no active network gives NONE, WIFI
 * gives WIFI, MOBILE gives WWAN, and any other type name gives UNKNOWN.
 */
package app.core;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetworkType {
    public static final String TYPE_NONE = "NONE";
    public static final String TYPE_UNKNOWN = "UNKNOWN";
    public static final String TYPE_WIFI = "WIFI";
    public static final String TYPE_MOBILE = "WWAN";

    public static String getNetworkType(Context context) {
        NetworkInfo info = NetworkUtils3.getActiveNetworkInfo(context);
        if (info == null) {
            return NetworkType.TYPE_NONE;
        }
        // Compared with TextUtils.equals, so a null type name falls through to UNKNOWN.
        String type = info.getTypeName();
        if (TextUtils.equals(type, "WIFI")) {
            return NetworkType.TYPE_WIFI;
        }
        if (TextUtils.equals(type, "MOBILE")) {
            return NetworkType.TYPE_MOBILE;
        }
        return NetworkType.TYPE_UNKNOWN;
    }
}
