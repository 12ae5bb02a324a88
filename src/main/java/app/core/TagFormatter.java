/*
 * Looks up tags by category and joins tag titles into text. Both accept a null list and skip null
 * entries. Lookups never return null: a missing category yields a new empty TaskTag.
 */
package app.core;

import com.quavivik.hstask.api.model.TaskTag;

import java.util.List;

/**
 * A course's tags carry its type (category "type": title, icon, template) and its level
 * (category "level"); this finds them and writes the tags as a line of text.
 */
public class TagFormatter {
    public static final String CATEGORY_TYPE = "type";
    public static final String CATEGORY_LEVEL = "level";

    /** The type tag, or an empty tag when there is none. */
    public static TaskTag findType(List<TaskTag> tags) {
        return find(tags, CATEGORY_TYPE);
    }

    /** The level tag, or an empty tag when there is none. */
    public static TaskTag findLevel(List<TaskTag> tags) {
        return find(tags, CATEGORY_LEVEL);
    }

    /**
     * Returns the first tag whose category matches exactly, case included. Calling equals on the
     * category argument lets a tag with a null category be skipped without a NullPointerException.
     */
    private static TaskTag find(List<TaskTag> tags, String category) {
        if (tags != null) {
            for (TaskTag tag : tags) {
                if (tag != null && category.equals(tag.getCategory())) {
                    return tag;
                }
            }
        }
        return new TaskTag();
    }

    /** The tags' titles separated by spaces; defaultText when there are none. */
    public static String format(List<TaskTag> tags, String defaultText) {
        StringBuilder text = new StringBuilder();
        if (tags != null) {
            for (TaskTag tag : tags) {
                // Null and empty titles are skipped and add no separator, so titles A, null,
                // empty, B give "A B".
                if (tag != null && tag.getTitle() != null && !tag.getTitle().isEmpty()) {
                    if (text.length() > 0) {
                        text.append(' ');
                    }
                    text.append(tag.getTitle());
                }
            }
        }
        // defaultText comes back as given, even null.
        return text.length() > 0 ? text.toString() : defaultText;
    }
}
