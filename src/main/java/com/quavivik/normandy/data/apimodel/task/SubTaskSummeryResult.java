package com.quavivik.normandy.data.apimodel.task;

/**
 * BaseRequestSingleData is in this same package, hence no import.
 */
public class SubTaskSummeryResult extends BaseRequestSingleData<SubTaskSummery>{

}
