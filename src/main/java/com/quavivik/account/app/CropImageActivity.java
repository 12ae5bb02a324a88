/*
 * Lets the user crop an image file given by path, saves the crop to a file in the external cache,
 * compresses it off the main thread and uploads it as the account avatar. start puts the path and
 * an optional user id into the intent, and onCreate builds the action bar and view, then loads the
 * file into the crop view or finishes if the file is missing. Pressing the action button starts
 * the crop with two callbacks. A crop error hides the loading indicator and shows a toast, while a
 * successful save checks the network, compresses the file, calls updateAvatar and finishes. Upload
 * results merge the new avatar into the stored user info, report statistics and notify
 * AvatarPickerDialog's static imageCallback.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.acionbar.ActionBarActivity;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.util.HashMap;

import app.core.AccountManager2;
import app.core.AccountManager3;
import app.core.ActionBarConfig;
import app.core.AccountAPI;
import app.core.AvatarPickerDialog;
import app.core.Holder;
import app.core.ImageCompressor;
import app.core.ImageLoader5;
import app.core.NetworkUtils3;
import app.core.ShareChannelParser;
import app.core.BrowserManager;
import app.core.StatisticsReporter;
import app.core.StoragePaths;
import app.core.Task;
import app.core.AsyncTaskRunner;
import app.core.ToastUtils;
import app.core.CropCallback;
import app.core.SaveCallback;

public class CropImageActivity extends ActionBarActivity {
	private CropImageView mCropImageView;
	/**
	 * Static, so it is shared by every instance. It is read as the "channel" statistics parameter
	 * after an upload for an explicit user id and on back press.
	 */
	public static String from;
	private String userId;
	public static final String INTENT_EXTRA_CROP_IMAGE_PATH = "intent_extra_crop_image_path";
	public static final String UID_KEY = "uid_key";

	public static final String FILE_PREFIX = "file:///";
	public static final String ERROR_CODE = "-1";

	/**
	 * Starts the crop screen with no user id, so updateAvatar falls back to the logged-in
	 * account's id.
	 */
	public static void start(Context context, String imagePath) {
		start(context, imagePath, null);
	}

	public static void start(Context context, String imagePath, String userId) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra(INTENT_EXTRA_CROP_IMAGE_PATH, imagePath);
		intent.putExtra(UID_KEY, userId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		initActionBar();
		initView();
		handleIntentData();
	}

	private void initView() {
		mCropImageView = (CropImageView) findViewById(R.id.crop_image_view);
	}

	private void handleIntentData() {
		if (getIntent() != null) {
			userId = getIntent().getStringExtra(UID_KEY);
			String path = getIntent().getStringExtra(INTENT_EXTRA_CROP_IMAGE_PATH);
			File file = new File(path);
			if (file.exists()) {
				ImageLoader5.INSTANCE.displayImage(FILE_PREFIX + path, mCropImageView);
			} else {
				ToastUtils.show(this, getString(R.string.action_fail));
				finish();
			}
		} else {
			ToastUtils.show(this, getString(R.string.action_fail));
			finish();
		}
	}

	private void initActionBar() {
		setTitle(getString(R.string.hj_account_crop_avatar));
		setActionTxt(R.string.hj_account_crop_finished, R.color.white);
		setBack(R.drawable.web_browser_btn_close);
		// When a shared action bar config exists, it supplies the background color (getTop), the
		// height in dp (getLeft) and the back-icon tint (getBottom).
		ActionBarConfig config = BrowserManager.getInstance().getActionBarConfig();
		if (null != config) {
			this.setActionBarBackgroundColor(config.getTop());
			this.setActionBarHeightByDP(config.getLeft());

			// Passes the bottom color as both the multiply and the add factor of the filter used
			// to tint the back icon.
			LightingColorFilter lightingColorFilter = new LightingColorFilter(config.getBottom(),
					config.getBottom());
			getHJActionBar().getBackView().setColorFilter(lightingColorFilter);
		}
	}

	@Override
	protected void onActionClicked() {
		super.onActionClicked();
		if (mCropImageView != null) {
			mCropImageView.startCrop(createSaveUri(), mCropCallback, mSaveCallback);
		}
		// The loading indicator stays up until either callback's onError or the save callback's
		// onSuccess hides it.
		AccountManager3.getInstance().showLoading(this);
	}

	/**
	 * onSuccess ignores the bitmap. The result is taken from the saved file through mSaveCallback
	 * instead.
	 */
	private final CropCallback mCropCallback = new CropCallback() {
		@Override
		public void onSuccess(Bitmap bitmap) {

		}

		@Override
		public void onError() {
			AccountManager3.getInstance().hideLoading();
			ToastUtils.show(CropImageActivity.this, getResources().getString(R.string.hj_account_crop_image_fail_please_retry));
		}
	};
	public static final String CROPPED_IMAGE_NAME = "cropped";

	/**
	 * Every crop targets the same path, the file named "cropped" in the external cache directory.
	 */
	public Uri createSaveUri() {
		return Uri.fromFile(new File(StoragePaths.getExternalCachePath(this), CROPPED_IMAGE_NAME));
	}

	private final SaveCallback mSaveCallback = new SaveCallback() {
		@Override
		public void onSuccess(Uri outputUri) {
			AccountManager3.getInstance().hideLoading();
			// The network is checked before compressing, so an offline user gets a toast and the
			// screen closes without an upload attempt.
			if (!NetworkUtils3.isNetworkAvailable(CropImageActivity.this)) {
				ToastUtils.show(CropImageActivity.this, getResources().getString(R.string.networkIsUnavailable));
				finish();
				return;
			}
			// A null output URI is reported as account_img with result "fail" and return_code
			// "-1".
			if (outputUri == null) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("result", "fail");
				params.put("return_code", ERROR_CODE);
				StatisticsReporter.getInstance().track(CropImageActivity.this, "account_img", params);
				ToastUtils.show(CropImageActivity.this, getResources().getString(R.string.select_picture_null));
				finish();
				return;
			}
			ToastUtils.show(CropImageActivity.this, getString(R.string.avatar_upload_ing));
			final String path = outputUri.getPath();

			// Compression runs in the background. onSuccess then receives the path returned by
			// compressIfNeeded, starts the upload with it and closes the screen.
			AsyncTaskRunner.execute(new Task<String, String>(path) {
				@Override
				protected String doInBackground(String input) {
					return ImageCompressor.compressIfNeeded(path);
				}

				@Override
				protected void onSuccess(String path) {
					updateAvatar(path);
					finish();
				}
			});
		}

		@Override
		public void onError() {
			AccountManager3.getInstance().hideLoading();
		}
	};

	/**
	 * Uploads the image for the passed user id. When none was given, it uses the logged-in user's
	 * id after passing it through ShareChannelParser.parse.
	 */
	private void updateAvatar(String imgPath) {
		AccountAPI.getUserInfoWithPath(TextUtils.isEmpty(userId)
				? ShareChannelParser.parse(AccountManager2.getInstance().getUserId()) : userId, imgPath, new Holder() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String rawJsonResponse) {
				// The response body is stored as the avatar value and the avatar timestamp is set
				// to the current time. The user info is then merged back into the account manager.
				UserInfo userInfo = AccountManager2.getInstance().getUserInfo();
				userInfo.setAvatarTimeStamp(String.valueOf(System.currentTimeMillis()));
				userInfo.setAvatar(rawJsonResponse);
				AccountManager2.getInstance().mergeUserInfo(userInfo);

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("result", "success");

				// A success toast appears only when no user id was passed. With an explicit user
				// id, the channel is recorded instead.
				if (TextUtils.isEmpty(userId)) {
					ToastUtils.show(CropImageActivity.this, getString(R.string.msg_modify_avatar_success));
				} else {
					params.put("channel", from);
				}

				StatisticsReporter.getInstance().trackEvent(CropImageActivity.class.getName(), "account_img", params);
				StatisticsReporter.getInstance().trackEvent(CropImageActivity.class.getName(), "signup_upload_avatar_ok", params);

				if (null != AvatarPickerDialog.imageCallback) {
					AvatarPickerDialog.imageCallback.onChooseImage(true, rawJsonResponse);
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String reason, Throwable throwable) {
				if (null != AvatarPickerDialog.imageCallback) {
					AvatarPickerDialog.imageCallback.onChooseImage(false, reason);
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("result", "fail");
				if (TextUtils.isEmpty(userId)) {
					ToastUtils.show(CropImageActivity.this, getString(R.string.avatar_upload_fail) + "(" + statusCode + " , " + reason
							+ ")");
				} else {
					params.put("channel", from);
				}

				// The "result" key, set to "fail" above, is overwritten here with the failure
				// reason.
				params.put("return_code", String.valueOf(statusCode));
				params.put("result", reason);
				if (null != throwable) {
					params.put("throwable_info", throwable.toString());
				}

				StatisticsReporter.getInstance().trackEvent(CropImageActivity.class.getName(),
						"signup_upload_avatar_error", params);
				StatisticsReporter.getInstance().trackEvent(CropImageActivity.class.getName(), "account_img", params);
			}
		});

	}

	/**
	 * After the default back handling, reports a cancel event carrying the static from channel.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channel", from);
		StatisticsReporter.getInstance().trackEvent(CropImageActivity.class.getName(),
				"signup_upload_avatar_cancel", params);
	}

}
