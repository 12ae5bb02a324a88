/*
 * Built by ExerciseViewPresenter.onUploadAnswerScore from the run's duration and a copy of its
 * answers; questionId stays 0 unless setQuestionId is called.
 */
package com.quavivik.content.exercise.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * All answers of one run through an exercise, and how long it took (ms).
 */
public class ExerciseAnswerResult implements Serializable {
    @Alias(name = "duration")
    private long duration;
    @Alias(name = "questionId")
    private int questionId;
    @Alias(name = "results")
    private List<ExerciseAnswer> results = new ArrayList<>();

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public List<ExerciseAnswer> getResult() {
        return results;
    }

    public void setResult(List<ExerciseAnswer> result) {
        // Stores the given list itself, not a copy, and getResult returns that same list.
        this.results = result;
    }
}
