package com.quavivik.hssubtask.exercise.model;

import com.quavivik.content.exerciselistener.model.ExerciseListeningResultData;
import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * The user's records of an exercise, newest first.
 */
public class ExerciseResult extends BaseRequestListData<ExerciseListeningResultData> {
}
