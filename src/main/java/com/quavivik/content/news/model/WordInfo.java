/*
 * Holds one vocabulary entry as an id, the word, a comment, an audio URL and a phonetic spelling.
 * Each private field carries an @Alias name, such as "_id" for mId or "pronounce" for mPhonetic.
 * Plain getters and setters expose the fields without checks, so null or empty strings pass
 * through unchanged.
 */
package com.quavivik.content.news.model;

import java.io.Serializable;

import app.core.Alias;

public class WordInfo implements Serializable {
    @Alias(name = "_id")
    private long mId;

    @Alias(name = "wordName")
    private String mWord;

    @Alias(name = "comment")
    private String mComment;

    @Alias(name = "audioUrl")
    private String mAudioUrl;

    @Alias(name = "pronounce")
    private String mPhonetic;    // 单词音标

    public long getId() {
        return mId;
    }

    public String getWord() {
        return mWord;
    }

    public String getComment() {
        return mComment;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public String getPhonetic() {
        return mPhonetic;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public void setWord(String mWord) {
        this.mWord = mWord;
    }

    public void setComment(String mComment) {
        this.mComment = mComment;
    }

    public void setAudioUrl(String mAudioUrl) {
        this.mAudioUrl = mAudioUrl;
    }

    public void setPhonetic(String mPhonetic) {
        this.mPhonetic = mPhonetic;
    }
}
