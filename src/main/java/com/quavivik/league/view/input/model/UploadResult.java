/*
 * Maps the response's data field to an UploadInfo carrying the url; it extends the BaseRequestData
 * in api.model, not the one in this package.
 */
package com.quavivik.league.view.input.model;

import java.io.Serializable;

import o.SerializedKey;

public class UploadResult extends com.quavivik.league.api.model.BaseRequestData {
	@SerializedKey(value = "data")
	private UploadInfo mUploadInfo;
	
	public UploadInfo getUploadInfo() {
		return mUploadInfo;
	}
	
	public class UploadInfo implements Serializable {
		@SerializedKey(value = "url")
		private String mUrl;
		
		public String getUrl() {
			return mUrl;
		}
	}
}
