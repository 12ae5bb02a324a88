/*
 * Routes push-notification calls to one of three SDKs: MiPushClient on devices that isXiaomiDevice
 * matches, otherwise JPushInterface, the igexin PushManager, or both, chosen by the configured
 * default type. loadConfig stores that type both as the string defaultPushType and as the number
 * pushType, so it should run before alias, tag or registration calls. Alias and tag binding
 * dispatch on the string, while lookups of stored tags, aliases and registration ids dispatch on
 * the number. Tags and aliases are mirrored in PushPreferences, and addTags and removeTags rebuild
 * the whole tag set from that stored copy before resending it.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.quavivik.pushsdk.PushSdkProviderException;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.model.AliasSetReport;
import com.quavivik.pushsdk.receiver.JPushReceiver;
import com.quavivik.pushsdk.receiver.MiPushReceiver;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送服务门面实现
 */
public class PushFacade {

    /**
     * Replaced by loadConfig, set to null when that load fails, or replaced by setConfig; no other
     * method in this class reads it.
     */
    public static Properties properties;

    /**
     * Selects the SDK for alias and tag binding in the non-MiPush branches; its value matters only
     * if it is "jpush", "getui" or "all", since any other string matches no switch case and
     * nothing is bound.
     */
    private static String defaultPushType = "jpush";

    /**
     * Returns false only on an IOException from reading the raw resource. The default-type key
     * falls back to "jpush" when absent, and a value outside the three known cases leaves pushType
     * at its previous value.
     */
    public static boolean loadConfig(Context context, int rawRes) {
        try {
            properties = new Properties();
            properties.load(context.getResources().openRawResource(rawRes));
            defaultPushType = properties.getProperty("globe.pushsdk.default", "jpush");

            switch (defaultPushType) {
                case "jpush":
                    pushType = 1;
                    break;

                case "getui":
                    pushType = 2;
                    break;

                case "all":
                    pushType = 0;
                    break;
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            properties = null;
            return false;
        }
    }

    /**
     * Swaps in the given Properties without touching defaultPushType or pushType, so routing stays
     * as loadConfig or the field defaults left it.
     */
    public static boolean setConfig(Context context, Properties config) {
        if (config == null) {
            return false;
        }

        properties = config;
        return true;
    }

    /**
     * Registers a new JPushReceiver on the context, not the local broadcast manager, for four
     * JPush actions restricted to this package's category. Nothing keeps a reference to it, so it
     * cannot be unregistered through this class. Returns false without registering on devices
     * isXiaomiDevice matches.
     */
    public static boolean registerJPushReceiver(Context context) {
        if (isXiaomiDevice()) {
            return false;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.jpush.android.intent.REGISTRATION");
        intentFilter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intentFilter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        intentFilter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intentFilter.addCategory(context.getPackageName());
        context.registerReceiver(new JPushReceiver(), intentFilter);

        return true;
    }

    /**
     * A SecurityException from init is printed and swallowed, so true only means the device check
     * passed, not that JPush started.
     */
    public static boolean initJPush(Context context) {
        if (isXiaomiDevice()) {
            return false;
        }

        JPushInterface.setDebugMode(true);
        try {
            JPushInterface.init(context);
        } catch (SecurityException se) {
            se.printStackTrace();
        }

        return true;
    }

    /**
     * The receiver is registered with LocalBroadcastManager, so it only sees broadcasts sent
     * in-process through that manager.
     */
    public static boolean registerMiPushReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaomi.mipush.RECEIVE_MESSAGE");
        filter.addAction("com.xiaomi.mipush.ERROR");

        MiPushReceiver miPushReceiver = new MiPushReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(miPushReceiver, filter);
        return false;
    }

    /**
     * Uses LocalBroadcastManager with a single action; the caller supplies and owns the receiver.
     */
    @Deprecated
    public static void registerLegacyReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilterOld = new IntentFilter();
        intentFilterOld.addAction("com.quavivik.receive.PUSH_MESSAG");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilterOld);
    }

    /**
     * Registers the caller's receiver through the context for the four com.quavivik.pushsdk
     * actions, including the SET_SUCCESS action that setAlias broadcasts on failure; unregistering
     * is left to the caller.
     */
    public static void registerPushReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quavivik.pushsdk.receive.REGISTER_ID");
        intentFilter.addAction("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE");
        intentFilter.addAction("com.quavivik.pushsdk.receive.SET_SUCCESS");
        intentFilter.addAction("com.quavivik.pushsdk.receive.OPENED");

        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Unlike initJPush, this skips the device check and does not catch exceptions from init.
     */
    public static boolean initJPushWithDebug(Context context) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);

        return true;
    }

    public static boolean resumeJPush(Context context) {
        if (isXiaomiDevice()) {
            return false;
        }

        JPushInterface.onResume(context);
        return true;
    }

    public static boolean pauseJPush(Context context) {
        if (isXiaomiDevice()) {
            return false;
        }

        JPushInterface.onPause(context);
        return true;
    }

    /**
     * Pauses MiPush on matched devices and stops JPush otherwise; PushManager is never touched
     * here, and true is returned in either case.
     */
    public static boolean stopPush(Context context) {
        if (!isXiaomiDevice()) {
            JPushInterface.stopPush(context);
        } else {
            MiPushClient.pausePush(context, null);
        }

        return true;
    }

    public static boolean resumePush(Context context) {
        if (!isXiaomiDevice()) {
            JPushInterface.resumePush(context);
        } else {
            MiPushClient.resumePush(context, null);
        }

        return true;
    }

    /**
     * Has no effect on devices isXiaomiDevice matches, since only JPush receives the schedule.
     */
    public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
        if (!isXiaomiDevice()) {
            JPushInterface.setPushTime(context, days, startHour, endHour);
        }
    }

    public static void setSilenceTime(Context context, int startHour, int startMins,
                                      int endHour, int endMins) {

        if ((startHour < 0 && startHour > 23)
                || (endHour < 0 && endHour > 23)
                || (startMins < 0 && startMins > 59)
                || (endMins < 0 && endMins > 59)) {

            throw new IllegalArgumentException();
        }

        if (!isXiaomiDevice()) {
            JPushInterface.setSilenceTime(context, startHour, startMins, endHour, endMins);
        } else {
            MiPushClient.setAcceptTime(context, startHour, startMins, endHour, endMins, null);
        }
    }

    /**
     * An empty or null alias throws PushSdkProviderException before any work. On MiPush devices
     * every existing alias is unset synchronously here, before the delayed binding task runs.
     */
    public static void setAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) {
            throw new PushSdkProviderException("alias str is null");
        }

        if (isXiaomiDevice()) {
            for (String existingAlias : MiPushClient.getAllAlias(context)) {
                MiPushClient.unsetAlias(context, existingAlias, null);
            }
        }

        // Binding runs on a new Timer thread after 100 ms so the caller returns at once; the task
        // polls for a registration id because an alias cannot be bound before the SDK has
        // registered.
        new Timer().schedule(new TimerTask() {

            // Attempt counter shared across the loop. For example, if no id ever appears, attempts
            // 1 and 2 sleep 5 s each; attempt 3 broadcasts the failure, sleeps, and then the
            // condition 3 < 3 ends the loop.
            int limit = 0;

            @Override
            public void run() {
                // The SDKs receive this transformed value, while the raw alias is kept for
                // PushPreferences and the JPush callback.
                String alias_md5 = Md5Util2.Hasher.md5(alias);

                // Waits for a registration id, retrying up to three times
                while (limit++ < 3) {
                    String registrationId = getRegistrationId(context);
                    if (TextUtils.isEmpty(registrationId)) {

                        // The failure broadcast goes out only once, on the last attempt, with arg2
                        // "false" to mark the alias as not set.
                        if (limit == 3) {
                            Bundle extras = new Bundle();
                            extras.putString("type", "set_alias");
                            extras.putString("arg1", alias_md5);
                            extras.putString("arg2", "false");
                            DeviceInfo2.sendBroadcast(context, "com.quavivik.pushsdk.server.SET_SUCCESS", extras, isXiaomiDevice());
                        }

                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (isXiaomiDevice()) {
                            MiPushClient.setAlias(context, alias_md5, null);
                        } else {
                            switch (defaultPushType) {
                                case "jpush":
                                    bindJPushAlias(alias_md5, context, alias);
                                    break;

                                case "getui": {
                                    bindGetuiAlias(alias_md5, context, alias);
                                }
                                break;

                                case "all":
                                    bindJPushAlias(alias_md5, context, alias);
                                    bindGetuiAlias(alias_md5, context, alias);
                                    break;
                            }
                        }

                        // Leaves the retry loop after the first successful bind so no further
                        // sleep or attempt happens.
                        break;
                    }
                }
            }
        }, 100L);

    }

    /**
     * The boolean result from bindAlias is only logged. The raw alias is stored under
     * "getui_alias", which is where getAlias reads it when pushType is 2.
     */
    private static void bindGetuiAlias(String alias_md5, Context context, String alias) {
        boolean result = PushManager.getInstance().bindAlias(context, alias_md5);
        Logger5.d("ApplicationParticipant", "Getui Set Alias : " + result);
        PushPreferences.getInstance().putString("getui_alias", alias);
    }

    /**
     * The callback gets the raw alias while JPush receives the transformed one; any persistence
     * after the SDK replies is left to AliasTagCallback.
     */
    private static void bindJPushAlias(String alias_md5, Context context, String alias) {
        AliasTagCallback callback = new AliasTagCallback(context);
        callback.setAlias(alias);

        JPushInterface.setAlias(context, alias_md5, callback);
    }

    /**
     * Clears by binding an empty alias through JPush and unbinding with an empty alias through
     * PushManager; on MiPush devices it unsets every alias the SDK reports instead.
     */
    public static void clearAlias(Context context) {
        if (isXiaomiDevice()) {
            for (String existingAlias : MiPushClient.getAllAlias(context)) {
                MiPushClient.unsetAlias(context, existingAlias, null);
            }
        } else {
            switch (defaultPushType) {
                case "jpush":
                    bindJPushAlias("", context, "");
                    break;

                case "getui": {
                    PushManager.getInstance().unBindAlias(context, "", false);
                }
                break;

                case "all":
                    bindJPushAlias("", context, "");
                    PushManager.getInstance().unBindAlias(context, "", false);
                    break;
            }
        }
    }

    /**
     * On MiPush devices the first SDK alias is returned as is when encrypt is true, and otherwise
     * the stored "alias" preference is returned; with no SDK aliases the result is "". Elsewhere,
     * pushType 0 yields "" before hashing, and encrypt hashes whatever string was found, including
     * "".
     */
    public static String getAlias(Context context, boolean encrypt) {
        if (isXiaomiDevice()) {
            List<String> strings = MiPushClient.getAllAlias(context);
            if (strings != null && strings.size() > 0) {
                String alias = strings.get(0);
                if (encrypt && !TextUtils.isEmpty(alias)) {
                    return alias;
                }

                return PushPreferences.getInstance().getString("alias", "");
            }

            return "";
        }

        String alias = "";

        if (pushType == 1) {
            alias = PushPreferences.getInstance().getString("alias", "");
        } else if (pushType == 2) {
            alias = PushPreferences.getInstance().getString("getui_alias", "");
        }

        if (encrypt) {
            alias = Md5Util2.Hasher.md5(alias);
        }

        return alias;
    }

    /**
     * Merges the stored tag string with the comma-separated input and resends the whole union,
     * because the JPush and PushManager calls replace the tag set rather than add to it. For
     * example, stored "a,b" plus input "b,c" gives {a, b, c}.
     */
    public static boolean addTags(Context context, String tags) {
        if (TextUtils.isEmpty(tags)) {
            return false;
        }

        String registerTag = "";

        // pushType 0 ("all") reads the JPush copy under "tags", so "getui_tags" is consulted only
        // when pushType is 2.
        if (pushType == 1 || pushType == 0) {
            registerTag = PushPreferences.getInstance().getString("tags", "");
        } else if (pushType == 2) {
            registerTag = PushPreferences.getInstance().getString("getui_tags", "");
        }

        final HashSet<String> tagsSet = new HashSet<>();
        HashSet<String> registerSet = new HashSet<>();
        HashSet<String> tagSet = new HashSet<>();

        if (!TextUtils.isEmpty(registerTag)) {
            String[] array = registerTag.split(",");
            for (String it : array) {
                registerSet.add(it);
            }
        }

        String[] array = tags.split(",");
        for (String it : array) {
            tagSet.add(it);
        }

        tagsSet.clear();
        tagsSet.addAll(registerSet);
        tagsSet.addAll(tagSet);

        if (isXiaomiDevice()) {
            for (String tag : tagsSet) {
                MiPushClient.subscribe(context, tag, null);
            }
        } else {
            switch (defaultPushType) {
                case "jpush":
                    setJPushTags(context, tagsSet);
                    break;

                case "getui": {
                    setGetuiTags(context, tagsSet);
                }
                break;

                case "all":
                    setJPushTags(context, tagsSet);
                    setGetuiTags(context, tagsSet);
                    break;
            }

        }

        // Records the current app version alongside the tags; this happens only on the path that
        // actually sends tags.
        PushPreferences.getInstance().putString("version", DeviceInfo2.getVersion(context));
        registerSet.clear();
        tagSet.clear();
        return true;
    }

    /**
     * The timestamp string serves as the call's serial number. The joined list is stored under
     * "getui_tags" in HashSet iteration order, which can differ from the input order; the int
     * result is only logged.
     */
    private static void setGetuiTags(Context context, HashSet<String> tagsSet) {
        Tag[] tag = new Tag[tagsSet.size()];

        int index = 0;
        StringBuilder tagList = new StringBuilder();
        for (String tagInSet : tagsSet) {
            Tag tagSDK = new Tag();
            tagSDK.setName(tagInSet);
            tag[index] = tagSDK;

            // Prefixes a comma only for the second and later tags, giving "a,b,c" with no leading
            // separator.
            if (index != 0) {
                tagList.append(",");
            }
            tagList.append(tagInSet);
            index++;
        }

        int result = PushManager.getInstance().setTag(context, tag, System.currentTimeMillis() + "");
        Logger5.d("ApplicationParticipant", "Union Push GeTui Result: " + result);
        PushPreferences.getInstance().putString("getui_tags", tagList.toString());
    }

    /**
     * Tags JPush rejects are dropped by filterValidTags before both the callback and setTags, so
     * the callback sees exactly what was sent.
     */
    private static void setJPushTags(Context context, HashSet<String> tagsSet) {
        AliasTagCallback callback = new AliasTagCallback(context);
        Set<String> tagsValid = JPushInterface.filterValidTags(tagsSet);
        callback.setTags(tagsValid);

        JPushInterface.setTags(context, tagsValid, callback);
    }

    public static boolean addTagBuilder(Context context, TagBuilder tagBuilder) {
        return addTags(context, tagBuilder.build());
    }

    /**
     * A null argument throws, but an empty string is allowed; it splits to a single empty tag,
     * which matches no stored tag.
     */
    public static boolean removeTags(Context context, String tagsToBeRemoved) {
        if (tagsToBeRemoved == null) {
            throw new NullPointerException("The argument tags is null.");
        }

        String registerTag = "";

        if (pushType == 1 || pushType == 0) {
            registerTag = PushPreferences.getInstance().getString("tags", "");
        } else if (pushType == 2) {
            registerTag = PushPreferences.getInstance().getString("getui_tags", "");
        }

        final HashSet<String> tagsSet = new HashSet<>();
        HashSet<String> registerSet = new HashSet<>();
        HashSet<String> tagSet = new HashSet<>();

        if (!TextUtils.isEmpty(registerTag)) {
            String[] array = registerTag.split(",");
            for (String it : array) {
                registerSet.add(it);
            }
        }

        String[] array = tagsToBeRemoved.split(",");
        for (String it : array) {
            tagSet.add(it);
        }

        tagsSet.clear();
        tagsSet.addAll(registerSet);
        // Keeps stored tags not named for removal. For example, stored "a,b,c" minus "b" leaves
        // {a, c}, which is then sent as the complete set.
        tagsSet.removeAll(tagSet);

        if (isXiaomiDevice()) {
            for (String tag : tagsSet) {
                MiPushClient.unsubscribe(context, tag, null);
            }
        } else {
            switch (defaultPushType) {
                case "jpush":
                    setJPushTags(context, tagsSet);
                    break;

                case "getui": {
                    setGetuiTags(context, tagsSet);
                }
                break;

                case "all":
                    setJPushTags(context, tagsSet);
                    setGetuiTags(context, tagsSet);
                    break;
            }
        }

        registerSet.clear();
        tagSet.clear();

        return true;
    }

    public static boolean removeTagBuilder(Context context, TagBuilder tagBuilder) {
        return removeTags(context, tagBuilder.build());
    }

    /**
     * Returns the stored copy, not a live SDK query: "tags" for pushType 0 or 1, "getui_tags" for
     * 2, and "" for any other value.
     */
    public static String getTags() {
        if (pushType == 1 || pushType == 0) {
            return PushPreferences.getInstance().getString("tags", "");
        } else if (pushType == 2) {
            return PushPreferences.getInstance().getString("getui_tags", "");
        } else {
            return "";
        }
    }

    public static void setLatestNotificationNumber(Context context, int maxNumber) {
        if (!isXiaomiDevice()) {
            JPushInterface.setLatestNotificationNumber(context, maxNumber);
        }
    }

    /**
     * Token is the hasher applied to deviceID + alias_md5, or deviceID + package name when the
     * alias is empty. Any exception during building or sending is printed and swallowed, so
     * callers get no failure signal.
     */
    public static void reportAliasSet(Context context, String alias_md5, String reportType) {
        try {
            String deviceID = AppInfo2.getDeviceId(context);
            AliasSetReport aliasSetReport = new AliasSetReport();
            aliasSetReport.setAlias(alias_md5);
            aliasSetReport.setAppId(context.getPackageName());
            aliasSetReport.setDeviceId(deviceID);
            aliasSetReport.setOsType(isXiaomiDevice() ?
                    AliasSetReport.OsType.MIUI : AliasSetReport.OsType.ANDROID);
            String tags = getTags();
            aliasSetReport.addTags(tags, ",");
            String registrationId = getRegistrationId(context);
            aliasSetReport.setRegistrationId(registrationId);
            aliasSetReport.setReportType(reportType);

            if (!TextUtils.isEmpty(alias_md5)) {
                aliasSetReport.setToken(Md5Util2.Hasher.md5(deviceID + alias_md5));
            } else {
                aliasSetReport.setToken(Md5Util2.Hasher.md5(deviceID + context.getPackageName()));
            }

            PushAnalytics.sendAliasSet(aliasSetReport);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void reportAnalytic(Context context, AnalyticType analyticType, String packageName,
                                      String id, String alias_md5, int lessonId,
                                      int lessonLength, String message) {
        PushAnalytics.sendAnalytic(context, analyticType, packageName, id, alias_md5, lessonId, lessonLength, message);
    }

    /**
     * On MiPush devices the MiPush id always wins. Otherwise pushType 0 or 1 uses the JPush id and
     * 2 uses the PushManager client id; setAlias polls this until it is non-empty.
     */
    public static String getRegistrationId(Context context) {
        if (isXiaomiDevice()) {
            return MiPushClient.getRegId(context);
        }

        if (pushType == 1 || pushType == 0) {
            return JPushInterface.getRegistrationID(context);
        } else if (pushType == 2) {
            return PushManager.getInstance().getClientid(context);
        }

        return "";
    }

    /**
     * Recomputed on every call from lowercased Build.MODEL prefixes "mi", "hm" or "red", then a
     * Build.BRAND prefix "xiaomi"; any model starting with those letters routes to MiPush.
     */
    public static boolean isXiaomiDevice() {
        final String model = android.os.Build.MODEL.toLowerCase();

        if (model.startsWith("mi")) {
            return true;
        }

        if (model.startsWith("hm")) {
            return true;
        }

        if (model.startsWith("red")) {
            return true;
        }

        final String manufacturer = Build.BRAND.toLowerCase();
        return manufacturer.startsWith("xiaomi");
    }

    public static void setMuted(boolean status) {
        PushPreferences.getInstance().putBoolean("mute", status);
    }

    public static void setUserId(String userId) {
        PushPreferences.getInstance().putString("user_id", userId);
    }

    public static String getUserId() {
        return PushPreferences.getInstance().getString("user_id", "");
    }

    /**
     * 1 for "jpush", 2 for "getui", 0 for "all"; 0 is also the value before loadConfig runs, even
     * though defaultPushType then defaults to "jpush".
     */
    private static int pushType;

    /**
     * Builds the comma-separated string consumed by addTagBuilder and removeTagBuilder.
     */
    public static class TagBuilder {
        private StringBuilder builder;

        public TagBuilder() {
            builder = new StringBuilder();
        }

        /**
         * Empty or null arguments are skipped, so fewer than six tags may be appended.
         */
        public final TagBuilder appendTags(String one, String two, String three,
                                           String four, String five, String six) {
            appendTag(one);
            appendTag(two);
            appendTag(three);
            appendTag(four);
            appendTag(five);
            appendTag(six);

            return this;
        }

        /**
         * Dots become underscores before appending, e.g. "v1.2" becomes "v1_2".
         */
        private void appendTag(String tag) {
            if (!TextUtils.isEmpty(tag)) {
                if (tag.contains(".")) {
                    tag = tag.replace(".", "_");
                }

                append(tag);
            }
        }

        /**
         * A comma is added only when the builder already holds text, so the first tag has no
         * leading separator.
         */
        public TagBuilder append(String tag) {
            if (builder.length() > 0) {
                builder.append(",");
            }

            builder.append(tag);
            return this;
        }

        /**
         * Joins the given tags with commas and skips the empty check and dot replacement that
         * appendTag applies.
         */
        public TagBuilder appendAll(String... tags) {
            final int len = tags.length;
            for (int i = 0; i < len; i++) {
                builder.append(tags[i]);
                if (i != len - 1) {
                    builder.append(",");
                }
            }

            return this;
        }

        public String build() {
            return builder.toString();
        }
    }

    public static class EmptyHolder {
    }
}
