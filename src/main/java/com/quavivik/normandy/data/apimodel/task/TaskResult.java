package com.quavivik.normandy.data.apimodel.task;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hstask.api.model.Task;

/**
 * BaseRequestSingleData is the hsbase one.
 */
public class TaskResult extends BaseRequestSingleData<Task> {
}
