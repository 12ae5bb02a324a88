/*
 * Shows a start-up splash: either the ad held by SplashManager (a bitmap on a server-given
 * background colour) or a default image and colour, then runs a countdown and calls the listener's
 * onFinished. The countdown ends either on its own or through the skip button, and a lock with the
 * finished flag allows onFinished only once. Tapping the ad resolves its action through
 * SplashManager; for scheme, web or download results the timer is paused while a confirmation
 * dialog is shown, and then resumed from the time that was left. The listener also receives show,
 * click, skip and choose reports, whose parameter maps are built from the current ad. setClickable
 * is overridden so that it only switches ad-click handling on or off.
 */
package com.hj.function.splash;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.spread.R;

import java.io.File;
import java.util.HashMap;

import core.ActionDialog;
import core.AppUtils;
import core.Constants;
import core.FileUtils;
import core.Logger;
import core.NetUtils;
import core.SplashAd;
import core.SplashListener;
import core.SplashManager;

/**
 * 启动页广告View,显示服务下发的splash或默认图片,倒计时结束后回调监听.
 */
public class SplashView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Countdown length in milliseconds used by show() when the ad gives no positive duration.
	 */
	private static final long DEFAULT_DURATION = 2000;
	/**
	 * The timer ticks this many times per run; for example, 3000 ms gives a tick every 300 ms.
	 */
	private static final long TICK_DIVISOR = 10;
	private RelativeLayout splashLayout;
	private ImageView splashImage;
	private TextView timerView;
	private Button skipButton;
	//splash默认图片
	private int defaultImageRes;
	//splash默认颜色
	private int defaultBgColor;
	//文字夹子颜色
	private int timerTextColor;
	//文字夹子背景
	private int timerBgColor;
	//skipButton背景
	private int skipBgColor;
	//skipButtontext颜色
	private int skipTextColor;
	//加载服务splash开关,如果这个开关为false.那么不加载服务的splash.构造函数中设定.默认为true
	//为false并动态设置后,会重置splash
	private boolean loadSplash;
	//splash click开关,如果这个开关为false.那么图片点击无效.
	private boolean clickEnabled;
	//当前splash广告
	private SplashAd adData;
	//splash加载完成监听回调
	private SplashListener listener;
	//倒计时
	private CountDownTimer countDownTimer;
	//倒计时剩余时间
	private long remainingMillis;
	//倒计时每次递减的数
	private long tickInterval;
	//是否已经finish
	private boolean finished;
	/**
	 * Guards finished so that the timer's end and a skip tap cannot both call onFinished.
	 */
	private Object lock;
	
	/**
	 * Being private, this constructor cannot be called from outside the class; views inflated from
	 * XML use the AttributeSet constructor.
	 */
	private SplashView(Context context) {
		super(context);
		defaultImageRes = -1;
		defaultBgColor = 0;
		clickEnabled = true;
		loadSplash = true;
		finished = false;
		lock = new Object();
		tickInterval = DEFAULT_DURATION / TICK_DIVISOR;
		initViews();
	}
	
	/**
	 * A value of -1 marks a colour or default image that was not given in SplashAttrs, and
	 * initViews then leaves that view's own styling alone.
	 */
	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultImageRes = -1;
		defaultBgColor = 0;
		clickEnabled = true;
		loadSplash = true;
		finished = false;
		lock = new Object();
		tickInterval = DEFAULT_DURATION / TICK_DIVISOR;
		
		TypedArray a = getContext().obtainStyledAttributes(attrs,
		    		R.styleable.SplashAttrs);
		defaultImageRes = a.getResourceId(R.styleable.SplashAttrs_splashDefault, -1);
		defaultBgColor = a.getColor(R.styleable.SplashAttrs_splashDefaultBgColor, 0);
		timerTextColor = a.getColor(R.styleable.SplashAttrs_splashDefaultTimerTextColor, -1);
		timerBgColor = a.getColor(R.styleable.SplashAttrs_splashDefaultTimerBgColor, -1);
		skipBgColor = a.getColor(R.styleable.SplashAttrs_splashDefaultBtnSolidColor, -1);
		skipTextColor = a.getColor(R.styleable.SplashAttrs_splashDefaultBtnTextColor, -1);
		// Read before initViews, so it decides whether the server splash is loaded on first
		// display.
		loadSplash = a.getBoolean(R.styleable.SplashAttrs_loadSplash, true);
		a.recycle();
		initViews();
	}

	private void initViews() {
		RelativeLayout rootView = (RelativeLayout)LayoutInflater.from(getContext()).inflate(
				R.layout.splash_view, null);
		addView(rootView);
		splashLayout = (RelativeLayout) rootView.findViewById(R.id.splash_layout);
		splashImage = (ImageView)rootView.findViewById(R.id.splash_imageview);
		timerView = (TextView)rootView.findViewById(R.id.splash_timerview);
		skipButton = (Button)rootView.findViewById(R.id.splash_jump);
		skipButton.setOnClickListener(this);
		if(skipTextColor != -1) {
			skipButton.setTextColor(skipTextColor);
		}
		if(skipBgColor != -1) {
			skipButton.setBackgroundColor(skipBgColor);
		}
		// Hidden until showSplash accepts an ad with a bitmap and a colour.
		skipButton.setVisibility(GONE);
		if(timerTextColor != -1) {
			timerView.setTextColor(timerTextColor);
		}
		if(timerBgColor != -1) {
			timerView.setBackgroundColor(timerBgColor);
		}
		if(defaultImageRes != -1) {
			splashImage.setImageResource(defaultImageRes);
		}
		splashImage.setBackgroundColor(defaultBgColor);
		adData = SplashManager.getInstance().getSplashAd(getContext());
		// When there is neither an ad nor a default image the whole view is hidden, but the timer
		// still runs once show is called.
		if(adData == null && defaultImageRes == -1) {
			setVisibility(GONE);
		}
		// The server splash is shown and the ad becomes tappable only when loading is enabled.
		if(loadSplash) {
			showSplash();
		}
		if(loadSplash) {
			splashLayout.setOnClickListener(this);
		}
	}
	
	/**
	 * Dropping adData means later layout taps return early and showWithTimeout sends no show
	 * report.
	 */
	private void resetSplash() {
		adData = null;
		if(defaultImageRes != -1) {
			splashImage.setImageResource(defaultImageRes);
		}
		splashImage.setBackgroundColor(defaultBgColor);
		skipButton.setVisibility(GONE);
		splashLayout.setOnClickListener(null);
	}
	
	/**
	 * The ad is kept only when it has a bitmap and a non-empty colour; otherwise adData is cleared
	 * and the default stays. A colour that fails to parse is caught after the image is already
	 * set.
	 */
	private void showSplash() {
		if(adData != null) {
			try {
				Bitmap bitmap = adData.getBitmap();
				String bgColor = adData.getBgColor();
				if(bitmap != null && bgColor != null && !bgColor.equals("") ) {
					splashImage.setImageBitmap(bitmap);
					splashLayout.setBackgroundColor(Color.parseColor(bgColor));
					skipButton.setVisibility(VISIBLE);
				}else {
					adData = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.e("set bg color error:" + e.getMessage() );
			}
		}
		// 加载splash
		String packPath = AppUtils.getPackageKey(getContext());
		String splashDir = Constants.SPLASH_DIR_PREFIX + packPath;
		File file = new File(Environment.getExternalStorageDirectory(), splashDir);
		if (!file.exists() && FileUtils.isStorageAvailable()) {
			file.mkdirs();
		}
		Logger.e("initSplash start...");
		SplashManager.getInstance().init(getContext(), splashDir);
	}
	
	/**
	 * Any running timer is cancelled first so that only one can reach onFinish; onTick records the
	 * time left so a dialog can resume from it.
	 */
	private void startCountDown(long millis) {
		cancelCountDown();
		countDownTimer = new CountDownTimer(millis, tickInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				remainingMillis = millisUntilFinished;
			}
			
			@Override
			public void onFinish() {
				// Uses the overridden setClickable, so only ad taps are turned off once the
				// countdown ends.
				SplashView.this.setClickable(false);
				synchronized (lock) {
					if(!finished) {
						finished = true;
						if(listener != null) {
							listener.onFinished();
						}
					}
				}
			}
		};
		countDownTimer.start();
	}
	
	private void cancelCountDown() {
		if(countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	public void onClick(final View v) {
		if(v.getId() == R.id.splash_jump) {
			//防止跳转过程中快速点击的bug
			SplashView.this.setClickable(false);
			v.setClickable(false);
			// Without a listener the timer is not cancelled and finished stays false, so the
			// countdown still runs to its end.
			if(listener != null) {
				synchronized (lock) {
					if(!finished) {
						finished = true;
						cancelCountDown();
						listener.reportSkip(getContext(), adData, "Bi_splash_skip",
								buildSkipParams());
						listener.onFinished();
					}
				}
			}
		}
		// Taps on the ad are ignored after skipping or finishing, or when there is no ad.
		if(v.getId() == R.id.splash_layout) {
			if(!clickEnabled) {
				return;
			}
			if(adData == null) {
				return;
			}
			SplashManager manager = SplashManager.getInstance();
			// A result other than -1 from checkAction counts as an action worth reporting;
			// resolveAction still runs either way.
			boolean needHandle = (manager.checkAction((Activity) getContext(), adData)) != -1;
			if(listener != null && needHandle) {
				listener.reportClick(getContext(), adData, "Bi_splash_click",
						buildClickParams());
			}
			try {
				int result = manager.resolveAction((Activity) getContext(), adData);
				// A handled result returns with the timer still running; results that are neither
				// handled nor scheme, web or download do nothing.
				if(manager.isHandled(result)) {
					return;
				}
				if(manager.isScheme(result) || manager.isWeb(result)) {
					showActionDialog(result, getContext().getString(R.string.splash_dialog_msg_schemeorweb));
				}else if(manager.isDownload(result)) {
					showActionDialog(result, getContext().getString(R.string.splash_dialog_msg_download));
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("PromoLog", "splashActionStart error...");
			}
		}
	}
	
	/**
	 * The countdown is cancelled so that the splash cannot finish behind the dialog; either button
	 * restarts it from remainingMillis.
	 */
	private void showActionDialog(int action,String message) {
		cancelCountDown();
		final ActionDialog dialog = new ActionDialog((Activity)getContext(), R.style.DialogTheme);
		dialog.setMessage(message);
		dialog.setPositiveButton(getContext().getString(R.string.splash_dialog_btn_ok), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Both the scheme/web and download dialogs start the download through
				// SplashManager on confirm.
				SplashManager.getInstance().startDownload((Activity)getContext(), adData);
				// For example, with a 3000 ms run (300 ms ticks) and a tap about 1 s in, the last
				// tick stored about 2100 ms, so the new timer runs about 2100 ms.
				startCountDown(remainingMillis);
				reportChoose(true);
			}
		});
		dialog.setNegativeButton(getContext().getString(R.string.splash_dialog_btn_cancel), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startCountDown(remainingMillis);
				reportChoose(false);
			}
		});
		dialog.show();
	}
	
	private void reportChoose(boolean choose) {
		if(listener != null) {
			listener.reportChoose(getContext(), adData, "Bi_splash_choose",
					buildChooseParams(choose));
		}
	}
	
	/**
	 * Reads adData directly, so it is only called along paths where an ad is present.
	 */
	private HashMap<String,String> buildParams(boolean needActionType, boolean needNet) {
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("ad_id", adData.getAdId());
		map.put("ad_type", adData.getAdType());
		map.put("app_name", adData.getAppName());
		map.put("app_actionurl", adData.getActionUrl());
		map.put("app_scheme", adData.getScheme());
		if(needActionType) {
			map.put("app_actiontype", String.valueOf(adData.getActionType()));
		}
		if(needNet) {
			map.put("app_net", NetUtils.isNetworkAvailable(getContext()) ? "1" : "0");
		}
		return map;
	}
	
	private HashMap<String,String> buildBaseParams() {
		return buildParams(false, false);
	}
	
	private HashMap<String,String> buildClickParams() {
		return buildParams(true, true);
	}
	
	/**
	 * Adds app_choose "1" for confirm or "0" for cancel to the click-style map.
	 */
	private HashMap<String,String> buildChooseParams(boolean choose) {
		HashMap<String, String> map = buildParams(true, true);
		map.put("app_choose", choose ? "1" : "0");
		return map;
	}
	
	private HashMap<String,String> buildSkipParams() {
		return buildParams(true, true);
	}
	
	/**
	 * 设置splash显示,延时2s跳转广告
	 * @param listener
	 */
	public void show(SplashListener listener) {
		// Uses the 2000 ms default, which a positive ad duration still overrides.
		showWithTimeout(listener,DEFAULT_DURATION);
	}
	/**
	 * 设置splash显示
	 * @param listener
	 * @param millis:timer时间毫秒ms.这里的设为广告的显示时间
	 */
	public void showWithTimeout(SplashListener listener,long millis) {
		// A non-positive time throws before the listener or the timer is touched.
		if(millis <= 0) {
			throw new IllegalArgumentException("timer must be > 0");
		}
		this.listener = listener;
		if(adData != null) {
			long duration = adData.getDuration();
			// A positive ad duration wins; for example, an argument of 2000 and an ad duration of
			// 5000 give a 5000 ms run with 500 ms ticks.
			millis = duration > 0 ? duration : millis;
			if(listener != null) {
				listener.reportShow(getContext(), adData, "Bi_splash_show",
						buildBaseParams());
			}
		}
		remainingMillis = millis;
		tickInterval = remainingMillis / TICK_DIVISOR;
		startCountDown(millis);
	}
	
	/**
	 * Setting it to false resets the view to the default at once; setting it to true does not
	 * reload the server splash.
	 */
	public void setLoadServiceSplash(boolean load) {
		loadSplash = load;
		if(!loadSplash) {
			resetSplash();
		}
	}

	public void setSplashDefaultColor(int color) {
		defaultBgColor = color;
		splashImage.setBackgroundColor(defaultBgColor);
	}
	
	/**
	 * Only changes clickEnabled, never the View's own clickable flag; its callers use it to stop
	 * ad-click handling.
	 */
	@Override
	public void setClickable(boolean clickable) {
		clickEnabled = clickable;
	}
}
