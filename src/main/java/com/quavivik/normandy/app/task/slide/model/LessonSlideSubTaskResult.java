/*
 * Request result that wraps one sub-task detail whose sub-task holds lesson slide pages.
 */
package com.quavivik.normandy.app.task.slide.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hssubtask.model.SubTaskDetailData;

public class LessonSlideSubTaskResult extends BaseRequestSingleData<SubTaskDetailData<LessonSlideSubTask>> {

}
