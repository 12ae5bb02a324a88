/*
 * Runs one share through a QQ, Weibo or WeChat SDK inside an activity that sets no content view
 * and takes no touches, and closes once the outcome is known. A caller starts it with a channel
 * and a model as extras. onNewIntent stores them, and share() hands the model to that channel's
 * helper with the matching callback. Each callback reports success, cancel or error to the
 * ShareManager singleton, shows a toast and finishes. An intent without both extras goes to the
 * Weibo handler instead, and onPause with onResume also count a return from another app as
 * success.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.share.model.ShareModel;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import app.core.QqShareHelper;
import app.core.ShareLogger;
import app.core.ShareManager;
import app.core.ToastUtils2;
import core.WeiboShareHandler;
import core.WeiboShareHelper;
import app.core.WebLifecycleCallback;
import app.core.WxApiProvider;
import app.core.WxShareHelper;

/**
 * 中转Activity
 */
public class DummyActivity extends FragmentActivity {

	/** 分享渠道 */
	public final static String EXTRA_KEY_SHARE_CHANNEL = "bundle_key_share_channel";
	/** 分享模型 */
	public final static String EXTRA_KEY_SHARE_MODEL = "bundle_key_share_model";
	/** 中转Activity的恢复时间, 单位ms */
	private long resumeTime = 0;
	/** 中转Activity的暂停时间, 单位ms */
	private long pauseTime = 0;
	/** 分享模型 */
	private ShareModel mShareModel;
	/** 分享渠道 */
	private ShareChannel mShareChannel;
	/** QQ分享完成回调 */
	private IUiListener mQQShareListener = new IUiListener() {

		// This listener serves both QQ friend and QZone shares, so mShareChannel is what tells
		// ShareManager which of the two finished.
		@Override
		public void onComplete(Object o) {
			ShareManager.getInstance(DummyActivity.this)
					.handleSuccess(mShareModel, mShareChannel);
			ToastUtils2.show(DummyActivity.this,
					ShareManager.getInstance(DummyActivity.this)
							.successMessage(DummyActivity.this));
			finish();
		}

		@Override
		public void onError(UiError uiError) {
			ShareManager.getInstance(DummyActivity.this).handleError(
					mShareModel, mShareChannel);
			ToastUtils2.show(DummyActivity.this, ShareManager
					.getInstance(DummyActivity.this).errorMessage(DummyActivity.this));
			// Only the error path logs a tracking code here; success and cancel just report to
			// ShareManager and show a toast.
			ShareLogger.trackShare(
					"10003",
					mShareModel, mShareChannel);
			finish();
		}

		@Override
		public void onCancel() {
			ShareManager.getInstance(DummyActivity.this).handleCancel(
					mShareModel, mShareChannel);
			ToastUtils2.show(DummyActivity.this,
					ShareManager.getInstance(DummyActivity.this)
							.cancelMessage(DummyActivity.this));
			finish();
		}

	};

	/** 微信发送回调 */
	private BaseWXEntryActivity.OnSendMessageToWXCallback mOnSendMessageToWXCallback = new BaseWXEntryActivity.OnSendMessageToWXCallback() {
		@Override
		public void onResp(Context context, BaseResp resp) {
			// The cast assumes only send-message responses come through this callback, which
			// share() registers just before WxShareHelper sends.
			onSendMessageToWXResp(context, (SendMessageToWX.Resp) resp);
		}

		@Override
		public void onReq(Context context, BaseReq req) {
			onSendMessageToWXReq(context, (SendMessageToWX.Req) req);
		}

		/**
		 * 收到微信请求时回调
		 */
		public void onSendMessageToWXReq(Context context,
										 SendMessageToWX.Req req) {

			// A request arriving from WeChat ends the relay without reporting any outcome to
			// ShareManager.
			finish();
		}

		/**
		 * 第三方向微信终端发起请求的回应结果回调
		 */
		public void onSendMessageToWXResp(Context context,
										  SendMessageToWX.Resp resp) {
			CharSequence toastMsg;
			// Code 0 counts as success and -2 as cancel. -3, -4 and -5 each count as an error with
			// their own tracking code. Any other code only shows the generic error toast and logs.
			switch (resp.errCode) {
				case -4:// 认证被否决
					toastMsg = ShareManager.getInstance(context)
							.authDeniedMessage(context);
					ShareManager.getInstance(DummyActivity.this).handleError(
							mShareModel, mShareChannel);
					ShareLogger
							.trackShare(
									"10002",
									mShareModel, mShareChannel);
					break;
				case -2:// 用户取消
					toastMsg = ShareManager.getInstance(context)
							.cancelMessage(context);
					ShareManager.getInstance(DummyActivity.this)
							.handleCancel(mShareModel, mShareChannel);
					break;
				case -3:// 发送失败
					toastMsg = ShareManager.getInstance(context)
							.errorMessage(context);
					ShareManager.getInstance(DummyActivity.this).handleError(
							mShareModel, mShareChannel);
					ShareLogger
							.trackShare(
									"10003",
									mShareModel, mShareChannel);
					break;
				case -5:// 不支持错误
					toastMsg = ShareManager.getInstance(context)
							.unsupportedMessage(context);
					ShareManager.getInstance(DummyActivity.this).handleError(
							mShareModel, mShareChannel);
					ShareLogger
							.trackShare("10001",
									mShareModel, mShareChannel);
					break;
				case 0:// 发送成功
					toastMsg = ShareManager.getInstance(context)
							.successMessage(context);
					ShareManager.getInstance(DummyActivity.this)
							.handleSuccess(mShareModel, mShareChannel);
					break;
				default:
					toastMsg = ShareManager.getInstance(context)
							.errorMessage(context);
					ShareLogger
							.trackShare(
									"10003",
									mShareModel, mShareChannel);
					break;
			}

			// 置空回调
			BaseWXEntryActivity.setOnSendMessageToWXCallback(null);

			// 弹窗提示
			ToastUtils2.show(context, toastMsg);

			// The static callback is cleared before finishing, so a later WeChat response cannot
			// reach this finished activity through the anonymous class that holds it.
			finish();
		}
	};

	/** 微博分享回调 */
	private WebLifecycleCallback mWbShareCallback = new WebLifecycleCallback() {

		// The handler's onStart is reported as a success and onFinish as a cancel. The channel is
		// fixed to Sina Weibo because on this path mShareChannel may never have been set.
		@Override
		public void onStart() {
			ShareManager.getInstance(DummyActivity.this).handleSuccess(
					mShareModel, ShareChannel.CHANNEL_SINA_WEIBO);
			ToastUtils2.show(DummyActivity.this,
					ShareManager.getInstance(DummyActivity.this)
							.successMessage(DummyActivity.this));
			finish();
		}

		@Override
		public void onFinish() {
			ShareManager.getInstance(DummyActivity.this).handleCancel(
					mShareModel, ShareChannel.CHANNEL_SINA_WEIBO);
			ToastUtils2.show(DummyActivity.this,
					ShareManager.getInstance(DummyActivity.this)
							.cancelMessage(DummyActivity.this));
			finish();
		}

		@Override
		public void onError() {
			ShareManager.getInstance(DummyActivity.this).handleError(
					mShareModel, ShareChannel.CHANNEL_SINA_WEIBO);
			ToastUtils2.show(DummyActivity.this,
					ShareManager.getInstance(DummyActivity.this)
							.errorMessage(DummyActivity.this));
			ShareLogger.trackShare(
					"10003",
					mShareModel, mShareChannel);
			finish();
		}
	};

	/** 微博分享Handler */
	private WeiboShareHandler mWbShareHandler;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature has to come before any content is added to the window; none is added
		// here, so the activity shows no title bar and no layout of its own.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 窗口不接收触摸事件
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		// 注册微信API
		WxApiProvider.register();
		// 设置微博分享
		mWbShareHandler = new WeiboShareHandler(this);
		// The Weibo handler has to exist before onNewIntent runs below, because an intent without
		// share extras is passed straight to it.
		mWbShareHandler.register();

		Intent intent = getIntent();

		// Sending the launch intent through onNewIntent gives the first launch and later
		// deliveries to a running instance the same path.
		onNewIntent(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume sees pauseTime 0 and does nothing. After the user leaves for the target
		// app and comes back, pauseTime is earlier than resumeTime; for example, 1000 - 5000 =
		// -4000 < 0. The share is then reported as a success and the relay closes, whether or not
		// an SDK callback arrived.
		this.resumeTime = System.currentTimeMillis();
		// 暂停后再次恢复时按分享成功处理
		if (this.pauseTime > 0 && this.pauseTime - this.resumeTime < 0) {
			ShareManager.getInstance(this).handleSuccess(mShareModel,
					mShareChannel);
			this.finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume reads a nonzero value here as a sign that the activity was left for another
		// app.
		this.pauseTime = System.currentTimeMillis();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ShareChannel shareChannel = null;

		ShareModel shareModel = null;
		if (intent != null) {
			shareChannel = (ShareChannel) intent
					.getSerializableExtra(EXTRA_KEY_SHARE_CHANNEL);
			shareModel = (ShareModel) intent
					.getSerializableExtra(EXTRA_KEY_SHARE_MODEL);
		}

		// 判断启动模式, 若没有参数则交给微博回调处理
		if (shareModel != null && shareChannel != null) {
			// A new share starts only when both extras are present. They are kept in fields so
			// each callback can report against the same model and channel.
			mShareModel = shareModel;
			mShareChannel = shareChannel;
			share(mShareChannel, mShareModel);
		} else {
			// Any other intent, including a null one, is taken as a Weibo response and handled by
			// mWbShareHandler with mWbShareCallback.
			mWbShareHandler.onNewIntent(intent, mWbShareCallback);
		}

	}

	/**
	 * 分享纯调用方法
	 *
	 * @param channel 分享渠道
	 * @param model   分享数据
	 */
	private void share(ShareChannel channel, ShareModel model) {
		if (channel == null || model == null) {
			this.finish();
		}
		// The start toast and recordShareStart run before the channel switch, so they also happen
		// for a channel that then just closes the relay.
		ToastUtils2.show(this, ShareManager.getInstance(this)
				.shareStartMessage(this));
		ShareManager.getInstance(this).recordShareStart(mShareModel, channel);
		// 判断分享渠道
		switch (channel) {
			case CHANNEL_QQ_FRIEND:
				QqShareHelper.shareToQQ2(this, model, mQQShareListener);
				break;
			case CHANNEL_QQ_ZONE:
				QqShareHelper.shareToQzone2(this, model, mQQShareListener);
				break;
			case CHANNEL_SINA_WEIBO:
				WeiboShareHelper.share(this, mWbShareHandler, model);
				break;
			case CHANNEL_WX_FRIEND:
				// The WeChat callback is held statically on BaseWXEntryActivity. It is set just
				// before each send and cleared once a response has been handled.
				BaseWXEntryActivity
						.setOnSendMessageToWXCallback(mOnSendMessageToWXCallback);
				WxShareHelper.shareToSession(this, model);
				break;
			case CHANNEL_WX_CIRCLE:
				BaseWXEntryActivity
						.setOnSendMessageToWXCallback(mOnSendMessageToWXCallback);
				WxShareHelper.shareToTimeline(this, model);
				break;
			default:// 不支持的渠道直接关闭
				this.finish();
				break;
		}
	}

	/**
	 * 分享创建
	 *
	 * @param context 上下文
	 * @param data    分享数据
	 * @param channel 分享渠道
	 */
	public static void start(Context context, ShareModel data, ShareChannel channel) {
		Intent intent = new Intent(context, DummyActivity.class);
		intent.putExtra(EXTRA_KEY_SHARE_CHANNEL, channel);
		intent.putExtra(EXTRA_KEY_SHARE_MODEL, data);
		// FLAG_ACTIVITY_NEW_TASK lets this be called from a context that is not an Activity, such
		// as the application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@SuppressWarnings("unused")
	public static void startForResult(Activity activity, ShareModel data, ShareChannel channel,
									  int requestCode) {
		Intent intent = new Intent(activity, DummyActivity.class);
		intent.putExtra(EXTRA_KEY_SHARE_CHANNEL, channel);
		intent.putExtra(EXTRA_KEY_SHARE_MODEL, data);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations closes the relay with no transition.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
