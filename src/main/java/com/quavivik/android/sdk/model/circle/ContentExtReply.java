/*
 * Read-only reply attachment holding a reference URL and text, with getters but no setters.
 */
package com.quavivik.android.sdk.model.circle;

import java.io.Serializable;

import util.ApiField;

public class ContentExtReply implements Serializable
{
	@ApiField(value = "ref")
	private String mRefUrl;

	@ApiField(value = "text")
	private String mText;

	public String getRefUrl()
	{
		return mRefUrl;
	}

	public String getText()
	{
		return mText;
	}
}
