/*
 * Keeps, per topic, a list of ae items used as a stack: addEvent appends and removeLastEvent pops
 * from the end. When persistence is enabled, each add or remove first loads the topic from
 * SharedPreferences obtained through UmengConfigPrefs if it is not already in memory. Afterwards
 * the operation writes the topic back, serialized and cut to its four newest entries.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import u.aly.ae;

public class EventSnapshotCache {
    private final String snapshotName = "umeng_event_snapshot";
    /**
     * Off by default, so events live only in memory until setPersistEnabled(true) is called.
     */
    private boolean persistEnabled = false;
    private SharedPreferences prefs;
    private Map<String, ArrayList<ae>> eventMap = new HashMap<String, ArrayList<ae>>();

    public EventSnapshotCache(Context context) {
        prefs = UmengConfigPrefs.getPreferences(context, snapshotName);
    }

    public void setPersistEnabled(boolean persistEnabled) {
        this.persistEnabled = persistEnabled;
    }

    /**
     * Reads memory only, so a topic stored in preferences but not loaded yet counts as 0.
     */
    public int countEvents(String topic) {
        if (eventMap.containsKey(topic))
            return eventMap.get(topic).size();
        else
            return 0;
    }

    public void addEvent(String topic, ae event) {
        if (persistEnabled) {
            loadFromPrefs(topic);
        }

        if (eventMap.containsKey(topic)) {
            eventMap.get(topic).add(event);
        } else {
            ArrayList<ae> list = new ArrayList<ae>();
            list.add(event);
            eventMap.put(topic, list);
        }

        if (persistEnabled) {
            saveToPrefs(topic);
        }
    }

    public ae removeLastEvent(String topic) {
        if (persistEnabled) {
            loadFromPrefs(topic);
        }

        ae result = null;
        if (eventMap.containsKey(topic)) {
            ArrayList<ae> list = eventMap.get(topic);
            // An empty or unknown topic returns null.
            if (list.size() > 0)
                result = list.remove(list.size() - 1);
        }

        if (persistEnabled) {
            // Saves even when nothing was removed; for a topic not in memory the value written is
            // null, which removes the key.
            saveToPrefs(topic);
        }

        return result;
    }

    private void saveToPrefs(String topic) {
        String data = null;
        if (eventMap.containsKey(topic)) {
            ArrayList<ae> list = eventMap.get(topic);
            // keep only the four most recent events
            while (list.size() > 4) {
                list.remove(0);
            }
            data = ObjectSerializer.serialize(list);
        }
        // commit() writes synchronously on the calling thread.
        prefs.edit().putString(topic, data).commit();
    }

    private boolean loadFromPrefs(String topic) {
        // Memory wins: once a topic is loaded, stored data is never re-read for it.
        if (eventMap.containsKey(topic))
            return true;

        String data = prefs.getString(topic, null);
        if (data != null) {
            ArrayList<ae> list = (ArrayList<ae>) ObjectSerializer.deserialize(data);
            // A failed deserialization leaves the topic absent, so addEvent starts a fresh list
            // that then overwrites the stored data.
            if (list != null) {
                eventMap.put(topic, list);
                return true;
            }
        }

        return false;
    }
}
