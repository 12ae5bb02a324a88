/*
 * Third-party login response holding a ThirdPartLoginInfo under the "data" key; it starts as a new
 * instance, not null.
 */
package com.quavivik.loginmodule.api.model;

import com.quavivik.loginmodule.api.BaseAccountRequestData;

import common.JsonKey;

/**
 * 第三方登陆<br>
 * 
 */
public class ThirdPartLoginResult extends BaseAccountRequestData {

	@JsonKey(value = "data")
	private ThirdPartLoginInfo mThirdPartLoginInfo = new ThirdPartLoginInfo();

	public ThirdPartLoginInfo getThirdPartLoginInfo() {
		return mThirdPartLoginInfo;
	}
}
