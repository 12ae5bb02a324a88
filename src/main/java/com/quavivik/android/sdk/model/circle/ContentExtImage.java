/*
 * Image attachment of rich content, holding a reference URL, a source URL and a size, tagged
 * "ref", "src", "width" and "height". Each field has a plain getter and setter with no checks.
 */
package com.quavivik.android.sdk.model.circle;

import java.io.Serializable;

import util.ApiField;

public class ContentExtImage implements Serializable
{
	@ApiField(value = "ref")
	private String mRefUrl;

	@ApiField(value = "width")
	private int mWidth;

	@ApiField(value = "height")
	private int mHeight;

	@ApiField(value = "src")
	private String mImageUrl;

	public String getRefUrl()
	{
		return mRefUrl;
	}

	public int getWidth()
	{
		return mWidth;
	}

	public int getHeight()
	{
		return mHeight;
	}

	public String getImageUrl()
	{
		return mImageUrl;
	}

	public void setRefUrl(String refUrl)
	{
		mRefUrl = refUrl;
	}

	public void setWidth(int width)
	{
		mWidth = width;
	}

	public void setHeight(int height)
	{
		mHeight = height;
	}

	public void setImageUrl(String imageUrl)
	{
		mImageUrl = imageUrl;
	}
}
