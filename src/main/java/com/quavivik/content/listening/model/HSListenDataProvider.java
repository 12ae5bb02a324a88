package com.quavivik.content.listening.model;

import java.util.List;

import app.core.LrcContent;

/**
 * What a listening screen shows: title, introduction, cover, the audio and its lyrics.
 */
public interface HSListenDataProvider {

    String getIntroduction();

    String getCoverImageUrl();

    List<? extends LrcContent> getLrcArray();

    String getAudioUrl();

    int getAudioDuration();

    String getTitle();

    String getLanguageId();

    default List<? extends LrcContent> getLrcContents() {
        return getLrcArray();
    }
}
