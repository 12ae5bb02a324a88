package com.quavivik.hssubtask.model;

import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskSection;
import com.quavivik.hstask.api.model.TaskType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * A subtask as the v2 paths send it: with its task, section, content (cms data) and media files.
 */
public class BaseSubtaskV2<T> implements Serializable {

    @Alias(name = "id")
    private String id;
    @Alias(name = "title")
    private String title;
    @Alias(name = "task")
    private Task task;
    @Alias(name = "section")
    private TaskSection section;
    @Alias(name = "type")
    private TaskType type;
    @Alias(name = "favorited")
    private boolean favorited;
    @Alias(name = "touchUrl")
    private String touchUrl;
    @Alias(name = "cms_data")
    private T cmsData;
    @Alias(name = "cms_media")
    private List<CmsMediaEntity> cmsMedia = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Task getTask() {
        return task;
    }

    public TaskSection getSection() {
        return section;
    }

    public TaskType getType() {
        return type;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public String getTouchUrl() {
        return touchUrl;
    }

    public T getCmsData() {
        return cmsData;
    }

    public List<CmsMediaEntity> getCmsMedia() {
        return cmsMedia;
    }

    /** One media file of the subtask (audio, picture) with its size in bytes. */
    public static class CmsMediaEntity implements Serializable {
        @Alias(name = "url")
        private String url;
        @Alias(name = "size")
        private long size;

        public String getUrl() {
            return url;
        }

        public long getSize() {
            return size;
        }
    }
}
