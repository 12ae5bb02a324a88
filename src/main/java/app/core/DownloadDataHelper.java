/*
 * Every call loads the whole JSON list from preferences into a LinkedHashMap keyed
 * "taskId/subtaskId", changes the map and writes the whole list back. The stored order is
 * therefore the order in which items were first added. All public methods are synchronized on the
 * class, so one load-change-save cannot overlap another within the process. Readers get fresh
 * lists and items, so changing what is returned leaves the store as it is.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.hsinterface.download.DownloadItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * The store of the download items: kept as JSON in the app's preferences, so that the queue, the
 * states and the downloaded subtasks outlive the process. Items are keyed by task and subtask id.
 */
public final class DownloadDataHelper {

    private static final String PREFS = "hs_download_items";
    private static final String KEY_ITEMS = "items";
    private static final Gson GSON = new Gson();

    private DownloadDataHelper() {
    }

    public static synchronized List<DownloadItem> getAllDownloadItems() {
        return new ArrayList<>(load().values());
    }

    public static synchronized void addItems(List<DownloadItem> items) {
        updateItems(items);
    }

    public static synchronized void updateItem(DownloadItem item) {
        Map<String, DownloadItem> all = load();
        // Putting a key that is already present replaces the item but keeps its place in the map,
        // so an update does not move the item to the end of the stored list.
        all.put(key(item.getTaskId(), item.getSubtaskId()), item);
        save(all);
    }

    public static synchronized void updateItems(List<DownloadItem> items) {
        Map<String, DownloadItem> all = load();
        for (DownloadItem item : items) {
            all.put(key(item.getTaskId(), item.getSubtaskId()), item);
        }
        save(all);
    }

    public static synchronized void deleteItems(List<Pair<String, String>> ids) {
        Map<String, DownloadItem> all = load();
        for (Pair<String, String> id : ids) {
            // Each pair is (task id, subtask id); a pair with no stored item changes nothing.
            all.remove(key(id.getFirst(), id.getSecond()));
        }
        save(all);
    }

    public static synchronized List<DownloadItem> getDownloadItemsOfTask(String taskId) {
        List<DownloadItem> items = new ArrayList<>();
        for (DownloadItem item : load().values()) {
            // A null taskId matches no item and gives an empty list.
            if (taskId != null && taskId.equals(item.getTaskId())) {
                items.add(item);
            }
        }
        return items;
    }

    /** One item per task (its first subtask), in the order the tasks were first queued. */
    public static synchronized List<DownloadItem> getDownloadTasks() {
        Map<String, DownloadItem> tasks = new LinkedHashMap<>();
        for (DownloadItem item : load().values()) {
            // The first item met for a task wins. For example, stored t1/a, t2/a, t1/b gives t1/a
            // and then t2/a.
            if (!tasks.containsKey(item.getTaskId())) {
                tasks.put(item.getTaskId(), item);
            }
        }
        return new ArrayList<>(tasks.values());
    }

    private static String key(String taskId, String subtaskId) {
        // Task "t1" with subtask "s2" gives "t1/s2".
        return taskId + "/" + subtaskId;
    }

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Map<String, DownloadItem> load() {
        // When nothing is stored yet, load returns an empty map. Otherwise the JSON list is read
        // back into items and keyed again in its stored order.
        String json = prefs().getString(KEY_ITEMS, null);
        Map<String, DownloadItem> all = new LinkedHashMap<>();
        if (json != null) {
            List<DownloadItem> items = GSON.fromJson(json, new TypeToken<List<DownloadItem>>() { }.getType());
            for (DownloadItem item : items) {
                all.put(key(item.getTaskId(), item.getSubtaskId()), item);
            }
        }
        return all;
    }

    private static void save(Map<String, DownloadItem> all) {
        // apply() updates the in-memory preferences at once and writes to disk later, so the next
        // load in this process already sees the change.
        prefs().edit().putString(KEY_ITEMS, GSON.toJson(new ArrayList<>(all.values()))).apply();
    }
}
