/*
 * Response type that extends BaseRequestData and exposes the single CircleBaseCircleUserInfo
 * tagged with the key "data".
 */
package com.quavivik.android.sdk.model.circle;

import com.quavivik.android.sdk.BaseRequestData;

import util.ApiField;

public class CircleUserResult extends BaseRequestData
{
	@ApiField(value="data")
	private CircleBaseCircleUserInfo mCircleUserInfo;

	public CircleBaseCircleUserInfo getCircleUserInfo()
	{
		return mCircleUserInfo;
	}
}
