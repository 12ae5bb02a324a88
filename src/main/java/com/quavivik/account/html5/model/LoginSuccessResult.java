/*
 * Filled by Gson from the page's JSON, keyed by the SerializedName values; with no setters, the
 * getters return what was read, or null for a key that was absent.
 */
package com.quavivik.account.html5.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * What the login page sends when a login succeeds: the sign-in cookie, the platform of a
 * third-party login (empty for the app's own account) and the password typed, if any.
 */
public class LoginSuccessResult implements Serializable {
	@SerializedName(value="cookie")
	private String mCookie;

	@SerializedName(value="platform")
	private String mPlatform;

	@SerializedName(value="password")
	private String mPassword;

	public String getCookie() {
		return mCookie;
	}

	public String getPlatform() {
		return mPlatform;
	}

	public String getPassword() {
		return mPassword;
	}
}
