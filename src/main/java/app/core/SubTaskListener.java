/*
 * Callback for sub-task progress: one call while a sub-task is being read and another on
 * completion, which also carries the Task.
 */
package app.core;

import com.quavivik.hstask.api.model.Task;

/**
 * 子任务的回调接口.
 */
public interface SubTaskListener {
    void onSubTaskReading(String taskId, String subTaskId);

    void onSubTaskComplete(Task task, String taskId, String subTaskId);
}
