/*
 * Serializable holder of a news subtask, filled through the @Alias names. The two lists start
 * empty rather than null, and the getters return the lists themselves, so changes made through
 * them change this object.
 */
package com.quavivik.content.news.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

/**
 * The content of a news subtask: title, language, paragraphs (text, translation, picture, audio)
 * and the words explained under the article.
 */
public class NewsCmsData implements Serializable {

    @Alias(name = "title")
    private String title;

    @Alias(name = "lang")
    private String lang;

    @Alias(name = "imageUrl")
    private String imageUrl;

    /**
     * ParagraphInfo and WordInfo come from this same package, so they need no import.
     */
    @Alias(name = "newsParagraphList")
    private List<ParagraphInfo> newsParagraphList = new ArrayList<>();

    @Alias(name = "wordList")
    private List<WordInfo> wordList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getLang() {
        return lang;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<ParagraphInfo> getNewsParagraphList() {
        return newsParagraphList;
    }

    public List<WordInfo> getWordList() {
        return wordList;
    }
}
