/*
 * News paragraph model made of a type code plus content, with constants for the four type codes.
 */
package com.quavivik.normandy.data.apimodel.news;

import java.io.Serializable;

import o.JsonField;

/**
 * 新闻段落
 */
public class ParagraphInfo implements Serializable {

	/**
	 * 音频类别
	 */
	public final static int TYPE_AUDIO = 4;

	/**
	 * 照片（摄影）类别
	 */
	public final static int TYPE_PICTURE = 3;

	/**
	 * 原文类别
	 */
	public final static int TYPE_ORIGINAL = 1;

	/**
	 * 译文类别
	 */
	public final static int TYPE_TRANSLATE = 2;

	/**
	 * 段落类型,1 原文 2 译文 3 图片url 4 音频url
	 */
	@JsonField(value = "type")
	private long mType;

	/**
	 * 段落内容
	 */
	@JsonField(value = "content")
	private String mContent;

	/**
	 * 获得类型
	 */
	public long getType() {
		// mType is long while the constants are int; == widens the int, so getType() == TYPE_AUDIO
		// compares correctly.
		return mType;
	}

	/**
	 * 获得内容
	 */
	public String getContent() {
		return mContent;
	}

	/**
	 * No range check is made: any long is kept, including codes outside 1 to 4.
	 */
	public void setType(long type) {
		mType = type;
	}

	public void setContent(String content) {
		mContent = content;
	}
}
