/*
 * Audio attachment of rich content. The reference URL, audio URL and duration in seconds have
 * keyed fields, while title and link are plain properties. The static from builds an instance from
 * one "url,seconds" string, so a caller holding a combined path does not have to split it.
 */
package com.quavivik.android.sdk.model.circle;

import android.text.TextUtils;

import java.io.Serializable;

import util.ApiField;
import util.CircleIdParser;
import app.core.Logger;
public class ContentExtAudio implements Serializable
{
	private static final String TAG = "ContentExtAudio";
	
	@ApiField(value = "ref")
	private String mRefUrl;

	@ApiField(value = "time")
	private int mTimeInSeconds;

	@ApiField(value = "src")
	private String mAudioUrl;
	
	private String mTitle;
	
	private String mLinkUrl;

	public String getRefUrl()
	{
		return mRefUrl;
	}

	public int getTimeInSeconds()
	{
		return mTimeInSeconds;
	}

	public String getAudioUrl()
	{
		return mAudioUrl;
	}

	public void setRefUrl(String refUrl)
	{
		mRefUrl = refUrl;
	}

	public void setTimeInSeconds(int timeInSeconds)
	{
		mTimeInSeconds = timeInSeconds;
	}

	public void setAudioUrl(String audioUrl)
	{
		mAudioUrl = audioUrl;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public String getLinkUrl()
	{
		return mLinkUrl;
	}

	public void setLinkUrl(String linkUrl)
	{
		mLinkUrl = linkUrl;
	}

	public static ContentExtAudio from(String audioPathWithTime)
	{
		ContentExtAudio contentExtAudio = new ContentExtAudio();
		// A null argument throws NullPointerException here; surrounding whitespace is removed
		// before any check.
		String pathWithTime = audioPathWithTime.trim();
		// Without a usable comma the whole trimmed string becomes the URL and the time stays 0. A
		// lone comma is caught here as well.
		if (TextUtils.isEmpty(pathWithTime) || !pathWithTime.contains(",") || pathWithTime.equalsIgnoreCase(","))
		{
			contentExtAudio.setAudioUrl(pathWithTime);
			return contentExtAudio;
		}

		Logger.log(TAG, "pathWithTime = " + pathWithTime);
		// The limit of -1 keeps trailing empty parts, so pathArray[1] exists even for "a.mp3,".
		// Parts after the second are ignored: "a,5,x" gives URL "a" and a time parsed from "5".
		String[] pathArray = pathWithTime.split(",", -1);
		contentExtAudio.setAudioUrl(pathArray[0]);
		// An empty time part, as in "a.mp3,", leaves the duration at 0 and skips the parse.
		if (!TextUtils.isEmpty(pathArray[1]))
		{
			contentExtAudio.setTimeInSeconds(CircleIdParser.parse(pathArray[1]));
		}
		return contentExtAudio;
	}
}
