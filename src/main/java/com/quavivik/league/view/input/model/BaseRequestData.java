/*
 * Holds the fields shared by API responses: a trace id, start and end timestamps, a status code
 * and a message, each bound to a serialized key by SerializedKey. The code and message accessors
 * override those of AbsRequestData, and the string fields start empty rather than null.
 */
package com.quavivik.league.view.input.model;

import com.quavivik.android.common.apiframework.AbsRequestData;

import o.SerializedKey;

public class BaseRequestData extends AbsRequestData {

	private static final long serialVersionUID = 9158665957446768147L;
	@SerializedKey(value = "traceid")
	private String mTraceId = "";

	@SerializedKey(value = "startTimestamp")
	private String mStartTimeStamp = "";

	@SerializedKey(value = "endTimestamp")
	private String mEndTimeStamp = "";

	@SerializedKey(value = "status")
	private int mCode = -1;//状态码
	
	@SerializedKey(value = "message")
	private String mMessage = "";//信息提示
	
	public String getTraceId() {
		return mTraceId;
	}

	public String getStartTimeStamp() {
		return mStartTimeStamp;
	}
	
	public String getEndTimeStamp() {
		return mEndTimeStamp;
	}
	
	@Override
	public int getCode() {
		return mCode;
	}

	public void setTraceId(String mTraceId) {
		this.mTraceId = mTraceId;
	}
	
	public void setStartTimeStamp(String mStartTimeStamp) {
		this.mStartTimeStamp = mStartTimeStamp;
	}
	
	public void setEndTimeStamp(String mEndTimeStamp) {
		this.mEndTimeStamp = mEndTimeStamp;
	}

	@Override
	public void setCode(int mCode) {
		this.mCode = mCode;
	}
	
	@Override
	public String getMessage() {
		return mMessage;
	}
	
	@Override
	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}
}
