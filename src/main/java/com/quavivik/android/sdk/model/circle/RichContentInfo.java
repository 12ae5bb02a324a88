/*
 * Base type for content that carries body text plus an attachment wrapper tagged "contentExt";
 * TopicInfo extends it.
 */
package com.quavivik.android.sdk.model.circle;

import java.io.Serializable;

import util.ApiField;

public class RichContentInfo implements Serializable
{
	private static final long serialVersionUID = -1770241347415886646L;

	@ApiField(value = "content")
	private String mContent;

	@ApiField(value = "contentExt")
	private ContentExtWrapper mContentExt;

	/**
	 * 获取内容正文
	 */
	public String getContent()
	{
		return mContent;
	}

	/**
	 * 获取内容扩展包装
	 */
	public ContentExtWrapper getContentExt()
	{
		// When no wrapper is stored, each call returns a new empty wrapper without keeping it, so
		// additions made to that result are lost on the next call.
		return mContentExt == null ? new ContentExtWrapper() : mContentExt;
	}

	public void setContent(String content)
	{
		this.mContent = content;
	}

	public void setContentExt(ContentExtWrapper contentExt)
	{
		this.mContentExt = contentExt;
	}
}
