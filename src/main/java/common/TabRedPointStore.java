/*
 * Persists, per lesson and linked tab, whether the tab was opened, to drive its red point. The
 * flags live in preferences under keys built from the task id and the tab's link URL.
 */
package common;

import com.quavivik.hstask.api.model.TaskCardTab;

import app.core.LegacyPreferences;

/**
 * The red point on a lesson card's linked tab: shown until the tab of that lesson was opened once.
 */
public final class TabRedPointStore {

    public static final TabRedPointStore INSTANCE = new TabRedPointStore();

    private TabRedPointStore() {
    }

    public boolean shouldShow(String taskId, TaskCardTab tab) {
        // Default false means the point shows until markShown writes true for that key.
        return !LegacyPreferences.getBoolean(key(taskId, tab), false);
    }

    public void markShown(String taskId, TaskCardTab tab) {
        LegacyPreferences.putBoolean(key(taskId, tab), true);
    }

    private static String key(String taskId, TaskCardTab tab) {
        // For example, task "t1" gives "lesson_card_tab_shown_t1_" followed by the tab's link URL.
        // Two tabs with the same link share one flag.
        return "lesson_card_tab_shown_" + taskId + "_" + tab.getLinkUrl();
    }
}
