/*
 * Shows a full-screen list of five share channels for one ShareModel passed as an extra, and an
 * optional ShareConfig extra can hide some of them. onCreate reads and checks the extras, replaces
 * null text fields of the model with empty strings and binds the model to each item view, which
 * then performs its own share. The back button, the back key and a right swipe caught in
 * dispatchTouchEvent all close the screen through finishActivity with a slide-out animation.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.quavivik.share.model.ShareModel;
import com.quavivik.share.view.QQShareItemView;
import com.quavivik.share.view.QZoneShareItemView;
import com.quavivik.share.view.WXCircleShareItemView;
import com.quavivik.share.view.WXFriendShareItemView;
import com.quavivik.share.view.WeiboShareItemView;

import core.SwipeTouchListener;
import app.core.WxApiProvider;

/**
 * 全屏分享模式
 *
 */
public class FullScreenShareActivity extends Activity implements
		View.OnClickListener {

	/** 分享渠道配置 */
	public final static String EXTRA_SHARE_CONFIG = "extra_share_config";
	/** 分享的数据 */
	public static final String EXTRA_SHARE_DATA = "extra_share_data";

	/** 分享数据 */
	private ShareModel mShareModel;
	/** 分享渠道配置 */
	private ShareConfig mShareConfig;

	private WXFriendShareItemView mWXFriendShareItemView;
	private WXCircleShareItemView mWXCircleShareItemView;
	private QQShareItemView mQQShareItemView;
	private QZoneShareItemView mQZoneShareItemView;
	private WeiboShareItemView mWeiboShareItemView;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because the platform rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hjshare);

		// 注册微信API
		WxApiProvider.register();

		// 设置分享列表
		mQQShareItemView = (QQShareItemView) findViewById(R.id.item_qq_friend);
		mQZoneShareItemView = (QZoneShareItemView) findViewById(R.id.item_qq_zone);
		mWeiboShareItemView = (WeiboShareItemView) findViewById(R.id.item_sina_weibo);
		mWXFriendShareItemView = (WXFriendShareItemView) findViewById(R.id.item_wx_friend);
		mWXCircleShareItemView = (WXCircleShareItemView) findViewById(R.id.item_wx_circle);


		// 获取要分享的数据
		try {
			// An extra of the wrong type makes the cast throw and is handled like a missing model:
			// the activity closes before any view is bound. A null config is allowed.
			mShareModel = (ShareModel) getIntent().getSerializableExtra(
					EXTRA_SHARE_DATA);
			// 获取要显示的Item
			mShareConfig = (ShareConfig) getIntent().getSerializableExtra(
					EXTRA_SHARE_CONFIG);
			// 如果数据为空，不予显示
			if (mShareModel == null) {
				this.finish();
				return;
			}

		} catch (Exception e) {
			this.finish();
			return;
		}

		// 解决空指针异常
		if (mShareModel.link == null) {
			// The model is changed in place, so the item views get a non-null link, description
			// and title.
			mShareModel.link = "";
		}
		if (mShareModel.description == null) {
			mShareModel.description = "";
		}
		if (mShareModel.shareTitle == null) {
			mShareModel.shareTitle = "";
		}

		// 初始化控件
		// 左上角返回按钮
		findViewById(R.id.hjs_left_back_btn).setOnClickListener(this);

		// 底部分享平台
		bindShareItemView();
	}

	/**
	 * 设置分享列表事件
	 */
	private void bindShareItemView() {

		// With a config, each channel is shown only if its entry has isDisplayEnable set, so
		// getChannelConfig must return an entry for all five channels. Without one, the layout's
		// visibility stands. Hidden items are still bound below.
		if (mShareConfig != null) {
			mWXFriendShareItemView.setVisibility(mShareConfig
					.getChannelConfig(ShareChannel.CHANNEL_WX_FRIEND).isDisplayEnable ? View.VISIBLE
					: View.GONE);
			mWXCircleShareItemView.setVisibility(mShareConfig
					.getChannelConfig(ShareChannel.CHANNEL_WX_CIRCLE).isDisplayEnable ? View.VISIBLE
					: View.GONE);

			mQQShareItemView.setVisibility(mShareConfig.getChannelConfig(
					ShareChannel.CHANNEL_QQ_FRIEND).isDisplayEnable ? View.VISIBLE
					: View.GONE);
			mQZoneShareItemView.setVisibility(mShareConfig.getChannelConfig(
					ShareChannel.CHANNEL_QQ_ZONE).isDisplayEnable ? View.VISIBLE
					: View.GONE);

			mWeiboShareItemView.setVisibility(mShareConfig.getChannelConfig(
					ShareChannel.CHANNEL_SINA_WEIBO).isDisplayEnable ? View.VISIBLE
					: View.GONE);
		}
		mWXFriendShareItemView.bind(mShareModel);
		mWXCircleShareItemView.bind(mShareModel);
		mQQShareItemView.bind(mShareModel);
		mQZoneShareItemView.bind(mShareModel);
		mWeiboShareItemView.bind(mShareModel);
	}

	/**
	 * Only super is called and setIntent is not, so the extras of a later intent are ignored and
	 * the first model stays bound.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.hjs_left_back_btn) {
			// 关闭当前Activity退出
			finishActivity();
			return;
		}
		// Only the back button is registered with this listener in the code shown; a click from
		// any other view only sets the entry transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.nothing);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key replaces the default close with finishActivity, so the same exit
		// animation is used.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private SwipeTouchListener onSwipeTouchListener = new SwipeTouchListener() {

		@Override
		public void onSwipeLeft() {
			super.onSwipeLeft();
		}

		@Override
		public void onSwipeRight() {
			super.onSwipeRight();
			finishActivity();
		}

	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the swipe listener before normal dispatch. A right swipe therefore
		// closes the screen even when it starts over an item view, and the items still receive the
		// event.
		onSwipeTouchListener.onTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 关闭Activity退出
	 */
	private void finishActivity() {
		finish();
		// The transition is set right after finish so the slide-out animation applies to this
		// exit.
		overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
	}

	/**
	 * 启动全屏分享模式
	 *
	 * @param model ShareModel
	 */
	public static void start(Context context, ShareModel model) {
		// A null config leaves each channel's visibility as the layout defines it.
		start(context, model, null);
	}

	/**
	 * 启动全屏分享模式（自定义部分分享渠道）
	 *
	 * @param model  ShareModel
	 * @param config ShareConfig
	 */
	public static void start(Context context, ShareModel model,
							 ShareConfig config) {
		// No FLAG_ACTIVITY_NEW_TASK is set, so the context passed in should be an Activity.
		Intent intent = new Intent(context, FullScreenShareActivity.class);
		intent.putExtra(EXTRA_SHARE_DATA, model);
		intent.putExtra(EXTRA_SHARE_CONFIG, config);
		context.startActivity(intent);
	}

}
