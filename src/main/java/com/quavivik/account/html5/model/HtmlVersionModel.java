/*
 * Holds a JSON response whose status, message and data keys Gson maps by @SerializedName onto the
 * code, message and data fields. The data part carries two version strings and two URLs. Every
 * field is a plain get/set pair with no checks, so a key missing from the JSON leaves its field at
 * 0 or null.
 */
package com.quavivik.account.html5.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class HtmlVersionModel implements Serializable {
	
	@SerializedName(value="status")
	private int mCode;
	
	@SerializedName(value="message")
	private String mMessage;
	
	@SerializedName(value="data")
	private HtmlVersionData mData;
	
	public int getCode() {
		return mCode;
	}
	public void setCode(int code) {
		mCode = code;
	}
	public String getMessage() {
		return mMessage;
	}
	public void setMessage(String message) {
		mMessage = message;
	}
	public HtmlVersionData getData() {
		return mData;
	}
	public void setData(HtmlVersionData data) {
		mData = data;
	}
	
	/**
	 * This is a non-static inner class, so code outside this model that creates one needs an
	 * enclosing instance, as in model.new HtmlVersionData(). version and min_version stay strings
	 * and are never compared here.
	 */
	public class HtmlVersionData implements Serializable {
		@SerializedName(value="version")
		private String mVersion;
		
		@SerializedName(value="min_version")
		private String mMinVersion;
		
		@SerializedName(value="download_url")
		private String mDownloadUrl;
		
		@SerializedName(value="online_url")
		private String mOnLineUrl;
		
		public String getVersion() {
			return mVersion;
		}
		public void setVersion(String version) {
			mVersion = version;
		}
		public String getMinVersion() {
			return mMinVersion;
		}
		public void setMinVersion(String minVersion) {
			mMinVersion = minVersion;
		}
		public String getDownloadUrl() {
			return mDownloadUrl;
		}
		public void setDownloadUrl(String downloadUrl) {
			mDownloadUrl = downloadUrl;
		}
		public String getOnLineUrl() {
			return mOnLineUrl;
		}
		public void setOnLineUrl(String onLineUrl) {
			mOnLineUrl = onLineUrl;
		}
	}

}
