/*
 * Reads the data part of a news detail answer: the subtask under "subtask" and the task list under
 * "recommendTasks". That list starts empty rather than null.
 */
package com.quavivik.hssubtask.news.model;

import com.quavivik.hstask.api.model.Task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * A news subtask with the tasks recommended under it.
 */
public class NewsSubTaskDetailData implements Serializable {

    @Alias(name = "subtask")
    private NewsSubTask subtask;

    @Alias(name = "recommendTasks")
    private List<Task> recommendTasks = new ArrayList<>();

    public NewsSubTask getSubtask() {
        return subtask;
    }

    public List<Task> getRecommendTasks() {
        return recommendTasks;
    }
}
