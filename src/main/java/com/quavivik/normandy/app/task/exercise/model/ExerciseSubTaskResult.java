package com.quavivik.normandy.app.task.exercise.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hssubtask.model.SubTaskDetailData;

/**
 * 练习子任务请求结果类
 */
public class ExerciseSubTaskResult extends BaseRequestSingleData<SubTaskDetailData<ExerciseSubTask>> {
}
