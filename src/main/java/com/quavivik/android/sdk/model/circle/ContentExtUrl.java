/*
 * Link attachment of rich content holding a reference URL, text and a source value, each with a
 * plain getter and setter.
 */
package com.quavivik.android.sdk.model.circle;

import java.io.Serializable;

import util.ApiField;

public class ContentExtUrl implements Serializable
{
	@ApiField(value = "ref")
	private String mRefUrl;

	@ApiField(value = "text")
	private String mText;
	
	/**
	 * Tagged "src", which is separate from the "ref" value held in mRefUrl.
	 */
	@ApiField(value = "src")
	private String mSrc;

	public String getRefUrl()
	{
		return mRefUrl;
	}

	public String getText()
	{
		return mText;
	}

	public void setRefUrl(String mRefUrl)
	{
		this.mRefUrl = mRefUrl;
	}

	public void setText(String mText)
	{
		this.mText = mText;
	}

	public String getSrc()
	{
		return mSrc;
	}

	public void setSrc(String mSrc)
	{
		this.mSrc = mSrc;
	}
}
