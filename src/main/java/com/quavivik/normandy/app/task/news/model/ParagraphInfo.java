/*
 * Serializable paragraph model. The type tells how to read the content string: text for original
 * or translated paragraphs, an image address for picture paragraphs, or an audio paragraph.
 */
package com.quavivik.normandy.app.task.news.model;

import java.io.Serializable;

import common.JsonKey;

/**
 * <p/>
 * 段落信息!
 * <p/>
 * 类型type有4个值，数值依次为1、2、3、4。1：代表原文；2：代表关联的翻译内容；3：段落内容，如果是3的话，段落内容是图片的地址；4：代表这段是音频
 */
public class ParagraphInfo implements Serializable {

    /**
     * 类型 ：1 代表原文
     */
    public static final int TYPE_ORIGINAL = 1;

    /**
     * 类型 ：2 代表关联的翻译内容
     */
    public static final int TYPE_TRANSLATE = 2;

    /**
     * 类型 ：3 段落内容，如果是3的话，段落内容是图片的地址
     */
    public static final int TYPE_PICTURE = 3;

    /**
     * 类型 ： 4 代表这段是音频
     */
    public static final int TYPE_AUDIO = 4;

    /**
     * 类型 ： 可能值如上
     */
    @JsonKey(name = "type")
    private long mType;

    /**
     * 段落 文字 ！
     */
    @JsonKey(name = "content")
    private String mContent;

    /**
     * The type is a long while the constants are int, so comparisons widen the constant. A value
     * outside one to four matches none of them, and callers must handle that case themselves.
     */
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
