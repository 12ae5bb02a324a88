/*
 * Groups the attachments of one piece of rich content by kind, in lists tagged "img", "audio",
 * "emotion", "url" and "reply", each exposed through its own getter.
 */
package com.quavivik.android.sdk.model.circle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import util.ApiField;

public class ContentExtWrapper implements Serializable
{
	/**
	 * Every list starts empty, so a new wrapper returns empty lists rather than null.
	 */
	@ApiField(value = "img")
	private List<ContentExtImage> mImages = new ArrayList<ContentExtImage>();

	@ApiField(value = "audio")
	private List<ContentExtAudio> mAudios = new ArrayList<ContentExtAudio>();

	@ApiField(value = "emotion")
	private List<ContentExtEmotion> mEmotions = new ArrayList<ContentExtEmotion>();

	@ApiField(value = "url")
	private List<ContentExtUrl> mUrls = new ArrayList<ContentExtUrl>();

	@ApiField(value = "reply")
	private List<ContentExtReply> mReplies = new ArrayList<ContentExtReply>();

	/**
	 * Getters return the stored lists themselves, so adding to a returned list changes this
	 * wrapper.
	 */
	public List<ContentExtImage> getImages()
	{
		return mImages;
	}

	public List<ContentExtAudio> getAudios()
	{
		return mAudios;
	}

	public List<ContentExtEmotion> getEmotions()
	{
		return mEmotions;
	}

	public List<ContentExtUrl> getUrls()
	{
		return mUrls;
	}

	public List<ContentExtReply> getReplies()
	{
		return mReplies;
	}
}
