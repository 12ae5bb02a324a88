/*
 * Wraps a JSON response whose data key Gson maps onto a SocialInfo object; if that key is absent,
 * getSocialInfo returns null.
 */
package com.quavivik.account.html5.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SocialInfoResult implements Serializable {
	
	@SerializedName(value="data")
	private SocialInfo mSocialInfo;

	public SocialInfo getSocialInfo() {
		return mSocialInfo;
	}

	public void setSocialInfo(SocialInfo socialInfo) {
		mSocialInfo = socialInfo;
	}

}
