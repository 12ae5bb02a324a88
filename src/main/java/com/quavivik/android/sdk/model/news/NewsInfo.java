/*
 * Holds one news article: identity, title, language, publish time, media links, scope and stage,
 * plus lists of vocabulary words, paragraphs and recommended circles. Values come in through
 * u27e-tagged fields or setters and go out unchanged through getters. getTitle and getStage carry
 * @Override, which ties them to the u5e5 interface.
 */
package com.quavivik.android.sdk.model.news;

import com.quavivik.android.sdk.model.circle.CircleInfo;

import java.util.ArrayList;
import java.util.List;

import o.u27e;
import o.u5e5;

/**
 * 新闻信息结构体
 * 
 */
public class NewsInfo implements u5e5
{

    @u27e(ˊ = "ID")
    private long mId;

    @u27e(ˊ = "title")
    private String mTitle;

    /**
     * The tag key is languageType, while the accessors are getLanguage and setLanguage.
     */
    @u27e(ˊ = "languageType")
    private String mLanguage;

    @u27e(ˊ = "publishDate")
    private long mPublishDate;

    @u27e(ˊ = "publisher")
    private String mPublisher;

    @u27e(ˊ = "imageUrl")
    private String mImageUrl;

    @u27e(ˊ = "audioUrl")
    private String mAudioUrl;

    @u27e(ˊ = "shareLink")
    private String mShareLink;

    @u27e(ˊ = "scope")
    private int mScope;

    /**
     * A boxed Boolean, so it is null when no value was set. Unboxing getHasAudio() into a boolean
     * then throws NullPointerException, so test for null first or use Boolean.TRUE.equals.
     */
    @u27e(ˊ = "hasAudio")
    private Boolean mHasAudio;

    /**
     * All three lists start empty, but the getters return the stored list itself and the setters
     * swap in the caller's list. A null argument therefore makes the getter return null, and edits
     * to a returned list change this object.
     */
    @u27e(ˊ = "wordList")
    private List<WordInfo> mWords = new ArrayList<WordInfo>();

    @u27e(ˊ = "newsParagraphList")
    private List<ParagraphInfo> mParagraphs = new ArrayList<ParagraphInfo>();

    @u27e(ˊ = "recommendCircleList")
    private List<CircleInfo> mRecommentCircles = new ArrayList<CircleInfo>();

    @u27e(ˊ = "stage")
    private int mStage;

    public long getId()
    {
        return mId;
    }

    public long getPublishDate()
    {
        return mPublishDate;
    }

    public String getPublisher()
    {
        return mPublisher;
    }

    public String getImageUrl()
    {
        return mImageUrl;
    }

    public String getAudioUrl()
    {
        return mAudioUrl;
    }

    public List<WordInfo> getWords()
    {
        return mWords;
    }

    public List<ParagraphInfo> getParagraphs()
    {
        return mParagraphs;
    }

    public List<CircleInfo> getRecommentCircles()
    {
        return mRecommentCircles;
    }

    public void setId(long id)
    {
        this.mId = id;
    }

    public void setPublishDate(long publishDate)
    {
        this.mPublishDate = publishDate;
    }

    public void setPublisher(String publisher)
    {
        this.mPublisher = publisher;
    }

    public void setImageUrl(String imgUrl)
    {
        this.mImageUrl = imgUrl;
    }

    public void setAudioUrl(String audioUrl)
    {
        this.mAudioUrl = audioUrl;
    }

    public String getShareLink()
    {
        return mShareLink;
    }

    public void setShareLink(String shareLink)
    {
        this.mShareLink = shareLink;
    }

    public void setWords(List<WordInfo> words)
    {
        this.mWords = words;
    }

    public void setParagraphs(List<ParagraphInfo> paragraphs)
    {
        this.mParagraphs = paragraphs;
    }

    public void setRecommentCircles(List<CircleInfo> circles)
    {
        this.mRecommentCircles = circles;
    }

    public Boolean getHasAudio()
    {
        return mHasAudio;
    }

    public void setHasAudio(Boolean hasAudio)
    {
        this.mHasAudio = hasAudio;
    }

    public int getScope()
    {
        return mScope;
    }

    public void setScope(int scope)
    {
        this.mScope = scope;
    }

    public String getLanguage()
    {
        return mLanguage;
    }

    public void setLanguage(String language)
    {
        this.mLanguage = language;
    }

    @Override
    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String mTitle)
    {
        this.mTitle = mTitle;
    }

    @Override
    public int getStage()
    {
        return mStage;
    }

    public void setStage(int mStage)
    {
        this.mStage = mStage;
    }

}
