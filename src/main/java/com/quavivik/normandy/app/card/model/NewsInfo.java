/*
 * Holds one news article's data: metadata, words, paragraphs, recommended circles and counters.
 * Each field carries an @Alias naming the external key it is bound to. The three list fields start
 * as empty ArrayLists, so their getters return an empty list rather than null until a setter
 * replaces them. It serves as a page-control item through getTitle, getStage and getPageKey, and
 * getPageKey hands back the article id.
 */
package com.quavivik.normandy.app.card.model;

import com.quavivik.content.news.model.ParagraphInfo;
import com.quavivik.content.news.model.WordInfo;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.android.common.pagecontrol.IPageControlItem;

import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class NewsInfo implements IPageControlItem
{
    /**
     * The article id; getPageKey returns it, so it is also this item's key for page control.
     */
    @Alias(name = "ID")
    private long mId;

    @Alias(name = "publishDate")
    private long mPublishDate;

    @Alias(name = "publisher")
    private String mPublisher;

    @Alias(name = "imageUrl")
    private String mImageUrl;

    @Alias(name = "audioUrl")
    private String mAudioUrl;

    /**
     * Starts empty, not null. The same holds for the paragraph and circle lists below.
     */
    @Alias(name = "wordList")
    private List<WordInfo> mWords = new ArrayList<WordInfo>();

    @Alias(name = "newsParagraphList")
    private List<ParagraphInfo> mParagraphs = new ArrayList<ParagraphInfo>();

    @Alias(name = "recommendCircleList")
    private List<CircleInfo> mRecommentCircles = new ArrayList<CircleInfo>();

    @Alias(name = "shareLink")
    private String mShareLink;

    /**
     * Boxed Boolean, so it stays null when no value was bound. Unboxing it to a primitive boolean
     * then throws.
     */
    @Alias(name = "hasAudio")
    private Boolean mHasAudio;

    @Alias(name = "scope")
    private int mScope;

    @Alias(name = "title")
    private String mTitle;

    @Alias(name = "summary")
    private String mSummary;

    @Alias(name = "languageType")
    private String mLanguage;

    @Alias(name = "readCount")
    private int mReadCount;

    @Alias(name = "stage")
    private int mStage;

    public NewsInfo()
    {
    }

    public long getId()
    {
        return mId;
    }

    public void setId(long id)
    {
        this.mId = id;
    }

    public long getPublishDate()
    {
        return mPublishDate;
    }

    public void setPublishDate(long publishDate)
    {
        this.mPublishDate = publishDate;
    }

    public String getPublisher()
    {
        return mPublisher;
    }

    public void setPublisher(String publisher)
    {
        this.mPublisher = publisher;
    }

    public String getImageUrl()
    {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.mImageUrl = imageUrl;
    }

    public String getAudioUrl()
    {
        return mAudioUrl;
    }

    public void setAudioUrl(String audioUrl)
    {
        this.mAudioUrl = audioUrl;
    }

    public List<WordInfo> getWords()
    {
        return mWords;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up here.
     * Passing null makes getWords return null instead of the default empty list.
     */
    public void setWords(List<WordInfo> words)
    {
        this.mWords = words;
    }

    public List<ParagraphInfo> getParagraphs()
    {
        return mParagraphs;
    }

    public void setParagraphs(List<ParagraphInfo> paragraphs)
    {
        this.mParagraphs = paragraphs;
    }

    public List<CircleInfo> getRecommentCircles()
    {
        return mRecommentCircles;
    }

    public void setRecommentCircles(List<CircleInfo> recommentCircles)
    {
        this.mRecommentCircles = recommentCircles;
    }

    public String getShareLink()
    {
        return mShareLink;
    }

    public void setShareLink(String mShareLink)
    {
        this.mShareLink = mShareLink;
    }

    /**
     * May return null, as mHasAudio is a boxed Boolean with no default.
     */
    public Boolean getHasAudio()
    {
        return mHasAudio;
    }

    public void setHasAudio(Boolean mHasAudio)
    {
        this.mHasAudio = mHasAudio;
    }

    public int getScope()
    {
        return mScope;
    }

    public void setScope(int mScope)
    {
        this.mScope = mScope;
    }

    public String getLanguage()
    {
        return mLanguage;
    }

    public void setLanguage(String language)
    {
        this.mLanguage = language;
    }

    /**
     * Satisfies IPageControlItem with the article title.
     */
    @Override
    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String title)
    {
        this.mTitle = title;
    }

    public String getSummary()
    {
        return mSummary;
    }

    public void setSummary(String summary)
    {
        this.mSummary = summary;
    }

    /**
     * Satisfies IPageControlItem with the stored stage value.
     */
    @Override
    public int getStage()
    {
        return mStage;
    }

    public void setStage(int mStage)
    {
        this.mStage = mStage;
    }

    public int getReadCount()
    {
        return mReadCount;
    }

    public void setReadCount(int mReadCount)
    {
        this.mReadCount = mReadCount;
    }

    /**
     * The page key is the article id, so two items with the same id share a key.
     */
    @Override
    public long getPageKey()
    {
        return getId();
    }
}
