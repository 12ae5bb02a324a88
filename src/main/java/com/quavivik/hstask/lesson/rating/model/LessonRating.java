/*
 * Adds an author and a last-change date, kept as the raw string, to a Rating. Nothing here sets
 * them, so both stay null unless filled from outside.
 */
package com.quavivik.hstask.lesson.rating.model;

import com.quavivik.hsrating.model.Rating;
import com.quavivik.hstask.api.model.TaskCreator;

/**
 * A rating of a lesson with its author and the time it was last changed.
 */
public class LessonRating extends Rating {
    private TaskCreator creator;
    private String lastUpdateDate;

    public TaskCreator getCreator() {
        return creator;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }
}
