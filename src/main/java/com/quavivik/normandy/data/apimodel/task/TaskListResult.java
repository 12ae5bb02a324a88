/*
 * Binds the hsbase list response wrapper to Task items and adds no members.
 */
package com.quavivik.normandy.data.apimodel.task;

import com.quavivik.hstask.api.model.Task;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class TaskListResult extends BaseRequestListData<Task> {
  
}
