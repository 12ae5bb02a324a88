package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * Response wrapper whose payload is a page of tasks.
 */
public class TaskListResult extends BaseRequestListData<Task> {
}
