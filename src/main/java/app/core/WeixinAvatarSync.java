/*
 * WeChat version of the avatar import. After the base bind request it fetches the profile from the
 * WeChat sns/userinfo endpoint and parses the reply with Gson. It then passes the avatar URL into
 * the base chain that downloads and uploads the image. Any failure along the way reaches onError
 * with the same message.
 */
package app.core;

import android.content.Context;

import com.quavivik.account.R;

import java.util.Map;

public class WeixinAvatarSync extends SocialAvatarBinder
{
	/**
	 * The first %s is the access token and the second is the openid, filled from accessToken and
	 * openId in that order.
	 */
	public static final String WEIXIN_USER_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";
	
	public WeixinAvatarSync(Context context, String uid, String token)
	{
		super(context, uid, token);
		
		// The download, no-picture and profile errors all share one text built from the platform
		// name.
		platform = context.getString(R.string.weixin);
		mDownloadError = context.getString(R.string.account_str_unimport_avatar, platform);
		mGotUserinfoError = mNoPicture = mDownloadError;
	}
	
	@Override
	public void onSocialBindSuccess(SocialLoginInfo loginInfo)
	{
		super.onSocialBindSuccess(loginInfo);
		
		RequestBuilder builder = new RequestBuilder(mContext);
		builder.url(String.format(WEIXIN_USER_URL, loginInfo.accessToken, loginInfo.openId)).execute(new HttpCallback<String>()
		{

			@Override
			public void parseResponse(int statusCode, String content, Map<String, String> headers, boolean isFromCache,
					long timeStamp, String tag)
			{
				// Empty content gives a null profile, which is reported below as a profile error
				// rather than passed on.
				WeixinUserInfo userInfo = mGson.fromJson(content, WeixinUserInfo.class);
				onUserInfoParsed(userInfo);
			}
			
			@Override
			public void reportError(int statusCode, String content, Map<String, String> headers, boolean isFromCache, long timeStamp,
					String tag)
			{
				onError(mGotUserinfoError);
			}
		});
	}
	
	public void onUserInfoParsed(WeixinUserInfo userInfo)
	{
		// A missing profile ends the chain. Otherwise the avatar URL moves on to onGotUserInfo,
		// which rejects an empty URL.
		if (userInfo == null)
			onError(mGotUserinfoError);
		else
			onGotUserInfo(userInfo.getAvatarUrl());
	}
	
}
