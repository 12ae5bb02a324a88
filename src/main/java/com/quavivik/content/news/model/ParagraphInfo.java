/*
 * Holds one paragraph of a news item as a numeric type and a String content, tagged with @Alias
 * names "type" and "content". The four TYPE constants give the values 1 to 4 for original text,
 * translation, picture and audio. getType() returns a long, so it compares directly against these
 * int constants.
 */
package com.quavivik.content.news.model;

import java.io.Serializable;

import app.core.Alias;

public class ParagraphInfo implements Serializable {
    // 原文类型
    public static final int TYPE_ORIGINAL = 0x0001;
    // 译文类型
    public static final int TYPE_TRANSLATE = 0x0002;
    // 配图类型
    public static final int TYPE_PICTURE = 0x0003;
    // 音频类型类型
    public static final int TYPE_AUDIO = 0x0004;

    @Alias(name = "type")
    private long mType;

    @Alias(name = "content")
    private String mContent;

    public long getType() {
        return mType;
    }

    public String getContent() {
        return mContent;
    }

    public void setType(long mType) {
        this.mType = mType;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }
}
