/*
 * Serializable holder for one exercise record, with an int version and duration, a double score, a
 * list of ContentEntity items and a results string, each reached through a plain getter and setter
 * that does no checking.
 */
package com.quavivik.normandy.data.apimodel.task.exercise;

import com.quavivik.normandy.data.apimodel.task.listening.ContentEntity;

import java.io.Serializable;
import java.util.List;

public class ExerciseData implements Serializable {
    private int version;
    private int duration;
    private double score;
    /**
     * The list is stored and returned by reference, so a caller that changes the returned list
     * also changes this object's content.
     */
    private List<ContentEntity> content;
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
