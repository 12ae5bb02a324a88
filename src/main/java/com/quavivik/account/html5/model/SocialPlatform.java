package com.quavivik.account.html5.model;

import java.io.Serializable;

import o.JsonField;

/**
 * Holds one platform name read from the JSON key "platform".
 */
public class SocialPlatform implements Serializable {
	@JsonField(value="platform")
	private String mPlatform;

	public String getPlatform() {
		return mPlatform;
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	
	
}
