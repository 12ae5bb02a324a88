/*
 * Stand-in for cn.jpush.android.api.JPushInterface of the JPush SDK, which no registry serves. Only the
 * members the app calls. It never connects to a push server: init hands out a registration id (made on the
 * device, kept for the process) and reports it to the app's receiver with ACTION_REGISTRATION_ID; an alias
 * or tags set are answered at once with success (0).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static String registrationId;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        synchronized (JPushInterface.class) {
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            }
        }
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).addCategory(context.getPackageName())
                .setPackage(context.getPackageName()).putExtra(EXTRA_REGISTRATION_ID, registrationId));
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Does nothing in this stub, unlike JPush, which stops push delivery until resumePush is
     * called.
     */
    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
    }

    /**
     * Ignored here, while JPush keeps at most maxNum of its notifications in the status bar.
     */
    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    /** The id handed out by init, null before. */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    /**
     * Calls back at once on the calling thread, unlike JPush, which answers only after its server
     * replies and may give an error code.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, null);
        }
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }

    /** The tags of letters, digits, '_', '@', '!', '#', '$', '&', '*', '+', '=', '.', '|' and CJK, up to 40 characters. */
    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<>();
        if (tags != null) {
            for (String tag : tags) {
                if (tag != null && tag.matches("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]{1,40}$")) {
                    valid.add(tag);
                }
            }
        }
        return valid;
    }
}
