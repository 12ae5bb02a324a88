/*
 * Receives Xiaomi MiPush callbacks. Pass-through messages are counted in analytics and parsed
 * either from JSON content or from the title, description and extra map, each path with its own
 * version rule, and then rebroadcast. Successful command results for register, alias and topic
 * changes are forwarded through notifyResult. Topic changes also keep a comma-separated "tags"
 * preference in step.
 */
package com.quavivik.pushsdk.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.model.QuavivikPushMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.DeviceInfo2;
import app.core.Logger5;
import app.core.PushAnalytics;
import app.core.PushFacade;
import app.core.PushMessageParser;
import app.core.PushPreferences;

/**
 * <p>
 * MiPush 接收
 * </p>
 */
public class MiPushReceiver extends PushMessageReceiver {

    private final String tag = "MiPushReceiver";

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        Logger5.logInfo(tag, "onMessageReceive");

        // 只处理透传消息
        if (message.getPassThrough() != 1) {
            return;
        }
        PushAnalytics.sendAnalytic(context, AnalyticType.MESSAGE_XIAOMI, PushFacade.getUserId(), "activity", "", 0, 0, "");

        Logger5.logInfo(tag, "" + message.toString());

        String json = message.getContent();
        Logger5.logDebug(tag, json);

        // Content starting with "{" is taken as a full JSON message; anything else falls back to
        // the extra map, and a null map drops the message.
        if (!TextUtils.isEmpty(json) && json.startsWith("{")) {
            PushMessageParser parser = new PushMessageParser();
            com.quavivik.pushsdk.model.QuavivikPushMessage msg = parser.parseJson(json);
            // As in the other receivers, an unparseable version code stays 0 and so passes the
            // not-above-app-version check.
            int versionCode = 0;
            try {
                versionCode = Integer.parseInt(msg.getVersionCode());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int selfCode = DeviceInfo2.getVersionCode(context);
            if (versionCode <= selfCode) {
                DeviceInfo2.sendBroadcast(context, "com.quavivik.pushsdk.server.MESSAGE_RECEIVE", msg, 1);
            }
        } else {
            Map<String, String> extra = message.getExtra();
            if (null == extra) return;

            PushMessageParser parser = new PushMessageParser();
            com.quavivik.pushsdk.model.QuavivikPushMessage msg = parser.parseMap(message.getTitle(), message.getDescription(), extra);

            // 根据版本来处理
            if (msg.getVersionCode() == null) return;
            // The map path needs an exact string match with the version name followed by the
            // version code, e.g. name "1.2.0" and code 12 give "1.2.012"; a plain "12" would not
            // match.
            String versionCode = DeviceInfo2.getVersionName(context) + DeviceInfo2.getVersionCode(context);
            if (msg.getVersionCode().equals(versionCode)) {
                DeviceInfo2.sendBroadcast(context, "com.quavivik.pushsdk.server.MESSAGE_RECEIVE", msg, 1);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();

        Logger5.logDebug(tag, "onCommandResult--" + command + "|" + message.getResultCode());

        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list gives null for the first or second argument instead of
        // throwing.
        String cmdArg1 = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        String cmdArg2 = (arguments != null && arguments.size() > 1) ? arguments.get(1) : null;

        if ("register".equals(command)) {
            // Each command is forwarded only when its result code is 0; non-zero results are
            // logged above and otherwise ignored.
            if (message.getResultCode() == 0L) {
                notifyResult(context, "register", cmdArg1, cmdArg2);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                notifyResult(context, "set_alias", cmdArg1, "true");
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                notifyResult(context, "unset_alias", cmdArg1, "true");
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Appends without a duplicate check, so starting from an empty value, subscribing
                // "news" stores ",news" with a leading empty element.
                String topics = PushPreferences.getInstance().getString("tags", "");
                PushPreferences.getInstance().putString("tags", topics + "," + cmdArg1);
                notifyResult(context, "set_topic", cmdArg1, "true");
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                String topics = PushPreferences.getInstance().getString("tags", "");
                // 先把字符串集合化，然后删除指定的元素，再集合化
                Set<String> remainingTopics = new HashSet<String>();
                Set<String> storedTopics = new HashSet<String>();
                Set<String> removedTopics = new HashSet<String>();
                String[] str = topics.split(",");
                // Inside these loops "tag" is the topic string and shadows the log tag field.
                for (String tag : str)
                    storedTopics.add(tag);
                removedTopics.add(cmdArg1);
                remainingTopics.clear();
                remainingTopics.addAll(storedTopics);
                remainingTopics.removeAll(removedTopics);
                // 对集合进行化字符串输出
                int size = 0;
                StringBuilder sb = new StringBuilder();
                for (String tag : remainingTopics) {
                    if (size != 0) sb.append(",");
                    sb.append(tag);
                    size++;
                }
                PushPreferences.getInstance().putString("tags", sb.toString());

                notifyResult(context, "unset_topic", cmdArg1, "true");
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        }
    }

    /**
     * Reports each success as a map whose arg2 is never null; only "register" uses the REGISTER_ID
     * action, and every other type goes to SET_SUCCESS.
     */
    private void notifyResult(Context context, String type, String arg1, String arg2) {
        // 一旦接收到提示信息，立刻回调给用户
        Logger5.logInfo(tag, "type:" + type + ", arg1:" + arg1 + (TextUtils.isEmpty(arg2) ? "" : (", arg2" + arg2)));

        Map<String, String> args = new HashMap<String, String>();
        args.put("type", type);
        args.put("arg1", arg1);
        args.put("arg2", (TextUtils.isEmpty(arg2)) ? "" : arg2);
        DeviceInfo2.sendBroadcast(context, "register".equals(type) ? "com.quavivik.pushsdk.server.REGISTER_ID" : "com.quavivik.pushsdk.server.SET_SUCCESS", args, true);
    }

}
