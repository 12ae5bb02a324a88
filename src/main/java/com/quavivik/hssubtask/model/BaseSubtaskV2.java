/*
 * Extends the shared subtask model with two fields read by key through @Alias: the owning task and
 * the list of media files. The media list starts as an empty list rather than null, so a subtask
 * read without that key still gives a list to loop over.
 */
package com.quavivik.hssubtask.model;

import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * A subtask as the v2 paths send it: with its task and its media files besides the content.
 */
public class BaseSubtaskV2<T> extends SubTask<T> {

    @Alias(name = "task")
    private Task task;
    @Alias(name = "cms_media")
    private List<CmsMediaEntity> cmsMedia = new ArrayList<>();

    public Task getTask() {
        return task;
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
