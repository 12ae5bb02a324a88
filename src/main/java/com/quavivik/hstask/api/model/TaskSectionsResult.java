package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * Response wrapper whose payload is the sections of a task.
 */
public class TaskSectionsResult extends BaseRequestListData<TaskSection> {
}
