/*
 * Persists pairs of task id and last update date in a private SharedPreferences file, opened
 * through the app-wide context on each call. update and its alias record write one pair, and
 * getAll reads every pair back as strings.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.hstask.api.model.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * The last update date of each subscribed task that the user has seen, by task id. The home list
 * shows a badge on a task whose date is later than the one kept here.
 */
public final class LatestTimeStore {

    public static final LatestTimeStore INSTANCE = new LatestTimeStore();
    /**
     * A second name for the same object; both fields point to one instance.
     */
    public static final LatestTimeStore instance = INSTANCE;

    private static final String PREFS_NAME = "task_latest_time";

    private LatestTimeStore() {
    }

    private SharedPreferences preferences() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Keeps the task's current last update date. */
    public void update(Task task) {
        if (task != null && task.getID() != null) {
            // commit writes synchronously on the calling thread; a later update for the same id
            // overwrites the earlier date, and a null date removes the entry.
            preferences().edit().putString(task.getID(), task.getLastUpdateDate()).commit();
        }
    }

    public void record(Task task) {
        update(task);
    }

    public HashMap<String, String> getAll() {
        HashMap<String, String> all = new HashMap<>();
        // Copies into a new map, so changing the result never touches the stored file; each value
        // goes through String.valueOf.
        for (Map.Entry<String, ?> entry : preferences().getAll().entrySet()) {
            all.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return all;
    }
}
