/*
 * Hosts a WebView page launched through the static start methods. Those methods store per-launch
 * objects (JS bridge, browser config, action bar config and buttons) in WebViewRegistry under a
 * millisecond-timestamp key, then pass that key and plain options as intent extras. Creation reads
 * the key and extras back, builds the views, attaches the "HJApp" JavaScript interface, loads the
 * URL through WebViewCookieSync and registers with the login, logout, session and navigator
 * managers. WebView callbacks arriving through HJWebView drive the loading and error views, title
 * precedence, progress bar, file choosers, fullscreen video and local-file interception. onDestroy
 * undoes the registrations and registry entries.
 */
package com.quavivik.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.NavigatorActionData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.core.ActionBarButtons;
import app.core.AppContext;
import app.core.AssetReader2;
import app.core.AudioPlayer;
import app.core.ShareCallback;
import app.core.JsHandler;
import app.core.BrowserManager;
import app.core.CallbackRegistry;
import app.core.DownloadStatusLogger;
import app.core.ActionBarBinder;
import app.core.ActivityTagStore;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.core.JsBridge2;
import app.core.JsHelper;
import app.core.LifeCycleCallback;
import app.core.LogEntry;
import app.core.LogListAdapter;
import app.core.LogoutManager;
import app.core.LoginManager;
import app.core.Logger5;
import app.core.MimeTypes;
import app.core.NavigatorManager;
import app.core.NetworkUtils3;
import app.core.OnCreateClosure;
import app.core.ActionBarConfig;
import app.core.PermissionAspect;
import app.core.SessionStateManager;
import app.core.ShareHelper2;
import app.core.ShareManager;
import app.core.StatusBarHelper;
import app.core.ToastUtils2;
import app.core.ValueStore;
import app.core.WebViewGestureBinder;
import app.core.WebViewRecycler;
import app.core.WebViewRegistry;
import app.core.WebViewCookieSync;

/**
 * 加载网页并向页面提供js调用native方法的浏览器页面。
 */
public class JSWebViewActivity extends ActionBarActivity implements CallbackRegistry.JsLogListener,
		NavigatorManager.NavigatorListener, HJWebView.ActivityCallback, View.OnClickListener, LoginManager.LoginListener,
		LogoutManager.LogoutListener, DownloadListener, SessionStateManager.SessionStateListener {

	/**
	 * When true, loadUrl loads through loadUrlWithUserAgent; when false the first load clears
	 * cookies and goes through loadWithLogin.
	 */
	private boolean mIsSkipAccountLogin;

	/**
	 * The intent extra keys below are written by start and read back by setTheme,
	 * setFullScreenStatus, onCreate_aroundBody0 and handleIntentData, so a key and its reader must
	 * stay in step.
	 */
	public static final String JS_WEB_VIEW_IS_FULL_SCREEN = "js_web_view_is_full_screen";

	/**
	 * Per-launch browser config from WebViewRegistry. It is null when a start overload stored
	 * none, and every use checks for that and falls back to resources or global BrowserManager
	 * values.
	 */
	private ShareCallback mWebBrowserOptions;

	public static final String JS_WEB_VIEW_IS_SHOW_ACTIONBAR = "js_web_view_is_show_actionbar";

	public static final String JS_WEB_VIEW_IS_SUPPORT_SHARE = "js_web_view_is_support_share";

	public static final String JS_WEB_VIEW_IS_DEBUG_PANEL_VISIBLE = "js_web_view_is_debug_panel_visible";

	/**
	 * Request code shared by every openFileChooser variant and matched in onActivityResult.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;

	private static final String HTTP = "http";

	private static final String HTTPS = "https";

	public static final String FILE_PROTOCOL_PREFIX = "file://";

	public static final String ANDROID_ASSET = "android_asset";

	public static final String JS_WEB_VIEW_SOURCE = "js_web_view_source";

	public static final String JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME = "js_web_view_js_event_key_of_time";

	public static final String JS_WEB_VIEW_IS_SKIP_ACCOUNT_LOGIN = "js_web_view_is_skip_account_login";

	public static final String JS_WEB_VIEW_TITLE = "js_web_view_title";

	public static final String JS_WEB_VIEW_IS_SHOW_LOADING_PROGRESS_BAR = "js_web_view_is_show_loading_progress_bar";

	public static final String JS_WEB_VIEW_STATUS_BAR_COLOR = "js_web_view_status_bar_color";

	public static final String JS_WEB_VIEW_IS_PASS_BACK = "js_web_view_is_pass_back";

	public static final String JS_WEB_VIEW_URL = "js_web_view_url";

	public static final String JS_WEB_VIEW_TAG = "js_web_view_tag";

	public static final String JS_WEB_VIEW_IS_TRANSPARENT_BACKGROUND = "js_web_view_is_transparent_background";
	public static final String JS_WEB_VIEW_IS_SUPPORT_LONG_PRESS = "js_web_view_is_support_long_press";

	/**
	 * Read from the intent; when false, onProgressChanged always hides the bar.
	 */
	private boolean mIsShowProgressBar = true;

	private ProgressBar mProgressBar;

	/**
	 * Single-value callback for the older openFileChooser overloads; nulled after one result is
	 * delivered.
	 */
	private ValueCallback mUploadMessage;

	private JsBridge2 mJsEvent;

	protected HJWebView mWebView;

	private ImageView mLogoImageView;

	private TextView mLoadingTextView;

	private Button mRetryButton;

	private String mUrl;

	private String mOriginalUrl;

	/**
	 * Set on every page start; onPageFinished and shouldInterceptRequest subtract it to log
	 * elapsed milliseconds.
	 */
	private long mStartTime;

	private String mLocalPath;

	/**
	 * Pseudo-origin for local pages: requests whose URL contains it are answered from mLocalPath
	 * by handleLocalUrlRequest instead of the network.
	 */
	protected String mLocalUrlPrefix = "http://local.example/";

	/**
	 * Last URL reported as failing; the retry button only reloads when it is non-empty.
	 */
	String mFailingUrl;

	private RelativeLayout mLoadingView;
	private RelativeLayout mLoadingRound;

	/**
	 * Multi-URI callback for the four-argument openFileChooser; it must get exactly one
	 * onReceiveValue, after which it is nulled.
	 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;

	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	/**
	 * Non-null exactly while a fullscreen custom view is on the decor view; the two fields below
	 * hold what onHideCustomView restores.
	 */
	private View mCustomView;

	private int mOriginalSystemUiVisibility;

	private int mOriginalOrientation;

	// 标示该次跳转是否在错误页面
	private boolean mIsWebViewError;

	/**
	 * Passed through to ShareHelper2 in onShare.
	 */
	private String mSource;

	/**
	 * Key under which the action bar and WebView are registered; handleIntentData defaults it to
	 * mUrl when the intent gives none.
	 */
	private String mTag;

	/**
	 * Title precedence runs from this app-set title, to mJSSettingTitle reported by page script,
	 * to mWebSelfTitle from the page's own title.
	 */
	private String mAppSettingTitle;

	private String mWebSelfTitle;

	private String mJSSettingTitle;

	/**
	 * Raised when an expired-login URL is reloaded; the next onLoadPageFinished clears the WebView
	 * history once and lowers it.
	 */
	private boolean mIsNeedClearHistory;

	/**
	 * When true, back presses go to the page's JavaScript onBackPressed instead of native
	 * navigation.
	 */
	private boolean mIsPassBack;

	private boolean mIsShowActionBar;

	private boolean mIsSupportShare;

	/**
	 * Starts as the global config and is replaced by the per-launch registry entry in
	 * handleIntentData.
	 */
	private ActionBarConfig mActionBarOptions = BrowserManager.getInstance().getActionBarConfig();

	private ImageView mCloseImageWebPageView;

	/**
	 * Both -1 and 0 mean the theme's status bar color is kept.
	 */
	private int mStatusBarColor = DEFAULT_STATUS_BAR_COLOR_VALUE;

	public static final int DEFAULT_STATUS_BAR_COLOR_VALUE = -1;

	private View mLogContainerView;

	private ListView mLogListView;

	private boolean mIsDebugPanelVisible;

	/**
	 * Backing list of the debug panel adapter; each run of handleIntentData replaces it with a
	 * fresh single-entry list.
	 */
	private ArrayList<LogEntry> mHJWebViewLogs;


	/**
	 * Registry key from the intent; every per-launch lookup and removal uses it.
	 */
	private String mTimeOfJSEventKey;

	private LifeCycleCallback mLifeCycleCallback;

	private boolean mIsWebViewTransparent = false;

	/**
	 * Set true on page start and on navigator action changes; read when initActionBar builds the
	 * bar.
	 */
	private boolean mIsLoadingWebSetting;

	private ActionBarButtons mActionBarIconOptions;

	public static final String UTF_8 = "UTF-8";

	public static final String HJ_USER_AGENT = "HJUserAgent";

	/**
	 * Each successful cookie-synced load clears the error flag, so an error from an earlier
	 * attempt does not carry into onPageFinished.
	 */
	private WebViewCookieSync.TokenCallback mOnLoadUrlListener = new WebViewCookieSync.TokenCallback() {
		@Override
		public void onSuccess() {
			mIsWebViewError = false;
		}
	};

	/**
	 * Lets ActionBarBinder toggle the action bar through a callback instead of a direct reference
	 * to this activity type.
	 */
	private ActionBarBinder.ActionBarActivityCallback mOnActionBarActivityCallback = new ActionBarBinder.ActionBarActivityCallback() {
		@Override
		public void onSetActionBarEnable(boolean enable) {
			setActionBarEnable(enable);
		}
	};

	/**
	 * Static, so the listener from the most recent legacy start call is shared by every open
	 * instance; it is notified on each close path.
	 */
	protected static JsHelper sJSWebViewActivityListener;

	/**
	 * Runs before any content view exists, so transparency is read straight from the intent; a
	 * transparent launch ignores the requested theme and uses the platform translucent theme.
	 */
	@Override
	public void setTheme(int resid) {

		mIsWebViewTransparent = getIntent().getBooleanExtra(JS_WEB_VIEW_IS_TRANSPARENT_BACKGROUND, false);
		if (mIsWebViewTransparent) {
			super.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		} else {
			super.setTheme(resid);
		}
	}

	@SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Wraps creation in a JoinPoint handed to PermissionAspect.onActivityCreate; the args
		// array matches the parameters of onCreate_aroundBody0, which holds the real setup steps.
		try {
			JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
			PermissionAspect aspect = PermissionAspect.getInstance();
			Object[] args = {this, savedInstanceState, joinPoint};
			aspect.onActivityCreate(new OnCreateClosure(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Lets any Throwable, checked or not, leave onCreate unchanged.
			throw rethrow(throwable);
		}
	}
   
    /**
     * Join-point description built once per class load and reused for every onCreate.
     */
    private static final JoinPoint.StaticPart onCreateStaticPart;
	   
		   static {
		        Factory factory = new Factory("JSWebViewActivity.java", JSWebViewActivity.class);
		        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.browser.JSWebViewActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 194);
		    }
		   
		    /**
		     * Window flags, orientation and mWebBrowserOptions are set before superOnCreate, and
		     * initViews needs mWebBrowserOptions already loaded. handleIntentData must come before
		     * the debug panel, status bar, action bar and JS setup that read its fields. loadUrl
		     * runs only after settings and bridge are attached.
		     */
		    public static final void onCreate_aroundBody0(final JSWebViewActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
	activity.setActionBarHeight();

        activity.setFullScreenStatus();

        // Read here, separately from handleIntentData, so the orientation from the browser config
        // is requested before super.onCreate and initViews can style views from that config.
        activity.mTimeOfJSEventKey = activity.getIntent().getStringExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME);

        if(!TextUtils.isEmpty(activity.mTimeOfJSEventKey)) {
            activity.mWebBrowserOptions = WebViewRegistry.getInstance().getBrowserConfig(activity.mTimeOfJSEventKey);
            if (activity.mWebBrowserOptions != null) {
                activity.setRequestedOrientation(activity.mWebBrowserOptions.getLoadingStyle());
            }
        }
        activity.superOnCreate(savedInstanceState);

        // An empty tag is recorded for this activity; onDestroy removes it.
        ActivityTagStore.getInstance().setActivityTag(activity, "");

        activity.setBackButtonStatus();

        activity.initLayout();

        activity.initViews();

        // Fills mUrl, mTag, the flags and the registry-backed bridge and configs. For a non-web
        // scheme it may also start an external app and finish.
        activity.handleIntentData(activity.getIntent());

        // Must follow handleIntentData, which creates the log list that the adapter wraps.
        activity.initDebugPanel();

        activity.setStatusBarColor(activity.mStatusBarColor);

        activity.initActionBar();

        activity.setWebViewSetting();

        // mJsEvent came from the registry in handleIntentData; setWebViewJSEvent falls back to a
        // new JsHandler when none was stored.
        activity.setWebViewJSEvent();

        if(activity.mIsWebViewTransparent) {
            activity.mWebView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Issued after settings, bridge and background are in place, so the first page already
        // sees the HJApp interface.
        activity.loadUrl();

        LoginManager.getInstance().register(activity, activity);

        LogoutManager.getInstance().register(activity);

        // Registered under mTag, which handleIntentData defaulted to mUrl when no tag was
        // supplied.
        WebViewRegistry.getInstance().registerActionBar(activity.mTag, activity.getHJActionBar());

        WebViewRegistry.getInstance().registerWebView(activity.mTag, activity.mWebView);

        SessionStateManager.getInstance().register(activity);

        if (activity.mLifeCycleCallback != null) {
            activity.mLifeCycleCallback.onCreated(activity, activity.mWebView);
        }

        // HJWebView reports loading state changes. True shows the loading view for the current
        // URL; false finishes with the last failing URL, which is null if nothing failed.
        activity.mWebView.setLoadingVisibleCallback(new HJWebView.LoadingVisibleCallback() {
			@Override
			public void onLoadingChanged(boolean isLoading) {
				if (isLoading) {
					activity.onShowLoadingView(activity.getCurrentUrl());
				} else {
					activity.onLoadPageFinished(false, activity.mFailingUrl);
				}
			}
		});
        
	}
   
    /**
     * Transparent launches show only the round spinner over a transparent background; other
     * launches show the progress bar, logo and text.
     */
    private void initViews() {
    	mWebView = (HJWebView) findViewById(R.id.web_view);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		mLoadingRound = (RelativeLayout) findViewById(R.id.loading_round_progress_layout);
		mLoadingView = (RelativeLayout) findViewById(R.id.loading_view);
		mLogoImageView = (ImageView) findViewById(R.id.logo_image_view);
		mLoadingTextView = (TextView) findViewById(R.id.loading_text_view);
		mRetryButton = (Button) findViewById(R.id.web_view_retry_button);
		mCloseImageWebPageView = (ImageView) findViewById(R.id.web_browse_close_button);

		mRetryButton.setOnClickListener(this);
		mCloseImageWebPageView.setOnClickListener(this);

		setTitle("");
		mProgressBar.setVisibility(mIsWebViewTransparent ? View.GONE : View.VISIBLE);
		mLoadingRound.setVisibility(mIsWebViewTransparent ? View.VISIBLE : View.GONE);

		mLoadingTextView.setVisibility(mIsWebViewTransparent ? View.GONE : View.VISIBLE);
		mLogoImageView.setVisibility(mIsWebViewTransparent ? View.GONE : View.VISIBLE);
		if (mIsWebViewTransparent)
			mLoadingView.setBackgroundResource(android.R.color.transparent);

		// The browser config overrides the logo resource, texts, colors, sizes and long-press
		// support; an AnimationDrawable logo is started so it animates while loading.
		if(mWebBrowserOptions != null){
            mLogoImageView.setImageResource(mWebBrowserOptions.getStatusBarColor());
            if(mLogoImageView.getDrawable() != null && mLogoImageView.getDrawable() instanceof AnimationDrawable)
                ((AnimationDrawable) mLogoImageView.getDrawable()).start();
			mLoadingTextView.setText(mWebBrowserOptions.getLoadingText());
            mRetryButton.setText(mWebBrowserOptions.getRefreshText());
            mRetryButton.setBackgroundResource(mWebBrowserOptions.getRetryIcon());
            mRetryButton.setTextColor(mWebBrowserOptions.getRefreshTextSize());
            mRetryButton.setTextSize(mWebBrowserOptions.getTextSize());
            mLoadingTextView.setText(mWebBrowserOptions.getLoadingText());
            mLoadingTextView.setTextColor(mWebBrowserOptions.getProgressColor());
            mLoadingTextView.setTextSize(mWebBrowserOptions.getButtonTextSize());
            mWebView.setSupportLongPress(mWebBrowserOptions.getShareEnabled());
        }
    }
    
	/**
	 * Skip-login launches load with the user agent only; otherwise cookies are cleared first and
	 * the page loads through the login path.
	 */
	private void loadUrl() {

		if (mIsSkipAccountLogin) {
			WebViewCookieSync.loadUrlWithUserAgent(this, mWebView, mUrl, mOnLoadUrlListener);
		} else {
			WebViewCookieSync.clearCookies(JSWebViewActivity.this);
			WebViewCookieSync.loadWithLogin(JSWebViewActivity.this, mWebView, mUrl, mOnLoadUrlListener);
		}

		// 无网络，文件地址不存在
		if (!isUrlCanBeUsed(JSWebViewActivity.this, mUrl)) {
			// The load was already issued, but an unusable URL, such as an https address while
			// offline with no local path, is turned straight into the error view.
			onLoadPageFinished(true, mUrl);
		}
	}
    
    private void initActionBar() {
		// Reads mActionBarOptions, mIsShowActionBar, mIsSupportShare and mActionBarIconOptions, so
		// it must run after handleIntentData.
		ActionBarBinder.applyActionBar(this, mActionBarOptions, mIsShowActionBar, mIsSupportShare, mIsLoadingWebSetting, sJSWebViewActivityListener, mOnActionBarActivityCallback, mUrl, mActionBarIconOptions);
        NavigatorManager.getInstance().register(this);
	}

	public RelativeLayout getLoadingView() {
		return mLoadingView;
	}

	public ImageView getLogoImageView() {
		return mLogoImageView;
	}

	public TextView getLoadingTextView() {
		return mLoadingTextView;
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	public ImageView getCloseImageWebPageView() {
		return mCloseImageWebPageView;
	}

	private void setStatusBarColor(int statusBarColor) {
		if (statusBarColor != DEFAULT_STATUS_BAR_COLOR_VALUE && statusBarColor != 0) {
			StatusBarHelper.applyStatusBarColor(this, statusBarColor);
		}
	}

	private void setBackButtonStatus() {
		// The back button shows the close icon and is flagged as a close button.
		setBack(R.drawable.web_browser_btn_close);
		setIsBackButtonBeCloseStatus(true);
	}

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setWebViewJSEvent() {
    	// Reuses the caller's bridge from the registry when one exists, so that is the instance
    	// the page reaches as window.HJApp.
    	mJsEvent = mJsEvent == null ? new JsHandler() : mJsEvent;
		// Gives the bridge this WebView and activity; onDestroy sets both back to null.
		mJsEvent.setJSCallback(mWebView);
		mJsEvent.registerContext(this);
		mWebView.addJavascriptInterface(mJsEvent, "HJApp");

		// Routes JS log events to this activity as JsLogListener; onDestroy resets it to null.
		CallbackRegistry.getInstance().setJsLogListener(this);
	}

	@SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
	private void setWebViewSetting() {
		mWebView.setJSWebSettingsCallback(this);
		mWebView.setDownloadListener(this);
		// This gesture toggles the debug log container. mLogContainerView is only looked up when
		// the debug panel is enabled, so without the panel the gesture does nothing.
		WebViewGestureBinder.bindGesture(mWebView, 8, new WebViewGestureBinder.Callback() {
			@Override
			public void onTrigger() {
				if (mLogContainerView != null) {
					mLogContainerView.setVisibility(mLogContainerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Each branch clears the opposite flag before setting its own, so the window never carries
	 * both fullscreen and force-not-fullscreen.
	 */
	private void setFullScreenStatus() {
		if (getIntent() != null) {
			if (getIntent().getBooleanExtra(JS_WEB_VIEW_IS_FULL_SCREEN, false)) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
	}

	/**
	 * Protected so subclasses can supply another layout, which must still contain every view id
	 * that initViews and initDebugPanel look up.
	 */
	protected void initLayout() {
		setContentView(R.layout.activity_custom_js_webview);
	}

	private boolean isUrlCanBeUsed(Context context, String url) {
		return !TextUtils.isEmpty(url) && url.contains(ANDROID_ASSET)
				|| !TextUtils.isEmpty(url) && url.contains("://") && NetworkUtils3.isNetworkAvailable(context)
				|| !TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mLocalPath);
	}

	/**
	 * Uses the global config's getLeft() value as the action bar height in dp, and only when it is
	 * positive.
	 */
	private void setActionBarHeight() {
		ActionBarConfig paddingWrapper = BrowserManager.getInstance().getActionBarConfig();

		if (paddingWrapper != null && paddingWrapper.getLeft() > 0)
			setActionBarHeightByDP(paddingWrapper.getLeft());

	}

    @Override
    protected void onResume() {
    	super.onResume();

		// Forwards the lifecycle to the WebView's own onResume through reflection.
		resolveWebViewPlayVideoBug("onResume");

				if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onResumed(this, mWebView);
		}
    }

    @Override
    protected void onPause() {
    	super.onPause();

		resolveWebViewPlayVideoBug("onPause");

		if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onPaused(this, mWebView);
		}
    }

	// 通过反射调用WebView的同名生命周期方法
	private void resolveWebViewPlayVideoBug(String methodName) {
		// Only the three listed reflection failures are caught and printed; the activity keeps
		// running and the WebView is left as it was.
		try {
			Method method = mWebView.getClass().getMethod(methodName);
			method.invoke(mWebView);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs from onCreate and again from onConfigurationChanged. Each run resets mUrl from the
	 * extra before rewriting it, so the local-path rewrite never stacks.
	 */
	private void handleIntentData(Intent data) {
		if (data != null) {
			mUrl = data.getStringExtra(JS_WEB_VIEW_URL);
			mIsShowActionBar = data.getBooleanExtra(JS_WEB_VIEW_IS_SHOW_ACTIONBAR, true);
			mIsSupportShare = data.getBooleanExtra(JS_WEB_VIEW_IS_SUPPORT_SHARE, true);
			mIsPassBack = data.getBooleanExtra(JS_WEB_VIEW_IS_PASS_BACK, false);
			mAppSettingTitle = data.getStringExtra(JS_WEB_VIEW_TITLE);
			mIsShowProgressBar = data.getBooleanExtra(JS_WEB_VIEW_IS_SHOW_LOADING_PROGRESS_BAR, true);
			mTimeOfJSEventKey = data.getStringExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME);
			mIsSkipAccountLogin = data.getBooleanExtra(JS_WEB_VIEW_IS_SKIP_ACCOUNT_LOGIN, false);
			mTag = data.getStringExtra(JS_WEB_VIEW_TAG);
			mSource = data.getStringExtra(JS_WEB_VIEW_SOURCE);
			mStatusBarColor = data.getIntExtra(JS_WEB_VIEW_STATUS_BAR_COLOR, DEFAULT_STATUS_BAR_COLOR_VALUE);
			mIsDebugPanelVisible = data.getBooleanExtra(JS_WEB_VIEW_IS_DEBUG_PANEL_VISIBLE, false);
			// Every per-launch object is looked up with the key that start stored in the same
			// registry.
			mJsEvent = WebViewRegistry.getInstance().getJsBridge(mTimeOfJSEventKey);
			mLifeCycleCallback = WebViewRegistry.getInstance().getLifeCycleCallback(mTimeOfJSEventKey);
			mActionBarOptions = WebViewRegistry.getInstance().getActionBarConfig(mTimeOfJSEventKey);
			mActionBarIconOptions = WebViewRegistry.getInstance().getActionBarButtons(mTimeOfJSEventKey);

			mWebBrowserOptions = WebViewRegistry.getInstance().getBrowserConfig(mTimeOfJSEventKey);
		}

		mOriginalUrl = mUrl;

		setUserDefinedTitle();

		boolean isAssetOrDataUrl = false;
		if (!TextUtils.isEmpty(mUrl) && (mUrl.startsWith("data://") || mUrl.startsWith("asset://"))) {
			isAssetOrDataUrl = true;
		}

		addWebviewLog(isAssetOrDataUrl);
		if (isAssetOrDataUrl) {
			String[] pathArray = mUrl.split("/");
			String htmlFileName = pathArray[pathArray.length - 1];

			if (mUrl.startsWith("data://")) {
				// Starting at index 6 keeps the slash after the scheme, so that example yields
				// mLocalPath "/sdcard/web/".
				mLocalPath = mUrl.substring(FILE_PROTOCOL_PREFIX.length() - 1, mUrl.length() - htmlFileName.length());
			} else if (mUrl.startsWith("asset://")) {
				mLocalPath = mUrl.substring("asset://".length() - 1, mUrl.length() - htmlFileName.length());
			}

			mUrl = mLocalUrlPrefix + htmlFileName;
			Logger5.log("mLocalPath:" + mLocalPath + ",mUrl:" + mUrl);
		}

		// Runs after the rewrite, so a rewritten local page, which now starts with http, is never
		// handed to an external app.
		handleSchemeUrl();

		if (TextUtils.isEmpty(mTag)) {
			mTag = mUrl;
		}
	}

	/**
	 * Starts a new log list holding one entry that names the offline or online URL.
	 */
	private void addWebviewLog(boolean isLocalUrl) {
		LogEntry webViewLog;
		if (isLocalUrl) {
			webViewLog = new LogEntry("load offline path:" + mUrl, HJLogType.DEBUG, 1);
		} else {
			webViewLog = new LogEntry("load online url:" + mUrl, HJLogType.DEBUG, 1);
		}

		mHJWebViewLogs = new ArrayList<LogEntry>();
		mHJWebViewLogs.add(webViewLog);
	}

	/**
	 * Resets the web title to the default string. An app title, if given, is applied at once and
	 * then outranks later JS and page titles.
	 */
	private void setUserDefinedTitle() {
		mWebSelfTitle = getString(R.string.web_browser_default_title_name);
		if (!TextUtils.isEmpty(mAppSettingTitle)) {
			setTitle(mAppSettingTitle);
			Logger5.log("set action bar title, app setting title:" + mAppSettingTitle);
		}
	}

	/**
	 * Does anything only when the intent asked for the debug panel; otherwise no log listener is
	 * set here and mLogContainerView stays null.
	 */
	private void initDebugPanel() {
		if (mIsDebugPanelVisible) {
			mLogContainerView = findViewById(R.id.hj_web_browser_log_container);
			mLogListView = (ListView) findViewById(R.id.log_list_view);
			final View logCloseButton = findViewById(R.id.debug_panel_close_image_view);
			final View logClearButton = findViewById(R.id.debug_panel_clear_image_view);

			final LogListAdapter adapter = new LogListAdapter(JSWebViewActivity.this, mHJWebViewLogs);
			mLogListView.setAdapter(adapter);

			// Every log routed through CallbackRegistry is appended to the shared list, and the
			// list view scrolls to the newest entry.
			CallbackRegistry.getInstance().setLogListener(new CallbackRegistry.LogListener() {

				@Override
				public void onLog(LogEntry log) {
					mHJWebViewLogs.add(log);
					adapter.updateLogs(mHJWebViewLogs);
					adapter.notifyDataSetChanged();
					mLogListView.smoothScrollToPosition(mHJWebViewLogs.size() - 1);
				}
			});

			DownloadStatusLogger.registerDownloadLogger();

			logCloseButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mLogContainerView.setVisibility(View.GONE);
				}
			});

			logClearButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the same list object that the log listener keeps appending to.
					mHJWebViewLogs.clear();
					adapter.updateLogs(mHJWebViewLogs);
					adapter.notifyDataSetChanged();
				}
			});

			WebViewGestureBinder.bindDebugGesture(mWebView, 3, new WebViewGestureBinder.Callback() {
				@Override
				public void onTrigger() {
					if (mLogContainerView != null) {
						mLogContainerView.setVisibility(mLogContainerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
					}
				}
			});
		}
	}

	private void handleSchemeUrl() {
		if (!TextUtils.isEmpty(mUrl) && !mUrl.startsWith(HTTP) && !mUrl.startsWith(HTTPS) && !mUrl.startsWith(FILE_PROTOCOL_PREFIX)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));

			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
				finish();
			}
		}
	}

	public HJWebView getWebView() {
		return mWebView;
	}

	// 点击后退按钮
	@Override
	public void onBackPressed() {
		Logger5.log(mWebView.getUrl());
		// Pass-back mode forwards the press to the page's JS onBackPressed and returns, so the
		// native stack is never popped here.
		if (mIsPassBack) {
			JsBridge2.callOriginalJSMethod(mWebView, "onBackPressed", "");
			return;
		}

		boolean isIntercepted = false;
		BrowserManager.BackInterceptListener internalInterceptListener = null;
		// A per-launch client listener takes precedence over the global BrowserManager listener; a
		// true return from it consumes the back press.
		if ((mWebBrowserOptions != null) && (mWebBrowserOptions.getClientListener() != null)) {
			internalInterceptListener = mWebBrowserOptions.getClientListener();
		} else {
			internalInterceptListener = BrowserManager.getInstance().getBackListener();
		}

		if (internalInterceptListener != null)
			isIntercepted = internalInterceptListener.onBackIntercept(mWebView);

		if (!isIntercepted) {
			handleBackLogic();
		}
	}

	/**
	 * Walks history from the newest entry, counting how many trailing entries carry the current
	 * URL, so duplicate entries are skipped in one step.
	 */
	private void handleBackLogic() {
		final String webViewUrl = mWebView.getUrl();
		if (mWebView != null && mWebView.canGoBack()) {
			// 跳过历史记录末尾与当前地址相同的条目
            WebBackForwardList history = mWebView.copyBackForwardList();
            // Acts only when the current index is above zero.
            if(history != null && history.getCurrentIndex() > 0){
                int offset = 0;
                // Example: history [A, B, B] with current URL B counts indices 2 and 1, stops at
                // A, and offset becomes 2.
                for(int i =  history.getSize() - 1; i < history.getSize(); i--){
                    WebHistoryItem wbi = history.getItemAtIndex(i);
                    String wbiUrl = null;
                    if(wbi != null)
                        wbiUrl = wbi.getUrl();
                    if(!TextUtils.equals(wbiUrl, webViewUrl)){
                        break;
                    }
                    offset++;
                }

                if(offset > 0) {
                    // Every entry equals the current URL, so there is no different page to return
                    // to and the activity closes.
                    if(offset == history.getSize()){
                        //跳到首页,关掉自己
						super.onBackPressed();
						if (sJSWebViewActivityListener != null)
							sJSWebViewActivityListener.onClose();
					}else{
                        // In the example, goBackOrForward(-2) lands on A.
                        mWebView.goBackOrForward(-offset);
                    }

				}else{
                    // The newest entry differs from the current URL, so this is an ordinary single
                    // step back.
                    mWebView.goBack();
                }
				// Clears the JS and page titles so a previous page's title can be shown again.
				reInitWebViewTitleForResume();
				WebHistoryItem item = history.getCurrentItem();
				if(item != null){
					setActionBarTitleFromWebView(item.getTitle());
				}

			}
		} else {
			// No history left: the activity closes normally and the static listener is told.
			super.onBackPressed();

			if (sJSWebViewActivityListener != null)
				sJSWebViewActivityListener.onClose();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		Logger5.log("WebBrowser: requestCode:" + requestCode + ",resultCode:" + resultCode);
		// Only the file-chooser request is consumed here; every request still reaches the
		// lifecycle callback below.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage && null == mUploadCallbackAboveL)
				return;

			// A cancelled or empty result becomes null for the legacy callback.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();

			// The multi-URI callback wins when both callbacks are pending.
			if (mUploadCallbackAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}

		if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onActivityResult(this, mWebView, requestCode, resultCode, intent);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
			return;
		}

		// A cancel still delivers null below, which answers the WebView's pending file request.
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				// Multi-select results arrive as ClipData, one URI per item.
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}

				// A data string replaces any ClipData array; for example three ClipData items plus
				// a data string yield a one-element array.
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
		}

		// Delivered once, then nulled so a late result cannot reach a stale callback.
		mUploadCallbackAboveL.onReceiveValue(results);
		mUploadCallbackAboveL = null;
	}

	@SuppressLint("AddJavascriptInterface")
	@Override
	public void onJSEventAdd(JsBridge2 js) {
		// Registers under the same "HJApp" name as setWebViewJSEvent, replacing the earlier object
		// for pages loaded afterwards.
		mWebView.addJavascriptInterface(js, "HJApp");
	}

	@Override
	public void onActionBarTitleChanged(final String title) {
		// Posted to the main looper so setTitle runs on the UI thread, whatever thread reports the
		// title.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			public void run() {
				mJSSettingTitle = title;
				// The JS title is always stored but shown only when no app title was set.
				if (TextUtils.isEmpty(mAppSettingTitle) && !TextUtils.isEmpty(mJSSettingTitle)) {
					setTitle(mJSSettingTitle);
					Logger5.log("set action bar title, js setting title:" + mJSSettingTitle);
				}
			}
		});
	}

	@Override
	public void onActionBarActionChanged(NavigatorActionData navigatorActionData) {
		// Marks that page-provided actions exist before ActionBarBinder redraws the bar.
		mIsLoadingWebSetting = true;
		ActionBarBinder.showNavigatorActions(JSWebViewActivity.this, navigatorActionData, mActionBarOptions, mIsSupportShare, mWebView != null ? mWebView.getUrl() : mUrl, findViewById(R.id.rl_root));
	}

	@Override
	protected void onActionBarDoubleClicked() {
		super.onActionBarDoubleClicked();
		if (mWebView != null) {
			// A double tap on the action bar scrolls the page back to the top.
			mWebView.scrollTo(0, 0);
		}
	}

	/**
	 * 启动JSWebViewActivity
	 *
	 * @param context 上下文
	 * @param url     页面链接
	 */
	@Deprecated
	public static void start(Context context, String url) {
		// The legacy overloads chain down with defaults: action bar shown, back not passed to the
		// page, sharing supported, no listener.
		start(context, url, true);
	}

	/**
	 * 启动JSWebViewActivity
	 *
	 * @param context    上下文
	 * @param url        页面链接
	 * @param jsInstance jsbridge
	 */
	@Deprecated
	public static <T extends JsBridge2> void start(Context context, String url, T jsInstance) {
		start(context, url, jsInstance, true);
	}

	/**
	 * 启动JSWebViewActivity
	 *
	 * @param context     上下文
	 * @param url         页面链接
	 * @param showActionBar 是否显示actionbar
	 */
	@Deprecated
	public static void start(Context context, String url, boolean showActionBar) {
		start(context, url, null, showActionBar);
	}

	/**
	 * 启动JSWebViewActivity
	 *
	 * @param context     上下文
	 * @param url         页面链接
	 * @param jsInstance  jsbridge
	 * @param showActionbar 是否显示actionbar
	 */
	@Deprecated
	public static <T extends JsBridge2> void start(Context context, String url, T jsInstance, boolean showActionbar) {
		start(context, url, jsInstance, showActionbar, false);
	}

	/**
	 * 启动JSWebViewActivity
	 *
	 * @param context      上下文
	 * @param url          页面链接
	 * @param jsInstance   jsbridge
	 * @param isShowActionBar 是否显示actionbar
	 * @param isPassBack   是否拦截Back事件
	 */
	@Deprecated
	public static <T extends JsBridge2> void start(Context context, String url, T jsInstance, boolean isShowActionBar, boolean isPassBack) {
		start(context, url, jsInstance, isShowActionBar, isPassBack, true);
	}

	/**
	 * 启动JSWebViewActivity
	 *
	 * @param context        上下文
	 * @param url            页面链接
	 * @param jsInstance     jsbridge
	 * @param isShowActionBar   是否显示actionbar
	 * @param isPassBack     是否拦截Back事件
	 * @param isSupportShare 是否支持分享
	 */
	@Deprecated
	public static <T extends JsBridge2> void start(Context context, String url, T jsInstance, boolean isShowActionBar, boolean isPassBack, boolean isSupportShare) {
		start(context, url, jsInstance, isShowActionBar, isPassBack, isSupportShare, null);
	}

	/**
	 * 启动JSWebViewActivity
	 *
	 * @param context        上下文
	 * @param url            页面链接
	 * @param jsInstance     jsbridge
	 * @param showActionBar     是否显示actionbar
	 * @param passBack       是否拦截Back事件
	 * @param supportShare   是否支持分享
	 * @param listener       页面回调
	 */
	@Deprecated
	public static <T extends JsBridge2> void start(Context context, String url, T jsInstance, boolean showActionBar, boolean passBack, boolean supportShare, JsHelper listener) {
		// Replaces the static listener for every open instance.
		sJSWebViewActivityListener = listener;

		ActionBarConfig config = BrowserManager.getInstance().getActionBarConfig();

		// A millisecond timestamp serves as the registry key; the activity reads it back from the
		// JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME extra.
		String timeOfJSEventKey = String.valueOf(System.currentTimeMillis());
		WebViewRegistry.getInstance().putJsBridge(timeOfJSEventKey, jsInstance);
		WebViewRegistry.getInstance().putActionBarConfig(timeOfJSEventKey, config);

		Intent intent = new Intent(context, JSWebViewActivity.class);
		// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra(JS_WEB_VIEW_URL, url);
		intent.putExtra(JS_WEB_VIEW_IS_SHOW_ACTIONBAR, showActionBar);
		intent.putExtra(JS_WEB_VIEW_IS_PASS_BACK, passBack);
		intent.putExtra(JS_WEB_VIEW_IS_SUPPORT_SHARE, supportShare);
		intent.putExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME, timeOfJSEventKey);
		context.startActivity(intent);
	}

	@Deprecated
	public static <T extends JsBridge2> void start(Context context, String url, T instance, ShareCallback config) {

		// A null config falls back to the global web config.
		if (config == null) {
			config = BrowserManager.getInstance().getWebConfig();
		}
		String timeOfJSEventKey = String.valueOf(System.currentTimeMillis());
		WebViewRegistry.getInstance().putJsBridge(timeOfJSEventKey, instance);
		// The share handler and the config itself are stored under the key so onShare and
		// handleIntentData can reach them.
		WebViewRegistry.getInstance().putShareHandler(timeOfJSEventKey, config.getShareHandler());
		WebViewRegistry.getInstance().putBrowserConfig(timeOfJSEventKey, config);

		// config未指定actionbar配置时使用全局配置
		ActionBarConfig actionBarConfig = config.getToolbarStyle();
		// A config without its own action bar config uses the global one.
		if(actionBarConfig==null){
			actionBarConfig = BrowserManager.getInstance().getActionBarConfig();
		}
		WebViewRegistry.getInstance().putActionBarConfig(timeOfJSEventKey,actionBarConfig );

		// The config's loading config is stored as the action bar buttons that handleIntentData
		// reads back.
		ActionBarButtons loadingConfig= config.getLoadingConfig();
		WebViewRegistry.getInstance().putActionBarButtons(timeOfJSEventKey,loadingConfig );

		Intent intent = new Intent(context, JSWebViewActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Each option below is an extra keyed by a JS_WEB_VIEW_ constant and filled from the
		// config getter on its line.
		intent.putExtra(JS_WEB_VIEW_URL, url);
		intent.putExtra(JS_WEB_VIEW_IS_SHOW_ACTIONBAR, config.getLoadingVisible());
		intent.putExtra(JS_WEB_VIEW_IS_PASS_BACK, config.getAllowBack());
		intent.putExtra(JS_WEB_VIEW_IS_SUPPORT_SHARE, config.getActionBarVisible());
		//标题
		intent.putExtra(JS_WEB_VIEW_TITLE, config.getTitle());
		//显示进度条
		intent.putExtra(JS_WEB_VIEW_IS_SHOW_LOADING_PROGRESS_BAR, config.getMenuVisible());
		//全屏幕
		intent.putExtra(JS_WEB_VIEW_IS_FULL_SCREEN, config.getRefreshVisible());
		//js
		intent.putExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME, timeOfJSEventKey);
		//是否跳过账号的登录
		intent.putExtra(JS_WEB_VIEW_IS_SKIP_ACCOUNT_LOGIN, config.getHideStatusBar());
		//标记
		intent.putExtra(JS_WEB_VIEW_TAG, config.getErrorCode());
		//资源
		intent.putExtra(JS_WEB_VIEW_SOURCE, config.getUrl());
		//状态栏颜色
		intent.putExtra(JS_WEB_VIEW_STATUS_BAR_COLOR, config.getClearCache());
		//调试面板是否可见
		intent.putExtra(JS_WEB_VIEW_IS_DEBUG_PANEL_VISIBLE, config.isDebugPanelVisible());

		// Read by setTheme before the layout exists, to choose the translucent theme.
		intent.putExtra(JS_WEB_VIEW_IS_TRANSPARENT_BACKGROUND, config.getKeepScreenOn());

        intent.putExtra(JS_WEB_VIEW_IS_SUPPORT_LONG_PRESS, config.getShareEnabled());

		context.startActivity(intent);
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		// Each page start resets the timer, marks the bar as loading and clears titles so the new
		// page's titles apply.
		resetWebViewForResume();
		// Action bar actions are redrawn with no navigator data, for the URL the WebView reports,
		// or mUrl while it has none.
		ActionBarBinder.showNavigatorActions(this, null, mActionBarOptions, mIsSupportShare, mWebView != null ? (TextUtils.isEmpty(mWebView.getUrl()) ? mUrl : mWebView.getUrl()) : mUrl, findViewById(R.id.rl_root));

		Logger5.log("load time:[" + url + "]" + mStartTime);
	}

	private void resetWebViewForResume() {
		mStartTime = System.currentTimeMillis();
		mIsLoadingWebSetting = true;
		reInitWebViewTitleForResume();
	}

	private void reInitWebViewTitleForResume() {
		// 重置这两个变量，待js或网页标题重新设置
		mJSSettingTitle = "";
		mWebSelfTitle = getString(R.string.web_browser_default_title_name);
	}

	/**
	 * Only a usable URL shows the loading view; an unusable one is left to the error path.
	 */
	public void onShowLoadingView(String url) {
		if (isUrlCanBeUsed(this, url)) {
			if (mIsWebViewTransparent) {
				mProgressBar.setVisibility(View.GONE);
				mLoadingRound.setVisibility(View.VISIBLE);
				mLoadingTextView.setVisibility(View.GONE);
				mLogoImageView.setVisibility(View.GONE);
				mLoadingView.setBackgroundResource(android.R.color.transparent);
				mLoadingView.setVisibility(View.VISIBLE);
			} else {
				mLoadingView.setVisibility(View.VISIBLE);
				mLogoImageView.setVisibility(View.VISIBLE);
				mLoadingTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Time elapsed since the latest onPageStarted.
		long useTime = System.currentTimeMillis() - mStartTime;

		Logger5.log("load time:" + useTime);
		LogEntry webViewLog = new LogEntry("load time:" + useTime, HJLogType.DEBUG, 0);
		if (CallbackRegistry.getInstance().getLogListener() != null) {
			CallbackRegistry.getInstance().getLogListener().onLog(webViewLog);
		}

		// mIsWebViewError was raised by onReceivedError during this load, or cleared by a
		// successful cookie-synced load.
		onLoadPageFinished(mIsWebViewError, url);
	}

	/**
	 * Serves page finish, error and loading-off. With no error the loading view hides, so the
	 * failure text and logo set below only show when an error keeps it visible.
	 */
	public void onLoadPageFinished(boolean isError, String url) {
		mIsWebViewError = isError;
		// A transparent overlay has no error page to show, so it toasts and finishes; the view
		// updates below still run.
		if ((mIsWebViewError) && (mIsWebViewTransparent)) {
			ToastUtils2.show(this, R.string.web_browser_loading_fail_transparent);
			finish();
		}
		mLoadingView.setVisibility(mIsWebViewError ? View.VISIBLE : View.GONE);
		mRetryButton.setVisibility(mIsWebViewError && !mIsWebViewTransparent ? View.VISIBLE : View.GONE);
		// The close button appears only when an error shows and the action bar, with its own close
		// button, is hidden.
		mCloseImageWebPageView.setVisibility(!mIsShowActionBar && mIsWebViewError ? View.VISIBLE : View.GONE);

		mFailingUrl = url;
		mLogoImageView.setVisibility(View.VISIBLE);
		mLoadingTextView.setText(mWebBrowserOptions!=null?mWebBrowserOptions.getFailText():getString(R.string.web_browser_loading_fail));
		mLoadingTextView.setTextColor(mWebBrowserOptions!=null?mWebBrowserOptions.getLoadingColor():getResources().getColor(R.color.web_browser_loading_text_color));
		// Without a config the failure text size is 18, in the scaled-pixel units that
		// setTextSize(float) uses.
		mLoadingTextView.setTextSize(mWebBrowserOptions!=null?mWebBrowserOptions.getProgressTextSize():18);
		if(mWebBrowserOptions!=null){
			mLogoImageView.setImageResource(mWebBrowserOptions.getTitleBarColor());
		}
		if(mLogoImageView.getDrawable() != null && mLogoImageView.getDrawable() instanceof AnimationDrawable)
			((AnimationDrawable)mLogoImageView.getDrawable()).start();
		// After an expired-login reload, history is cleared once so back cannot return to the
		// expired pages.
		if (mIsNeedClearHistory) {
			mWebView.clearHistory();
			mIsNeedClearHistory = false;
		}
	}

	@Override
	public void onProgressChanged(WebView view, int p) {
		// Hidden at 100, or whenever the launch turned the progress bar off.
		mProgressBar.setVisibility(p < 100 && mIsShowProgressBar ? View.VISIBLE : View.GONE);
		// 进度在40到90之间时直接显示为90
		if(p>=40 && p<=90)
			p = 90;
		// For example 55 is shown as 90, 95 stays 95 and 30 stays 30.
		mProgressBar.setProgress(p);
		Logger5.log("onProgressChanged_progress:" + p);
	}

	/**
	 * Returns mUrl, the launch URL or its local rewrite, not the WebView's current address.
	 */
	public String getCurrentUrl() {
		return mUrl;
	}

	public long getStartTime() {
		return mStartTime;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Logger5.log("web view life cycle:" + failingUrl);
		// Only records the error here; the switch to the error view happens in onPageFinished.
		mFailingUrl = failingUrl;
		mIsWebViewError = true;
		LogEntry webViewLog = new LogEntry("On Received Error:" + description + ",error code:" + errorCode + ",failing url:" + failingUrl, HJLogType.DEBUG, 0);
		if (CallbackRegistry.getInstance().getLogListener() != null) {
			CallbackRegistry.getInstance().getLogListener().onLog(webViewLog);
		}
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		LogEntry webViewLog = new LogEntry(consoleMessage.message(), HJLogType.DEBUG, 0);
		if (CallbackRegistry.getInstance().getLogListener() != null) {
			CallbackRegistry.getInstance().getLogListener().onLog(webViewLog);
		}
		// Returning false leaves the message to WebView's default console handling as well.
		return false;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		// Returning false from the JS dialog callbacks leaves them to WebView's default handling.
		return false;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return false;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		return false;
	}

	@Override
	public boolean onJsTimeout() {
		return false;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
		return false;
	}

	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// if a custom view is already shown, hide it and return
		if (mCustomView != null) {
			onHideCustomView();
			return;
		}

		mCustomView = view;
		// Saved so onHideCustomView can restore the UI flags and orientation.
		mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
		mOriginalOrientation = getRequestedOrientation();
		mCustomViewCallback = callback;

		// The custom view is added full size on top of the decor view.
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		if (decor != null && mCustomView != null)
			decor.addView(mCustomView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));

		if (getWindow() != null && getWindow().getDecorView() != null) {
			// Jelly Bean and later take this first branch, which hides the status and navigation
			// bars while keeping the layout stable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			} else {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		}

		// Fullscreen video stays in landscape until the custom view is hidden.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onHideCustomView() {

		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		if (decor != null && mCustomView != null)
			decor.removeView(mCustomView);

		mCustomView = null;

		if (getWindow() != null && getWindow().getDecorView() != null)
			getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);

		setRequestedOrientation(mOriginalOrientation);

		// Tells WebView the custom view is gone, once, then drops the callback.
		if (mCustomViewCallback != null) {
			mCustomViewCallback.onCustomViewHidden();
			mCustomViewCallback = null;
		}
	}

	@Override
	public void openFileChooser(ValueCallback uploadMsg) {
		mUploadMessage = uploadMsg;

		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");

		startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
	}

	@Override
	public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
		mUploadMessage = uploadMsg;

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");

		startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
	}

	@Override
	public void openFileChooser(ValueCallback uploadFile, String acceptType, String capture) {
		mUploadMessage = uploadFile;

		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");

		startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
	}

	@Override
	public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		// Returning true tells WebView the chooser is handled, so filePathCallback must later be
		// answered in onActivityResultAboveL.
		mUploadCallbackAboveL = filePathCallback;

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		startActivityForResult(
				Intent.createChooser(intent, "File Browser"),
				FILECHOOSER_RESULTCODE);

		return true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, final String url) {
		// A per-launch page listener outranks the global listener; if it claims the URL, true is
		// returned as is.
		boolean isIntercept = false;
		BrowserManager.UrlOverrideListener urlListener = null;
		if ((mWebBrowserOptions != null) && (mWebBrowserOptions.getPageListener() != null)) {
			urlListener = mWebBrowserOptions.getPageListener();
		} else {
			urlListener = BrowserManager.getInstance().getUrlListener();
		}
		if (urlListener != null)
			isIntercept = urlListener.shouldOverrideUrl(view, url);

		if (!isIntercept) {

			// Non-web schemes go to an external app. True is returned even when no app resolves,
			// so the WebView never tries to load them itself.
			if (!url.startsWith(HTTP) && !url.startsWith(HTTPS) && !url.startsWith("file:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}

				return true;
			} else if (url.contains(WebViewCookieSync.EXPIRED_URL_PART)) {
				// URLs carrying the expired marker are reloaded through WebViewCookieSync; true
				// stops the WebView from loading the original URL.
				WebViewCookieSync.loadExpiredUrl(this, mWebView, url, mUrl, mOnLoadUrlListener,
						new WebViewCookieSync.LoginStateListener() {
							@Override
							public void onExpired() {
								mIsNeedClearHistory = true;
							}
						});
				return true;
			}
		}
		// False lets the WebView load http, https and file URLs itself.
		return isIntercept;
	}

	@Override
	public void onReceivedTitle(WebView webView, String title) {
		setActionBarTitleFromWebView(title);
	}

	private void setActionBarTitleFromWebView(String title) {
		// A non-empty page title is stored even when outranked, and shown only when neither an app
		// nor a JS title is set.
		if (!TextUtils.isEmpty(title))
			mWebSelfTitle = title;
		if (TextUtils.isEmpty(mAppSettingTitle) && TextUtils.isEmpty(mJSSettingTitle) && !TextUtils.isEmpty(mWebSelfTitle)) {
			setTitle(mWebSelfTitle);
			Logger5.log("set action bar title, web self title:" + mWebSelfTitle);
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		Logger5.log(url);
		if (url.contains("hjlocalresource://")) {
			return handleLocalResourceRequest(url);
		} else if (url.contains(mLocalUrlPrefix)) {
			return handleLocalUrlRequest(url);
		} else {
			Logger5.log("load time:" + (System.currentTimeMillis() - mStartTime) + "millisecond" + ",start load:[" + url + "]");
		}

		return null;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		String url = request.getUrl().toString();
		// Puts the app user agent under the HJUserAgent key into the request's header map before
		// routing.
		request.getRequestHeaders().put(HJ_USER_AGENT, AppContext.getInstance().getUserAgent());

		if (url.contains("hjlocalresource://")) {
			return handleLocalResourceRequest(url);
		} else if (url.contains(mLocalUrlPrefix)) {
			return handleLocalUrlRequest(url);
		} else {
			Logger5.log("load time:" + (System.currentTimeMillis() - mStartTime) + "millisecond" + ",start load:[" + url + "]");
		}

		return null;
	}

	private WebResourceResponse handleLocalUrlRequest(String url) {
		String fileName = url.substring(mLocalUrlPrefix.length(), url.length()).split("#")[0];

		if (!TextUtils.isEmpty(fileName) && fileName.contains("?"))
			fileName = fileName.split("\\?")[0];

		Logger5.log("handleLocalResourceRequest url:" + url + "," +
				"fileName:" + fileName);

		InputStream is = null;
		if (mLocalPath.contains(ANDROID_ASSET + "/") || mOriginalUrl.startsWith("asset://")) {

			// Any ".." segment is refused, so asset reads cannot climb out of the page's folder.
			if (hasParentSegment(fileName)) {
				return null;
			}
			if (mOriginalUrl.startsWith("asset://")) {
				// mLocalPath without its leading slash is prefixed: "/web/" and "page.html" become
				// "web/page.html".
				fileName = mLocalPath.substring(1, mLocalPath.length()) + fileName;
			}
			is = AssetReader2.openAsset(this, fileName);
		} else {
			try {
				String path = mLocalPath + fileName;
				File file = new File(path);
				// The resolved file must lie under mLocalPath, otherwise null is returned.
				if (!isInsideFolder(mLocalPath, file)) {
					return null;
				}
				FileInputStream fis = new FileInputStream(file);
				is = fis;
				Logger5.log("read offline sdcard file:" + path);
			} catch (FileNotFoundException e) {
				// A missing file is logged to the debug panel and falls through to a null
				// response.
				LogEntry webViewLog = new LogEntry("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1);
				if (CallbackRegistry.getInstance().getLogListener() != null) {
					CallbackRegistry.getInstance().getLogListener().onLog(webViewLog);
				}
				e.printStackTrace();
			}
		}

		if(is == null)
			return null;

		// The extension after the last dot picks the MIME type from the mime.txt table;
		// "page.html" gives "html".
		String[] s = fileName.split("\\.");
		String type = s[s.length - 1];

		String mimeType = MimeTypes.getMimeTypes(this, "mime.txt").get(type);
		// The open stream is handed to the response; this method never closes it.
		return new WebResourceResponse(mimeType, UTF_8, is);
	}

	private static boolean hasParentSegment(String name) {
		// Splits on both slash and backslash; "a/../b" is true, "a..b" is false.
		for (String segment : name.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}

	private static boolean isInsideFolder(String folder, File file) {
		try {
			// Canonical paths resolve ".." and symbolic links before the comparison.
			String base = new File(folder).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The added separator stops "/data/web" from matching "/data/web2/x".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved is refused.
			return false;
		}
	}

	private WebResourceResponse handleLocalResourceRequest(String url) {

		// The path comes from ValueStore, keyed by the full request URL; with no entry nothing is
		// intercepted.
		String path = ValueStore.get(url);
		Logger5.log("handleLocalResourceRequest url:" + url + "," +
				"path:" + path);

		if (TextUtils.isEmpty(path)) {
			return null;
		}

		InputStream is = null;
		try {
			if (path.contains("file:///android_asset/")) {
				String assetPath = path.substring("file:///android_asset/".length(), path.length());

				if (TextUtils.isEmpty(assetPath)) {
					return null;
				}

				is = AssetReader2.openAsset(this, assetPath);
			} else {
				File file = new File(path);

				FileInputStream fis = new FileInputStream(file);
				is = fis;
				Logger5.log("read offline sdcard file:" + path);
			}
		} catch (Exception e) {
			// Any failure while opening is logged and yields a null response.
			LogEntry webViewLog = new LogEntry("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1);
			if (CallbackRegistry.getInstance().getLogListener() != null) {
				CallbackRegistry.getInstance().getLogListener().onLog(webViewLog);
			}
			e.printStackTrace();
		}

		if(is == null)
			return null;

		String[] s = path.split("\\.");
		String type = s[s.length - 1];

		String mimeType = MimeTypes.getMimeTypes(this, "mime.txt").get(type);
		return new WebResourceResponse(mimeType, UTF_8, is);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.web_view_retry_button) {

			// Retry needs a recorded failing URL, but it reloads mUrl, not that URL, through the
			// user-agent path even for login launches.
			if (!TextUtils.isEmpty(mFailingUrl)) {

				mIsWebViewError = false;

				WebViewCookieSync.loadUrlWithUserAgent(this,mWebView, mUrl, mOnLoadUrlListener);

				// 无网络，文件地址不存在
				if (!isUrlCanBeUsed(this, mUrl)) {
					onLoadPageFinished(true, mUrl);
				}
			}

		} else if (v.getId() == R.id.web_browse_close_button) {
			// The close button notifies the static listener and finishes.
			if (sJSWebViewActivityListener != null)
				sJSWebViewActivityListener.onClose();
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

				if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onStopped(this, mWebView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger5.log("onDestroy time:" + System.currentTimeMillis());

		// Runs before onDestroyed, so the lifecycle callback receives a WebView that is already
		// destroyed.
		releaseWebView();

				if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onDestroyed(this, mWebView);
		}

		// setWebViewJSEvent ensures mJsEvent is non-null by now; clearing it drops the bridge's
		// references to this activity and WebView.
		mJsEvent.registerContext(null);
		mJsEvent.setJSCallback(null);

		ActivityTagStore.getInstance().removeActivityTag(this);

		// When the global always-finish-activities setting is 1, registry entries are kept so a
		// recreated instance reading the same intent key still finds them; otherwise they are
		// removed here.
		boolean isAlwaysFinishActivities = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			int i = Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
			isAlwaysFinishActivities = i == 1;
		}

		if (!isAlwaysFinishActivities) {
			WebViewRegistry.getInstance().removeJsBridge(mTimeOfJSEventKey);
			WebViewRegistry.getInstance().removeBrowserConfig(mTimeOfJSEventKey);
			WebViewRegistry.getInstance().removeActionBarConfig(mTimeOfJSEventKey);
			WebViewRegistry.getInstance().removeWebView(mTag);
			WebViewRegistry.getInstance().removeTagEntry(mTag);
			WebViewRegistry.getInstance().removeLifeCycleCallback(mTimeOfJSEventKey);
		}

		LogoutManager.getInstance().unregister(this);
		SessionStateManager.getInstance().unregister(this);

		CallbackRegistry.getInstance().setJsLogListener(null);

		NavigatorManager.getInstance().unregister(this);

		AudioPlayer.getInstance(this).stop();

		ShareManager.getInstance(JSWebViewActivity.this).release();

		LoginManager.getInstance().unregister(this);
	}

	private void releaseWebView() {
		// Detaches the WebView from its parent before destroying it; child views are removed only
		// when it had a parent.
		if (mWebView != null) {
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			if (parent != null) {
				parent.removeView(mWebView);
				mWebView.removeAllViews();
			}

			mWebView.destroy();
		}

		WebViewRecycler.recycle();
	}

	@Override
	public void onShare(Activity context, ShareInfo shareInfo, String sessionId) {

		// Passes mSource and the browser config along with the share data.
		ShareHelper2.shareWithFallback(context, shareInfo, mSource, sessionId, mWebBrowserOptions);
	}

	@Override
	public void onNeedCloseWindow() {
		finish();
	}

	@Override
	public void onSetActionBarVisible(boolean isVisible) {
		mIsShowActionBar = isVisible;
		setActionBarEnable(isVisible);
	}

	@Override
	public void onSetBackgroundTransparent(boolean isTransparent) {
		// Also updates the flag that later loading and error handling read, not only the
		// background color.
		mIsWebViewTransparent = isTransparent;
		mWebView.setBackgroundColor(isTransparent ? Color.TRANSPARENT : Color.WHITE);
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
		// Downloads are handed to any app that can view the URL; failures such as no matching app
		// are printed.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLogin() {
		// Local pages under mLocalUrlPrefix are left alone. Others clear cookies and reload the
		// WebView's current URL through the login path so the new session applies.
		if (mWebView != null && mUrl != null) {
			if (!mUrl.contains(mLocalUrlPrefix)) {
				WebViewCookieSync.clearCookies(JSWebViewActivity.this);
				//当前的地址在页面跳转的过程中，可能已经发生改变，记录在WebView.getUrl() 中
				String webUrl = TextUtils.isEmpty(mWebView.getUrl()) ? mUrl : mWebView.getUrl();
				WebViewCookieSync.loadWithLogin(JSWebViewActivity.this, mWebView, webUrl, mOnLoadUrlListener);
			}
		}
	}

	@Override
	public void onLogout() {
		// Same reload as onLogin, so the page picks up the cookies of the logged-out state.
		if (mWebView != null && mUrl != null) {
			if (!mUrl.contains(mLocalUrlPrefix)) {
				WebViewCookieSync.clearCookies(JSWebViewActivity.this);
				//当前的地址在页面跳转的过程中，可能已经发生改变，记录在WebView.getUrl() 中
				String webUrl = TextUtils.isEmpty(mWebView.getUrl()) ? mUrl : mWebView.getUrl();
				WebViewCookieSync.loadWithLogin(JSWebViewActivity.this, mWebView, webUrl, mOnLoadUrlListener );
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies window settings and re-reads the intent, which also rebuilds the log list and
		// resets titles, before requesting the configured orientation again.
		setActionBarHeight();
		setFullScreenStatus();
		handleIntentData(getIntent());
		if (mWebBrowserOptions != null) {
			setRequestedOrientation(mWebBrowserOptions.getLoadingStyle());
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

				if (mLifeCycleCallback != null) {
			mLifeCycleCallback.onSaveState(this, mWebView, outState);
		}
	}

	private void fullscreen(boolean enable) {
		// Enabling assigns FLAG_FULLSCREEN over every other flag in the attributes instead of
		// adding it; disabling clears only that bit.
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(lp);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	// 将受检异常原样抛出
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generic erasure makes this cast a no-op at runtime, so the original Throwable is thrown
		// unchanged; the RuntimeException return type lets callers write throw rethrow(t).
		throw (T) thrown;
	}

	/**
	 * Lets the static onCreate_aroundBody0 reach the superclass onCreate.
	 */
	private void superOnCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
