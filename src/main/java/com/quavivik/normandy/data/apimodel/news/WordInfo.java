/*
 * News vocabulary entry that maps JSON keys onto ID, word, audio URL, comment and phonetic fields,
 * with plain getters and setters.
 */
package com.quavivik.normandy.data.apimodel.news;

import java.io.Serializable;

import o.JsonField;

/**
 * 新闻词条
 */
public class WordInfo implements Serializable {

    /**
     * The JSON key here is _id, unlike the ID key used by the news and comment models.
     */
    @JsonField(value = "_id")
    private long mId;

    /**
     * 单词
     */
    @JsonField(value = "wordName")
    private String mWord;

    /**
     * 音频地址
     */
    @JsonField(value = "audioUrl")
    private String mAudioUrl;

    /**
     * 注释
     */
    @JsonField(value = "comment")
    private String mComment;

    /**
     * 获得ID
     */
    public long getId() {
        return mId;
    }

    /**
     * 获得单词
     */
    public String getWord() {
        return mWord;
    }

    /**
     * 获得注释
     */
    public String getComment() {
        return mComment;
    }

    /**
     * 获得音频
     */
    public String getAudioUrl() {
        return mAudioUrl;
    }

    /**
     * 获得音标
     */
    public String getPhonetic() {
        // mPhonetic is declared at the end of the class but is an ordinary instance field, filled
        // from the pronounce key.
        return mPhonetic;
    }

    /**
     * 设置 id
     */
    public void setId(long id) {
        // Setters store values without checks, and null strings are kept as given.
        mId = id;
    }

    /**
     * 设置 文字
     */
    public void setWord(String word) {
        mWord = word;
    }

    /**
     * 设置 注释
     */
    public void setComment(String comment) {
        mComment = comment;
    }

    /**
     * 设置 音频
     */
    public void setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
    }

    /**
     * 设置 音标
     */
    public void setPhonetic(String phonetic) {
        mPhonetic = phonetic;
    }

    /*
     * 音标
     */
    @JsonField(value = "pronounce")
    private String mPhonetic;
}
