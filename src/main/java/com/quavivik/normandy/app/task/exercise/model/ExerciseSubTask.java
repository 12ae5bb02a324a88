/*
 * Extends the generic sub-task with exercise CMS data as its payload and adds one flag,
 * enableRandom, read and written through plain accessors.
 */
package com.quavivik.normandy.app.task.exercise.model;

import com.quavivik.content.exercise.model.ExerciseCmsData;

import com.quavivik.hstask.api.model.SubTask;

/**
 * 练习子任务模型
 */

public class ExerciseSubTask extends SubTask<ExerciseCmsData> {
    private boolean enableRandom;

    public boolean isEnableRandom() {
        return enableRandom;
    }

    public void setEnableRandom(boolean enableRandom) {
        this.enableRandom = enableRandom;
    }
}
