/*
 * Maps a slide lesson answer onto public fields by @Alias key, with its pages coming in under
 * "cms_data" as a LessonSlideList.
 */
package com.quavivik.hssubtask.slide.model;

import com.quavivik.hstask.api.model.Task;

import java.io.Serializable;

import app.core.Alias;

/**
 * A slide lesson subtask: its task, its group (title, picture), pages and whether it is done.
 */
public class LessonSlideSubTask implements Serializable {

    @Alias(name = "id")
    public String id;
    @Alias(name = "task")
    public Task task;
    @Alias(name = "group")
    public Group group;
    @Alias(name = "touchUrl")
    public String touchUrl;
    @Alias(name = "cms_data")
    public LessonSlideList cmsData;
    /** 2: complete. */
    @Alias(name = "status")
    public int status;

    /**
     * Only a status of exactly 2 counts as complete; any other value, including the 0 an unset int
     * keeps, reads as not complete.
     */
    public boolean isComplete() {
        return status == 2;
    }

    public static class Group implements Serializable {
        @Alias(name = "title")
        public String title;
        @Alias(name = "imageUrl")
        public String imageUrl;
    }
}
