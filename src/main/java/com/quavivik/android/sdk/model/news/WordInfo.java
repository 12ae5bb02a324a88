/*
 * Serializable entry for one vocabulary word, holding its id, text, comment, audio link and
 * pronunciation, each passed through getters and setters unchanged.
 */
package com.quavivik.android.sdk.model.news;

import java.io.Serializable;

import o.u27e;

/**
 * 生词信息结构体
 * 
 */
public class WordInfo implements Serializable
{

    /**
     * The tag key is the uppercase ID; a new instance holds 0.
     */
    @u27e(ˊ = "ID")
    private long   mId;

    @u27e(ˊ = "word")
    private String mWord;

    @u27e(ˊ = "comment")
    private String mComment;

    @u27e(ˊ = "audioUrl")
    private String mAudioUrl;

    /**
     * The tag key is pronounce, but the Java side calls it phonetic, so getPhonetic and
     * setPhonetic are the accessors for the pronounce entry.
     */
    @u27e(ˊ = "pronounce")
    private String mPhonetic;

    public long getId()
    {
        return mId;
    }

    public String getWord()
    {
        return mWord;
    }

    public String getComment()
    {
        return mComment;
    }

    public String getAudioUrl()
    {
        return mAudioUrl;
    }

    public String getPhonetic()
    {
        return mPhonetic;
    }

    public void setId(long id)
    {
        this.mId = id;
    }

    public void setWord(String word)
    {
        this.mWord = word;
    }

    public void setComment(String comment)
    {
        this.mComment = comment;
    }

    public void setAudioUrl(String audioUrl)
    {
        this.mAudioUrl = audioUrl;
    }

    public void setPhonetic(String phonetic)
    {
        this.mPhonetic = phonetic;
    }

}
