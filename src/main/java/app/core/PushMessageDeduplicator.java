/*
 * Tells whether a push message id was already seen for a package. It keeps the 25 most recent ids
 * per package in a static map and mirrors them as a comma-joined string in the "push_message_ids"
 * preferences. One lock serializes every check.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.push.service.XMPushService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class PushMessageDeduplicator {
    private static Object LOCK = new Object();
    /**
     * A package's queue is loaded from preferences on its first lookup in this process, then
     * served from memory.
     */
    private static Map<String, Queue<String>> recentMessageIds = new HashMap<String, Queue<String>>();

    /**
     * if messageId is duplicate, then return true
     * else remember messageId, return false
     */
    public static boolean isDuplicateMessage(XMPushService pushService, String packageName, String messageId) {
        synchronized (LOCK) {
            SharedPreferences prefs = pushService.getSharedPreferences("push_message_ids", Context.MODE_PRIVATE);

            Queue<String> messageIdList = recentMessageIds.get(packageName);
            if (messageIdList == null) {
                String[] remembered = prefs.getString(packageName, "").split(",");
                messageIdList = new LinkedList<String>();
                for (String messageIdItem : remembered) {
                    messageIdList.add(messageIdItem);
                }
                recentMessageIds.put(packageName, messageIdList);
            }

            if (!messageIdList.contains(messageId)) {
                messageIdList.add(messageId);
                // Caps the list at 25 ids: adding a 26th drops the oldest with poll.
                if (messageIdList.size() > 25) {
                    messageIdList.poll();
                }

                String newIdListString = StringUtils2.join(messageIdList, ",");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(packageName, newIdListString);
                // commit writes synchronously while the lock is held, so the stored list never
                // lags behind the in-memory one.
                editor.commit();

                return false;
            }
        }

        // A duplicate returns true without changing memory or storage.
        return true;
    }
}
