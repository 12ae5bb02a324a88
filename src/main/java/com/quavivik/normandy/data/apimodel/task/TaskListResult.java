package com.quavivik.normandy.data.apimodel.task;

import com.quavivik.normandy.data.apimodel.BaseRequestListData;

/**
 * Adds nothing of its own; the list of Task items comes entirely from BaseRequestListData.
 */
public class TaskListResult extends BaseRequestListData<Task> {
  
}
