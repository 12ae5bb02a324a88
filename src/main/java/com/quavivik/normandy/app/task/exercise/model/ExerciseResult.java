package com.quavivik.normandy.app.task.exercise.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * 练习题结果
 */
public class ExerciseResult extends BaseRequestListData<ExerciseData> {
}
