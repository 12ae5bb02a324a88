package com.quavivik.normandy.data.apimodel.task;

/**
 * BaseRequestSingleData has no import, so it resolves from this same package.
 */
public class TaskResult extends BaseRequestSingleData<Task> {
}
