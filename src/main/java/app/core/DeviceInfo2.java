/*
 * Reads the version code and name, the OS release, the model and manifest meta-data, and builds
 * intents that open a url or launch another app. The sendBroadcast overloads start the service by
 * class name, with the event as the action. The map overload copies its entries into a Bundle and
 * hands that to the Bundle overload. A received message is sent as itself, with its track as
 * msg_id. getAppVer, getAppVerCode and getVersion are other names for the version getters.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.quavivik.pushsdk.model.QuavivikPushMessage;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Device and app facts for the push SDK, and the hand-over of what the push channels receive to
 * PushSdkService: the intent's action names the event, "data" carries its arguments and "isMi"
 * whether it came through the Xiaomi channel.
 */
public final class DeviceInfo2 {

    private static final String PUSH_SERVICE = "com.quavivik.pushsdk.service.PushSdkService";

    private DeviceInfo2() {
    }

    public static void sendBroadcast(Context context, String action, Bundle data, boolean isMi) {
        // setClassName with the app's own context makes the intent explicit, so it reaches only
        // the PushSdkService of this package.
        context.startService(new Intent(action).setClassName(context, PUSH_SERVICE)
                .putExtra("data", data).putExtra("isMi", isMi));
    }

    public static void sendBroadcast(Context context, String action, Map<String, String> args, boolean isMi) {
        Bundle data = new Bundle();
        // Each value goes in as a string under its own key; an empty map sends an empty Bundle.
        for (Map.Entry<String, String> entry : args.entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        sendBroadcast(context, action, data, isMi);
    }

    /** A received message; type is the channel it came through (1 Xiaomi, 2 JPush, 3 Getui). */
    public static void sendBroadcast(Context context, String action, QuavivikPushMessage msg, int type) {
        // isMi is derived from type and is true only for 1, so the message path and the Bundle
        // path give the service the same flag.
        context.startService(new Intent(action).setClassName(context, PUSH_SERVICE)
                .putExtra("data", msg).putExtra("msg_id", msg.getTrack()).putExtra("type", type)
                .putExtra("isMi", type == 1));
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the package manager can't find this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns the empty string on the same failure; versionName itself can still be null
            // when the manifest sets none.
            return "";
        }
    }

    public static String getAppVer(Context context) {
        return getVersionName(context);
    }

    public static int getAppVerCode(Context context) {
        return getVersionCode(context);
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** A meta-data value of the app's manifest, or null when it has none of that name. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. String.valueOf turns an
            // integer or boolean value into text, so 5 comes back as "5".
            return info.metaData == null || info.metaData.get(key) == null ? null : String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Intent createWebIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** For "luanch://package", the launcher intent of that package. */
    public static Intent createLaunchIntent(Context context, String action) throws PackageManager.NameNotFoundException {
        String packageName = action.substring("luanch://".length());
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package that is missing and a package with no launcher activity both end in
        // NameNotFoundException.
        if (intent == null) {
            throw new PackageManager.NameNotFoundException(packageName);
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The MD5 of the url in hex, a file name that stays the same for the same url. */
    public static String toFileName(String url) {
        try {
            // getBytes uses the platform charset, which is UTF-8 on Android, so the hash depends
            // only on the url's text.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            // Signum 1 reads the digest as a positive number, and %032x pads with leading zeros,
            // so the name is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // The fallback is the decimal String hash, which can be negative, so the name can then
            // start with a minus sign.
            return String.valueOf(url.hashCode());
        }
    }

    public static class ChannelHelper {

        /** The notification channel of the package, made on first use where the system has channels. */
        public static String getChannelId(Context context, String packageName) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Runs on every call. For an id that already exists, the system keeps the existing
                // channel instead of adding another.
                manager.createNotificationChannel(new NotificationChannel(packageName, packageName, NotificationManager.IMPORTANCE_DEFAULT));
            }
            return packageName;
        }
    }
}
