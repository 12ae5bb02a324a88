package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * Response wrapper whose payload is the summary (comment count) of a sub-task.
 */
public class SubTaskSummeryResult extends BaseRequestSingleData<SubTaskSummery> {
}
