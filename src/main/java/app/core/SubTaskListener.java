package app.core;

import com.quavivik.hstask.api.model.Task;

/**
 * 子任务的回调接口.
 */
public interface SubTaskListener {
    void onSubTaskReading(String module, String resourceId);

    void onSubTaskComplete(Task todoTask, String module, String resourceId);
}
