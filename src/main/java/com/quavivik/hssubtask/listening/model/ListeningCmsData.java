/*
 * Maps a listening's audio link, duration and list of sentences from the answer.
 */
package com.quavivik.hssubtask.listening.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * The content of a listening subtask: its audio, length and sentences.
 */
public class ListeningCmsData implements Serializable {
    @Alias(name = "audioUrl")
    private String audioUrl;
    @Alias(name = "duration")
    private int duration;
    /**
     * Starts as an empty list rather than null.
     */
    @Alias(name = "content")
    private List<ContentEntity> content = new ArrayList<>();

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
