/*
 * Holds one parsed sentence, mapped from the named answer fields, and serves its original,
 * translation and time tag through LrcContent for lyric display. The user's chosen words are the
 * only field with a setter, so they are written locally as the user answers.
 */
package com.quavivik.hssubtask.listening.model;

import java.io.Serializable;
import java.util.List;

import app.core.Alias;
import app.core.LrcContent;

/**
 * One sentence of a listening: its time tag, original and translation, and for dictation the
 * words to pick from, the right words and the words the user chose.
 */
public class ContentEntity implements Serializable, LrcContent {
    @Alias(name = "question")
    private String question;
    @Alias(name = "translation")
    private String translation;
    @Alias(name = "original")
    private String original;
    @Alias(name = "time_tag")
    private String timeTag;
    @Alias(name = "select_words")
    private List<String> selectWords;
    @Alias(name = "correct_words")
    private List<String> correctWords;
    @Alias(name = "userWords")
    private List<String> userWords;

    public String getQuestion() {
        return question;
    }

    @Override
    public String getTranslation() {
        return translation;
    }

    @Override
    public String getOriginal() {
        return original;
    }

    @Override
    public String getTimeTag() {
        return timeTag;
    }

    public List<String> getSelectWords() {
        return selectWords;
    }

    public List<String> getCorrectWords() {
        return correctWords;
    }

    public List<String> getUserWords() {
        return userWords;
    }

    /**
     * Stores the given list itself, without a copy.
     */
    public void setUserWords(List<String> userWords) {
        this.userWords = userWords;
    }
}
