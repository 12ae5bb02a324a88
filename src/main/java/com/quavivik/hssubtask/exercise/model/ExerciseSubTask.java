/*
 * Adds the enableRandom field of the answer to the exercise subtask; it is a plain boolean, so it
 * reads false if never set.
 */
package com.quavivik.hssubtask.exercise.model;

import com.quavivik.content.exercise.model.ExerciseCmsData;
import com.quavivik.hstask.api.model.SubTask;

import app.core.Alias;

/**
 * An exercise subtask; enableRandom shuffles its questions.
 */
public class ExerciseSubTask extends SubTask<ExerciseCmsData> {
    @Alias(name = "enableRandom")
    private boolean enableRandom;

    public boolean isEnableRandom() {
        return enableRandom;
    }
}
