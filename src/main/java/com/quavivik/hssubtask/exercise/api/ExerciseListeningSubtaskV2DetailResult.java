/*
 * Maps the data field of the answer onto a listening dictation subtask, which is read back through
 * getData.
 */
package com.quavivik.hssubtask.exercise.api;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import app.core.Alias;

/**
 * The answer of the v2 subtask detail path for a listening dictation.
 */
public class ExerciseListeningSubtaskV2DetailResult extends BaseRequestData {
    @Alias(name = "data")
    private ExerciseListeningSubtaskV2 data;

    public ExerciseListeningSubtaskV2 getData() {
        return data;
    }
}
