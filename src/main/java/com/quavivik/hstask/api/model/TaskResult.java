package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * Response wrapper whose payload is a single Task.
 */
public class TaskResult extends BaseRequestSingleData<Task> {
}
