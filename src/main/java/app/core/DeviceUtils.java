/*
 * Reads the device's Android id from the secure settings, with getDeviceIdentity as a second name
 * for it, and names the generation of a mobile network type. The name comes from a fixed switch
 * over the TelephonyManager constants, so only the types listed get a generation.
 */
package app.core;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device's id and the name of its mobile network type.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The Android id of the device, stable for this app and user. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceIdentity(Context context) {
        return getDeviceId(context);
    }

    /** "2G", "3G", "4G" or "5G" for a TelephonyManager network type; "UNKNOWN" otherwise. */
    public static String getNetworkTypeName(Context context, int networkType) {
        // Types not listed, such as NETWORK_TYPE_UNKNOWN or NETWORK_TYPE_GSM, fall to "UNKNOWN".
        // For example, NETWORK_TYPE_HSPAP gives "3G".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // NETWORK_TYPE_NR is a compile-time constant, so its value is inlined and the switch
            // also runs on devices whose platform predates it.
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }
}
