/*
 * Base for the login API's JSON responses: Gson fills the code and message fields from the "code"
 * and "message" keys, and the overridden accessors expose them through BaseResult.
 */
package com.quavivik.loginmodule.api;

import common.BaseResult;
import com.google.gson.annotations.SerializedName;

/***
 * API请求返回的JSON对象<br>
 * 
 */
public class BaseAccountRequestData extends BaseResult {
	private static final long serialVersionUID = -1006154896002967388L;

	@SerializedName(value = "code")
	private int mCode;

	@SerializedName(value = "message")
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
