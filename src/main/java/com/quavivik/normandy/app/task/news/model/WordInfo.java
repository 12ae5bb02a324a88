/*
 * Serializable vocabulary entry whose word, meaning, phonetic, audio address and id fields are
 * filled from JSON keys named by the JsonKey annotations. They are read and written through plain
 * getters and setters.
 */
package com.quavivik.normandy.app.task.news.model;

import java.io.Serializable;

import common.JsonKey;

/**
 * 单词信息
 */
public class WordInfo implements Serializable {

    /**
     * 单词读音地址 ！
     */
    @JsonKey(name = "audioUrl")
    private String mAudioUrl;

    /**
     * Id
     */
    @JsonKey(name = "_id")
    private long mId;

    /**
     * 词意
     */
    @JsonKey(name = "comment")
    private String mComment;

    /**
     * 读音
     */
    @JsonKey(name = "pronounce")
    private String mPhonetic;

    /**
     * 单词名称
     */
    @JsonKey(name = "wordName")
    private String mWord;


    /**
     * The id is bound to the JSON key _id, not id.
     */
    public long getId() {
        return mId;
    }

    /**
     * The word comes from the JSON key wordName.
     */
    public String getWord() {
        return mWord;
    }

    public String getComment() {
        return mComment;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    /**
     * The phonetic text comes from the JSON key pronounce. Renaming the field or accessors does
     * not change the key that is read.
     */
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
