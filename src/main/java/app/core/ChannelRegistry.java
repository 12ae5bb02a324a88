/*
 * Keeps a static, process-wide map from channel key to ShareInfo2: register stores an entry, and
 * find returns it or null.
 */
package app.core;

import java.util.HashMap;

public class ChannelRegistry {
    private static HashMap<String, ShareInfo2> registry = new HashMap<>();

    public static void register(String channel, String title, String desc, String extra) {

        if (registry != null) {
            // A repeated channel replaces the earlier entry.
            registry.put(channel, new ShareInfo2(channel, title, desc, extra));
        }
    }

    public static ShareInfo2 find(String channel) {
        if (registry != null) {
            return registry.get(channel);
        }
        return null;
    }
}
