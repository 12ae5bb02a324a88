/*
 * Holds a finished exercise as read from the answer: its format version, duration, score, the
 * sentences with the user's words, and the results as one unparsed string. It has no setters, so
 * only parsing fills it.
 */
package com.quavivik.hssubtask.listening.model;

import java.io.Serializable;
import java.util.List;

import app.core.Alias;

/**
 * What the user did in a listening's exercise: the score (0..1), the answered sentences and the
 * raw results.
 */
public class ListeningRecordContent implements Serializable {
    @Alias(name = "version")
    private int version;
    @Alias(name = "duration")
    private int duration;
    @Alias(name = "score")
    private double score;
    @Alias(name = "content")
    private List<ContentEntity> content;
    @Alias(name = "results")
    private String results;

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
}
