/*
 * Validation response whose "data" key maps to a boolean read through isValid, false until set.
 */
package com.quavivik.loginmodule.api.model;

import com.quavivik.loginmodule.api.BaseAccountRequestData;

import common.JsonKey;

/**
 * 
 * 验证结果<br>
 * 
 */
public class CheckResult extends BaseAccountRequestData {
	@JsonKey(value = "data")
	private boolean mIsValid;

	public boolean isValid() {
		return mIsValid;
	}
}
