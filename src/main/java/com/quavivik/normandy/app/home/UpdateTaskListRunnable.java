/*
 * Fills a caller's map from LatestTimeStore after a task list arrives. run reads the store's
 * records and records every task of the result whose id is not there yet. It then copies all
 * records into times, including those of tasks missing from this result.
 */
package com.quavivik.normandy.app.home;

import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskListResult;

import java.util.HashMap;

import app.core.LatestTimeStore;

/**
 * Runs in the background after the task list came: records the update date of each task seen
 * for the first time, then puts every recorded date into times (task id to date).
 */
class UpdateTaskListRunnable implements Runnable {
    private final TaskListResult result;
    private final HashMap<String, String> times;

    UpdateTaskListRunnable(TaskListResult result, HashMap<String, String> times) {
        this.result = result;
        this.times = times;
    }

    @Override
    public void run() {
        HashMap<String, String> recorded = LatestTimeStore.instance.getAll();
        // A result with no data list records nothing but still fills times, and putAll overwrites
        // any earlier date kept under the same id.
        if (result.getDatas() != null) {
            for (Task task : result.getDatas()) {
                if (!recorded.containsKey(task.getID())) {
                    LatestTimeStore.instance.record(task);
                }
            }
        }
        times.putAll(LatestTimeStore.instance.getAll());
    }
}
