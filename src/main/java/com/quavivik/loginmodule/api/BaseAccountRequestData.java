package com.quavivik.loginmodule.api;

import common.BaseResult;
import common.JsonKey;

/***
 * API请求返回的JSON对象<br>
 * 
 */
public class BaseAccountRequestData extends BaseResult {
	private static final long serialVersionUID = -1006154896002967388L;

	/**
	 * Filled from the "code" and "message" keys of the response JSON. These getters and setters
	 * override BaseResult's.
	 */
	@JsonKey(value = "code")
	private int mCode;

	@JsonKey(value = "message")
	private String mMessage;

	@Override
	public int getCode() {
		return this.mCode;
	}

	@Override
	public void setCode(int code) {
		this.mCode = code;
	}

	@Override
	public String getMessage() {
		return this.mMessage;
	}

	@Override
	public void setMessage(String message) {
		this.mMessage = message;
	}

}
