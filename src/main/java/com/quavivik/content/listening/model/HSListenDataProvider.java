/*
 * Implementers supply the seven abstract getters; every default method only forwards to one of
 * them. So overriding getLrcArray changes getLrcContents, getItems and getLrcList too, getDuration
 * follows getAudioDuration, and getSearchQuery follows getLanguageId.
 */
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

    /**
     * One of three aliases of getLrcArray; each returns whatever getLrcArray returns.
     */
    default List<? extends LrcContent> getLrcContents() {
        return getLrcArray();
    }

    /** The lines to show; empty when there is nothing to listen to. */
    default List<? extends LrcContent> getItems() {
        return getLrcArray();
    }

    /**
     * Same value and unit as getAudioDuration.
     */
    default int getDuration() {
        return getAudioDuration();
    }

    default List<? extends LrcContent> getLrcList() {
        return getLrcArray();
    }

    /** The language whose words can be looked up in the lyrics. */
    default String getSearchQuery() {
        return getLanguageId();
    }

    /** The id of what is listened to, or null when it has none. */
    default String getId() {
        return null;
    }
}
