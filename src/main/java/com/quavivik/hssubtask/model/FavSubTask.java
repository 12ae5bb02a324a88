/*
 * Holds one favourite as read from a list answer, with each field bound by @Alias to its key;
 * FavSubTaskList wraps a page of them. The subtask is typed with Object content, so its content is
 * not read as any particular kind, and the date stays the raw string the answer sends.
 */
package com.quavivik.hssubtask.model;

import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;

import java.io.Serializable;

import app.core.Alias;

/**
 * One favourite of the user: the subtask, its task, and when it was favoured.
 */
public class FavSubTask implements Serializable {

    @Alias(name = "task")
    private Task task;
    @Alias(name = "subtask")
    private SubTask<Object> subtask;
    @Alias(name = "imgUrl")
    private String imgUrl;
    @Alias(name = "title")
    private String title;
    @Alias(name = "createDate")
    private String createDate;

    public Task getTask() {
        return task;
    }

    public SubTask<Object> getSubtask() {
        return subtask;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateDate() {
        return createDate;
    }
}
