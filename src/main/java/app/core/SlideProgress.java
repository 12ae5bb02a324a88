/*
 * Keeps two ints per lesson in the private preferences file "slide_progress". The keys are built
 * from the two ids, so task "t1" with subtask "s2" uses "t1_s2_page" and "t1_s2_total". A null id
 * becomes the text "null" in the key. The file is reached through AppContext, so its context must
 * be set before any of these calls.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Pair;

/**
 * The card a slide lesson was left on (1-based) and its card count, kept per task and subtask.
 */
public final class SlideProgress {

    private static final String PREFS = "slide_progress";

    private SlideProgress() {
    }

    /** The saved (page, total); (0, 0) when none is saved. */
    public static Pair<Integer, Integer> getProgress(String taskId, String subtaskId) {
        SharedPreferences prefs = prefs();
        String key = key(taskId, subtaskId);
        // Each value falls back to 0 by itself, so a page saved without a total would read back as
        // (page, 0).
        return new Pair<>(prefs.getInt(key + "_page", 0), prefs.getInt(key + "_total", 0));
    }

    public static void saveProgress(String taskId, String subtaskId, int page, int total) {
        String key = key(taskId, subtaskId);
        // Both values go in one editor and one apply, so page and total always change together.
        prefs().edit().putInt(key + "_page", page).putInt(key + "_total", total).apply();
    }

    public static void clearProgress(String taskId, String subtaskId) {
        String key = key(taskId, subtaskId);
        // After removal, getProgress returns its defaults again.
        prefs().edit().remove(key + "_page").remove(key + "_total").apply();
    }

    private static String key(String taskId, String subtaskId) {
        return taskId + "_" + subtaskId;
    }

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
