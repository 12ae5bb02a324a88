/*
 * Tracks, per task and tab, the link URL last stored in preferences, so a red dot can mark a tab
 * whose link is new or has changed. saveTab records the tab's current URL and needShowRedPoint
 * compares the stored URL with it. Both do nothing for a null task id, and then no dot is shown.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import android.text.TextUtils;

import com.quavivik.hstask.api.model.TaskCardTab;

import org.jetbrains.annotations.Nullable;

public final class LessonCardTabHelper {
    public static final LessonCardTabHelper INSTANCE = new LessonCardTabHelper();
    private static final String PREF_PREFIX_KEY = "LESSON_CARD_TAB";

    private LessonCardTabHelper() {
        super();
    }

    public final void saveTab(@Nullable String taskId, @NotNull TaskCardTab tab) {
        if (taskId != null) {
            PreferenceHelper.INSTANCE.saveString(this.buildPrefKey(taskId, tab), tab.getLinkUrl(), false);
        }
    }

    public final boolean needShowRedPoint(@Nullable String taskId, @NotNull TaskCardTab tab) {
        boolean showRedPoint;
        if (taskId != null) {
            String oldLinkUrl = PreferenceHelper.INSTANCE.getString(this.buildPrefKey(taskId, tab), "", false);
            // An empty stored value, the default when nothing was saved, shows the dot. Otherwise
            // the dot shows only when the stored URL differs from the tab's current one.
            showRedPoint = TextUtils.isEmpty(oldLinkUrl) || !TextUtils.equals(oldLinkUrl, tab.getLinkUrl());
        } else {
            showRedPoint = false;
        }

        return showRedPoint;
    }

    // Key is unique per task and tab index
    private final String buildPrefKey(String taskId, TaskCardTab tab) {
        return PREF_PREFIX_KEY + "_" + taskId + "_" + tab.getIndex();
    }
}
