/*
 * Static helpers that read one fact straight from the system or from Build on every call, with
 * nothing cached. Lookups that can fail or yield null turn that into "", while the Build-based
 * getters return the Build field as it is.
 */
package com.quavivik.bisdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The device and app facts the analytics SDK sends with its events. A fact the system will not give
 * (no permission, no service) is "".
 */
public final class AnalyticsBaseInfo {

    /**
     * Private, so the class, a set of static helpers, is never instantiated.
     */
    private AnalyticsBaseInfo() {
    }

    /** A random seed, new on each call, that makes session ids unique. */
    public static String getSessionSeed() {
        // A random UUID string of 36 characters with hyphens.
        return UUID.randomUUID().toString();
    }

    /** The time as "yyyy-MM-dd HH:mm:ss" (the log file's line stamp). */
    public static String formatLogTime(long time) {
        // A new formatter on each call, since SimpleDateFormat keeps mutable state between uses;
        // Locale.US keeps ASCII digits on any device, and the device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Android gives apps no MAC address since 6.0, so this is "". */
    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the app declares none.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** "width*height" in pixels. */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: 1080 pixels wide and 1920 high gives "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** "wifi", "mobile", another type's name in lower case, or "" when offline. */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        String type = info.getTypeName();
        // The type name is lower-cased with Locale.US, so "WIFI" becomes "wifi" whatever the
        // device language.
        return type == null ? "" : type.toLowerCase(Locale.US);
    }
}
