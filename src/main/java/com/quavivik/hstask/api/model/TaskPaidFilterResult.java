package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * Response wrapper whose payload is the sub-tasks of a lesson that pass a paid filter.
 */
public class TaskPaidFilterResult extends BaseRequestListData<SubTask> {
}
