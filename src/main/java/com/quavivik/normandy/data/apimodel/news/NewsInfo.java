/*
 * News article model whose fields are filled from JSON keys through JsonField annotations and read
 * back through plain getters and setters. It serves as a page-control item: getTitle and getStage
 * override the interface, and getPageKey returns the article ID, so setId also changes the key.
 * List fields start empty, but setters replace them by reference with no null check.
 */
package com.quavivik.normandy.data.apimodel.news;

import com.quavivik.android.common.pagecontrol.IPageControlItem;
import com.quavivik.league.api.model.circle.CircleInfo;

import java.util.ArrayList;
import java.util.List;

import o.JsonField;

/**
 * 新闻infomodel
 */
public class NewsInfo implements IPageControlItem {

    /**
     * 文章id
     */
    @JsonField(value = "ID")
    private long mId;

    /**
     * 发布时间
     */
    @JsonField(value = "publishDate")
    private long mPublishDate;

    /**
     * 文章title
     */
    @JsonField(value = "title")
    private String mTitle;

    /**
     * 摘要
     */
    @JsonField(value = "summary")
    private String mSummary;

    /**
     * 发布者
     */
    @JsonField(value = "publisher")
    private String mPublisher;

    /**
     * 图片的url地址
     */
    @JsonField(value = "imageUrl")
    private String mImageUrl;

    /**
     * 音频文件的url地址
     */
    @JsonField(value = "audioUrl")
    private String mAudioUrl;
    
    /**
     * 是否带音频, 后台返回
     */
    @JsonField(value = "hasAudio")
    private Boolean mHasAudio;

    /**
     * 分享节点
     */
    @JsonField(value = "shareLink")
    private String mShareLink;

    /**
     * 生词列表
     */
    @JsonField(value = "wordList")
    private List<WordInfo> mWords = new ArrayList<WordInfo>();

    /**
     * 文章段落
     */
    @JsonField(value = "newsParagraphList")
    private List<ParagraphInfo> mParagraphs = new ArrayList<ParagraphInfo>();

    /**
     * 推荐圈子
     */
    @JsonField(value = "recommendCircleList")
    private List<CircleInfo> mRecommentCircles = new ArrayList<CircleInfo>();

    /**
     * 可见范围
     */
    @JsonField(value = "scope")
    private int mScope;

    /**
     * 语言类型
     */
    @JsonField(value = "languageType")
    private String mLanguage;

    /**
     * 新闻阶段
     */
    @JsonField(value = "stage")
    private int mStage;

    /**
     * 文章阅读数
     */
    @JsonField(value = "readCount")
    private int mReadCount;

    /**
     * @see IPageControlItem#getPageKey()
     */
    public long getId() {
        // Also the value getPageKey returns, so two articles with equal IDs share a page key.
        return mId;
    }

    /**
     * 获取/setter
     */
    public long getPublishDate() {
        // Returned as stored; the unit is whatever the publishDate key carried, with no conversion
        // here.
        return mPublishDate;
    }

    /**
     * 获取/setter
     */
    public String getPublisher() {
        return mPublisher;
    }

    /**
     * 获取/setter
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * 获取/setter
     */
    public String getAudioUrl() {
        return mAudioUrl;
    }

    /**
     * 获取/setter
     */
    public List<WordInfo> getWords() {
        // Returns the live list, not a copy, so a caller that edits it changes this article's
        // words.
        return mWords;
    }

    /**
     * 获取/setter
     */
    public List<ParagraphInfo> getParagraphs() {
        // Also a live list; it is empty by default, or holds whatever setParagraphs last stored,
        // null included.
        return mParagraphs;
    }

    /**
     * 获取/setter
     */
    public List<CircleInfo> getRecommentCircles() {
        // Live list of recommended circles; it stays empty until the JSON or setRecommentCircles
        // supplies one.
        return mRecommentCircles;
    }

    /**
     * 获取/setter
     */
    public void setId(long id) {
        // Changing the ID also changes getPageKey's result, since that method reads getId.
        mId = id;
    }

    /**
     * 获取/setter
     */
    public void setPublishDate(long publishDate) {
        mPublishDate = publishDate;
    }

    /**
     * 获取/setter
     */
    public void setPublisher(String publisher) {
        mPublisher = publisher;
    }

    /**
     * 获取/setter
     */
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * 获取/setter
     */
    public void setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
    }

    /**
     * 获取/setter
     */
    public String getShareLink() {
        return mShareLink;
    }

    /**
     * 获取/setter
     */
    public void setShareLink(String shareLink) {
        mShareLink = shareLink;
    }

    /**
     * 获取/setter
     */
    public void setWords(List<WordInfo> words) {
        // Replaces the list reference; passing null makes getWords return null instead of the
        // empty default.
        mWords = words;
    }

    /**
     * 获取/setter
     */
    public void setParagraphs(List<ParagraphInfo> paragraphs) {
        mParagraphs = paragraphs;
    }

    /**
     * 获取/setter
     */
    public void setRecommentCircles(List<CircleInfo> recommentCircles) {
        mRecommentCircles = recommentCircles;
    }

    /**
     * 获取/setter
     */
    public Boolean getHasAudio() {
        // Boxed Boolean, so it is null when never set. Unboxing it straight into a boolean throws
        // NullPointerException, so compare with Boolean.TRUE.
        return mHasAudio;
    }

    /**
     * 获取/setter
     */
    public void setHasAudio(Boolean hasAudio) {
        mHasAudio = hasAudio;
    }

    /**
     * 获取/setter
     */
    public int getScope() {
        // Plain int that is 0 when never set, with no check against allowed scope values.
        return mScope;
    }

    /**
     * 获取/setter
     */
    public void setScope(int scope) {
        mScope = scope;
    }

    /**
     * 获取/setter
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * 获取/setter
     */
    public void setLanguage(String language) {
        mLanguage = language;
    }

    /**
     * 获取/setter
     */
    @Override
    public String getTitle() {
        // Overrides the page-control interface method; returns null when the title was never set.
        return mTitle;
    }

    /**
     * 获取/setter
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * 获取/setter
     */
    public String getSummary() {
        return mSummary;
    }

    /**
     * 获取/setter
     */
    public void setSummary(String summary) {
        mSummary = summary;
    }

    /**
     * 获取/setter
     */
    @Override
    public int getStage() {
        // Also an interface override; returns 0 when the stage was never set, since mStage is a
        // primitive int.
        return mStage;
    }

    /**
     * 获取/setter
     */
    public void setStage(int stage) {
        mStage = stage;
    }

    /**
     * 获取/setter
     */
    public int getReadCount() {
        // Defaults to 0; setReadCount accepts any int, negatives included.
        return mReadCount;
    }

    /**
     * 获取/setter
     */
    public void setReadCount(int readCount) {
        mReadCount = readCount;
    }

    /**
     * Delegates to getId instead of reading mId, so a subclass that overrides getId changes the
     * key as well.
     */
    @Override
    public long getPageKey() {
        return getId();
    }

}
