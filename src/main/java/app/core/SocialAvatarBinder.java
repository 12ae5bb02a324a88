/*
 * Drives importing a user's avatar from a social platform once that account is bound. A bind
 * success shows the shared loading dialog and sends the bind request. Subclasses then fetch the
 * platform profile and pass its image URL to onGotUserInfo, which downloads the image to a cache
 * file; onDownloadImageSuccess then sends that file with the uid. Each path ends in
 * onUploadSuccess or onError, and both dismiss the loading dialog, so an override that skips the
 * base call leaves the dialog showing.
 */
package app.core;

import com.google.gson.Gson;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.interfaces.http.hj.AbsRequestData;

import java.io.File;

public abstract class SocialAvatarBinder implements LoginJSEvent.SocialBindCallback
{
	/**
	 * The uid goes with the avatar upload, and the token is passed as the last argument of the
	 * bind request.
	 */
	protected Context mContext;
	protected String uid;
	protected String token;
	
	protected Gson mGson = new Gson();
	
	public static final String BI_OK = "signup_upload_avatar_ok";
	public static final String BI_CANCEL = "signup_upload_avatar_cancel";
	public static final String BI_ERROR = "signup_upload_avatar_error";
	
	/**
	 * Each failure step has its own message. All are empty here, so onError receives an empty
	 * string unless a subclass fills them in.
	 */
	public String mDownloadError = "";
	public String mNoPicture = "";
	public String mGotUserinfoError = "";
	
	/**
	 * Read from resources once in the constructor, so the Context must be usable when the object
	 * is built.
	 */
	public final String UPLOAD_ERROR_INFO;
	
	/**
	 * The platform label stays "none" unless a subclass sets it.
	 */
	public String platform = "none";
	
	public SocialAvatarBinder(Context context, String uid, String token)
	{
		this.mContext = context;
		this.uid = uid;
		this.token = token;
		
		UPLOAD_ERROR_INFO = mContext.getString(R.string.account_str_upload_error);
	}
	
	@Override
	public void onSocialBindSuccess(SocialLoginInfo loginInfo)
	{
		// The dialog is shown once and stays up through the whole chain, until onUploadSuccess or
		// onError dismisses it.
		LoadingDialog.getInstance().show(mContext);
		
		AccountAPI.bindSocialAccount(loginInfo.platformValue, loginInfo.openId, loginInfo.accessToken, token,
				new AccountRequestCallback(mContext)
				{
					@Override
					public boolean onRequestFail(AbsRequestData data, int requestCode)
					{
						return handleError((BaseAccountModel) data, requestCode);
					}

					@Override
					public void onRequestSuccess(AbsRequestData data, int requestCode)
					{
						handleSuccess((BaseAccountModel) data, requestCode);
					}

					@Override
					public boolean handleError(BaseAccountModel model, int requestCode)
					{
						// Runs the base error handling first, then sends the failure to this
						// binder's onError so the loading dialog is closed, and returns true.
						super.handleError(model, requestCode);
						SocialAvatarBinder.this.onError(UPLOAD_ERROR_INFO);
						return true;
					}

					// A bind success does nothing here. The subclasses send their profile request
					// right after the bind request, without waiting for this result.
					public void handleSuccess(BaseAccountModel model, int requestCode)
					{
						
					}
				});
	}
	
	public void onGotUserInfo(String userImage)
	{
		// A null or empty URL counts as no picture and ends the chain through onError.
		if (TextUtils.isEmpty(userImage))
		{
			onError(mNoPicture);
			return;
		}
		
		Logger5.log("==========userImage::"+userImage);
		// download the avatar into the cache first
		final String cachePath = mContext.getApplicationContext().getCacheDir().getAbsolutePath() + "/temp";
		new Downloader3(mContext)
			.setUrl(userImage)
			.download(cachePath, new Downloader3.DownloadListener2()
				{
					@Override
					public void onStart(String url)
					{
						
					}
					
					@Override
					public void onProgress(String url, long downLoadedLength, long rangeSize, File saveFileRef, int userIndicator, DownloadInfo2 info)
					{
						
					}
					
					@Override
					public void onSuccess(String url, File saveFileRef, int userIndicator, DownloadInfo2 info)
					{
						Logger5.log("==========download success::"+cachePath);
						// The fixed cache path is passed on, rather than saveFileRef, because the
						// path is already known here.
						onDownloadImageSuccess(cachePath);
					}
					
					@Override
					public void onError(String url, Exception e, int userIndicator, DownloadInfo2 info)
					{
						Logger5.log("==========download error::"+mDownloadError);
						// The call is qualified because the bare name would resolve to this
						// listener's own four-argument onError.
						SocialAvatarBinder.this.onError(mDownloadError);
					}
				});
	}
	
	public void onDownloadImageSuccess(String path)
	{
		Logger5.log("==========download path::"+path);
		// upload avatar
		AccountAPI.getUserInfoWithPath(uid, path, new Holder()
			{
				@Override
				public void onStart()
				{
					
				}

				@Override
				public void onFinish()
				{
					
				}

				@Override
				public void onSuccess(int statusCode, String content)
				{
					Logger5.log("==========upload success::"+content);
					onUploadSuccess(content);
				}

				@Override
				public void onFailure(int statusCode, String errorMsg, Throwable error)
				{
					onError(UPLOAD_ERROR_INFO);
				}
			});
	}
	
	/**
	 * The base version only closes the loading dialog and ignores the response content.
	 */
	public void onUploadSuccess(String content)
	{
		LoadingDialog.getInstance().dismissDialog();
	}
	
	/**
	 * The message is not shown here; the base version only closes the loading dialog.
	 */
	public void onError(String message)
	{
		LoadingDialog.getInstance().dismissDialog();
	}
	
	/**
	 * Bind failure and cancel do nothing. The loading dialog is shown only on success, so there is
	 * nothing to close.
	 */
	@Override
	public void onSocialBindFail(String reason)
	{
		
	}
	
	@Override
	public void onSocialBindCancel()
	{
		
	}
	
}
