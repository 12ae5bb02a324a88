/*
 * Serializable bundle of one Task, a list of recommended Tasks and a ListeningSubTask, each set
 * and read on its own through plain accessors.
 */
package com.quavivik.normandy.data.apimodel.task.listening;

import com.quavivik.hstask.api.model.Task;

import java.io.Serializable;
import java.util.List;


public class ListeningSubTaskDetail implements Serializable {

    private Task task;

    /**
     * Stored by reference; it stays null until setRecommendTasks is called, and getRecommendTasks
     * then returns null as is.
     */
    private List<Task> recommendTasks;

    private ListeningSubTask subtask;

    public List<Task> getRecommendTasks() {
        return recommendTasks;
    }

    public void setRecommendTasks(List<Task> recommendTasks) {
        this.recommendTasks = recommendTasks;
    }

    public ListeningSubTask getSubtask() {
        return subtask;
    }

    public void setSubtask(ListeningSubTask subtask) {
        this.subtask = subtask;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }
}
