/*
 * Carries one exercise record as plain serializable fields: a version, a duration, a score, the
 * content entities and a results string. Values pass through the setters and getters unchanged,
 * with no validation.
 */
package com.quavivik.normandy.app.task.exercise.model;

import com.quavivik.hssubtask.listening.model.ContentEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 练习题Data
 */

public class ExerciseData implements Serializable {
    private int version;
    /**
     * Duration is an int here, while the answer result model stores its duration as a long.
     */
    private int duration;
    private double score;
    private List<ContentEntity> content;
    /**
     * Results are kept as one string rather than as a list of answer objects.
     */
    private String results;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setContent(List<ContentEntity> content) {
        this.content = content;
    }

    public int getVersion() {
        return version;
    }

    public int getDuration() {
        return duration;
    }

    public double getScore() {
        return score;
    }

    public List<ContentEntity> getContent() {
        return content;
    }

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }
}
