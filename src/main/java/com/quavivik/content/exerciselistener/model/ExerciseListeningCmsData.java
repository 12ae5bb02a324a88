/*
 * Serializable holder filled through the names in the @Alias annotations and read through getters
 * only; content starts as an empty list rather than null.
 */
package com.quavivik.content.exerciselistener.model;

import com.quavivik.hssubtask.listening.model.ContentEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * The content of a listening dictation: the audio, its length, and the sentences with the words to
 * fill in.
 */
public class ExerciseListeningCmsData implements Serializable {
    @Alias(name = "version")
    private int version;
    @Alias(name = "audioUrl")
    private String audioUrl;
    @Alias(name = "duration")
    private int duration;
    @Alias(name = "content")
    private List<ContentEntity> content = new ArrayList<>();

    public int getVersion() {
        return version;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getDuration() {
        return duration;
    }

    public List<ContentEntity> getContent() {
        return content;
    }
}
