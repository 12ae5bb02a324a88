package com.quavivik.hstask.lesson.card.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hstask.api.model.SubTask;

/**
 * Response wrapper whose payload is the sub-task of a lesson studied last.
 */
public class LatestSubtaskResult extends BaseRequestSingleData<SubTask> {
}
