/*
 * Weibo version of the avatar import. After the base bind request it fetches the profile from the
 * Weibo users/show endpoint and parses the reply with Gson. It then passes the avatar URL into the
 * base chain that downloads and uploads the image. Any failure along the way reaches onError with
 * the same message.
 */
package app.core;

import android.content.Context;

import com.quavivik.account.R;

import java.util.Map;

public abstract class WeiboAvatarSync extends SocialAvatarBinder
{

	/**
	 * The first %s is the access token and the second is the uid; onSocialBindSuccess fills them
	 * with accessToken and openId, in that order.
	 */
	public static final String WEIBO_USER_URL = "https://api.weibo.com/2/users/show.json?access_token=%s&uid=%s";

	public WeiboAvatarSync(Context context, String uid, String token)
	{
		super(context, uid, token);
		
		// All three failure messages share one text built from the platform name, so the user sees
		// the same message whichever step fails.
		platform = context.getString(R.string.weibo);
		mDownloadError = context.getString(R.string.account_str_unimport_avatar, platform);
		mGotUserinfoError = mNoPicture = mDownloadError;
	}

	@Override
	public void onSocialBindSuccess(SocialLoginInfo loginInfo)
	{
		super.onSocialBindSuccess(loginInfo);
		
		RequestBuilder builder = new RequestBuilder(mContext);
		builder.url(String.format(WEIBO_USER_URL, loginInfo.accessToken, loginInfo.openId)).execute(new HttpCallback<String>()
		{

			@Override
			public void parseResponse(int statusCode, String content, Map<String, String> headers, boolean isFromCache,
					long timeStamp, String tag)
			{
				// Gson returns null for empty content, and onUserInfoParsed reports that as a
				// profile error.
				WeiboUserInfo userInfo = mGson.fromJson(content, WeiboUserInfo.class);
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

	public void onUserInfoParsed(WeiboUserInfo userInfo)
	{
		// A missing profile ends the chain here. Otherwise onGotUserInfo receives the URL and
		// checks it for empty.
		if (userInfo == null)
			onError(mGotUserinfoError);
		else
			onGotUserInfo(userInfo.getAvatarUrl());
	}
	
}
