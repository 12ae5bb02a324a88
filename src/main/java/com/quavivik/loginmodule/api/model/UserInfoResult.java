/*
 * Login response carrying user info under the "data" key, null until set, plus login-type codes
 * for account and SMS login.
 */
package com.quavivik.loginmodule.api.model;

import com.quavivik.loginmodule.api.BaseAccountRequestData;

import common.JsonKey;

/**
 * 登陆返回result<br>
 * 
 */
public class UserInfoResult extends BaseAccountRequestData {
	public static final int LOGIN_TYPE_ACCOUNT = 1000;
	public static final int LOGIN_TYPE_SMS = 1001;

	@JsonKey(value = "data")
	private UserInfo mUserInfo;

	public UserInfo getUserInfo() {
		return mUserInfo;
	}
}
