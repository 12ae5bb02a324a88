/*
 * A Gson bean: a missing "platform" key leaves the field null, and setPlatform replaces whatever
 * was read.
 */
package com.quavivik.account.html5.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one platform name read from the JSON key "platform".
 */
public class SocialInfo implements Serializable {
	@SerializedName(value="platform")
	private String mPlatform;

	public String getPlatform() {
		return mPlatform;
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	
	
}
