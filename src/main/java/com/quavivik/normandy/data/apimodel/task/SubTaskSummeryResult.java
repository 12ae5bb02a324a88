package com.quavivik.normandy.data.apimodel.task;

import com.quavivik.hstask.api.model.SubTaskSummery;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * BaseRequestSingleData is the hsbase one.
 */
public class SubTaskSummeryResult extends BaseRequestSingleData<SubTaskSummery>{

}
