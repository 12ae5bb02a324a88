/*
 * A single shared map from each open activity to its tag. Every access is synchronized, so calls
 * from any thread see one consistent map.
 */
package app.core;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The tag each open web page screen goes by (set when it opens, dropped when it closes).
 */
public class ActivityTagStore {
    private static final ActivityTagStore INSTANCE = new ActivityTagStore();

    /**
     * Weak keys let a destroyed activity that was never removed be collected, and its tag goes
     * with it.
     */
    private final Map<Activity, String> tags = new WeakHashMap<Activity, String>();

    public static ActivityTagStore getInstance() {
        return INSTANCE;
    }

    public synchronized void setActivityTag(Activity activity, String tag) {
        tags.put(activity, tag);
    }

    public synchronized String getActivityTag(Activity activity) {
        return tags.get(activity);
    }

    public synchronized void removeActivityTag(Activity activity) {
        tags.remove(activity);
    }
}
