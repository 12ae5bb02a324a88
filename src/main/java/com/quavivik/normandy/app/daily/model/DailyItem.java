/*
 * Holder for one daily sentence; comment is the one field with a setter, so it is the only value
 * other code can change, and the rest can only be read.
 */
package com.quavivik.normandy.app.daily.model;

import java.io.Serializable;

/**
 * A daily sentence: title, the sentence and its translation, a comment, its audio, cover image, share
 * link and the day it came out.
 */
public class DailyItem implements Serializable {
    private String title;
    private String sentence;
    private String translate;
    private String comment;
    private String audioPath;
    private String coverImageUrl;
    private String shareLink;
    /**
     * Kept as the text received, not parsed into a date, so any formatting or comparing is up to
     * the caller.
     */
    private String pubDate;

    public String getTitle() {
        return title;
    }

    public String getSentence() {
        return sentence;
    }

    public String getTranslate() {
        return translate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getPubDate() {
        return pubDate;
    }
}
