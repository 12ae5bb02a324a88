/*
 * Response wrapper that binds BaseRequestListData to ExerciseData as its element type.
 */
package com.quavivik.normandy.data.apimodel.task.exercise;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class ExerciseResult extends BaseRequestListData<ExerciseData> {

}
