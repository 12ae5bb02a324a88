/*
 * Serializable holder filled through the @Alias names and read only through getters;
 * ExerciseListeningResultView treats duration as milliseconds and splits results at commas, and
 * score is kept as text, not as a number.
 */
package com.quavivik.content.exerciselistener.model;

import java.io.Serializable;

import app.core.Alias;

/**
 * The user's record of a listening dictation: the answers (JSON) and the score.
 */
public class ExerciseListeningResultData implements Serializable {
    @Alias(name = "version")
    private int version;
    @Alias(name = "duration")
    private int duration;
    @Alias(name = "score")
    private String score;
    @Alias(name = "results")
    private String results;

    public int getVersion() {
        return version;
    }

    public int getDuration() {
        return duration;
    }

    public String getScore() {
        return score;
    }

    public String getResults() {
        return results;
    }
}
