package com.quavivik.hssubtask.exercise.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hssubtask.model.SubTaskDetailData;

/**
 * The answer of the subtask detail path for an exercise.
 */
public class ExerciseSubTaskResult extends BaseRequestSingleData<SubTaskDetailData<ExerciseSubTask>> {
}
