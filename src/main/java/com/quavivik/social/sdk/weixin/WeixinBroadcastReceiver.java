/*
 * On every broadcast it received, registers the app with Weixin using WeixinHelper.appId, and
 * skips registration when that id is null or empty.
 */
package com.quavivik.social.sdk.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import common.WeixinHelper;

public class WeixinBroadcastReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent){
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// 将该app注册到微信
		String appKey = WeixinHelper.appId;
		if (!TextUtils.isEmpty(appKey)) {
			api.registerApp(appKey);
		}
	}
}
