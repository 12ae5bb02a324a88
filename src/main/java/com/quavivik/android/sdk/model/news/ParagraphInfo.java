/*
 * Serializable pair of paragraph text and a numeric kind, stored and returned as given.
 */
package com.quavivik.android.sdk.model.news;

import java.io.Serializable;

import o.u27e;

/**
 * 段落信息数据结构
 * 
 */
public class ParagraphInfo implements Serializable
{

    /** 原文 */
    public static final int TYPE_ORIGINAL = 1;

    /** 译文 */
    public static final int TYPE_TRANSLATE = 2;
    
    /** 图片 */
    public static final int TYPE_PICTURE = 3;
    
    @u27e(ˊ = "content")
    private String          mContent;

    /**
     * A long, while the TYPE_ constants are ints; comparisons such as getType() == TYPE_PICTURE
     * still work because 3 widens to 3L.
     */
    @u27e(ˊ = "type")
    private long            mType;

    public long getType()
    {
        return mType;
    }

    public String getContent()
    {
        return mContent;
    }

    public void setType(long type)
    {
        this.mType = type;
    }

    public void setContent(String content)
    {
        this.mContent = content;
    }

}
