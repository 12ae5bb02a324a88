package com.quavivik.browser.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quavivik.browser.R;
import com.quavivik.browser.view.loading.HJWebViewLoadingView;
import com.quavivik.browser.view.loading.LoadingStatus;
import com.quavivik.js.model.HJLogType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.core.AppContext;
import app.core.AssetUtils;
import app.core.ShareCallback;
import app.core.JsHandler;
import app.core.BrowserManager;
import app.core.CallbackRegistry;
import app.core.WebViewRegistry;
import app.core.WebViewGestureBinder;
import app.core.JsBridge2;
import app.core.LogEntry;
import app.core.Logger;
import app.core.LoginHelper;
import app.core.MimeTypes;
import app.core.NetworkUtils;
import app.core.SessionStateManager;
import app.core.ValueStore;
import app.core.ViewConfig;
import app.core.WebViewRecycler;

/**
 * Listens for session changes only while attached to a window, so that login or logout reloads
 * remote pages, and receives WebView downloads as the DownloadListener.
 */
public class HJWebViewLayout extends FrameLayout implements SessionStateManager.SessionStateListener, DownloadListener {
	public static final int UNSET_INT = -1;
	/**
	 * Package-visible receiver for page, title and file-chooser events; every forward checks it
	 * for null, so events are dropped while it is unset.
	 */
	WebViewEventListener webViewEventListener;
	private HJWebView webView;
	private String currentUrl;
	private String originalUrl;
	/**
	 * Held from onShowCustomView so onHideCustomView can tell the WebView the custom view is gone,
	 * then cleared so it is notified once.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;
	private ProgressBar progressBar;
	private HJWebViewDebugPanel debugPanel;
	private HJWebViewLoadingView loadingView;
	private LoginHelper loginHelper;
	/**
	 * Set when an expired login is resolved; the next setErrorState clears the WebView history
	 * once and resets it.
	 */
	private boolean needClearHistory;
	/**
	 * Written by onReceivedError and retry, then applied to the loading view by onPageFinished
	 * through setErrorState.
	 */
	private boolean hasError;
	private String errorUrl;

	private Context context;
	/**
	 * Taken in onPageStarted so onPageFinished can log the load time.
	 */
	private long pageStartTime;
	private ViewConfig options;
	private JsHandler jsBridge;
	/**
	 * Captured before entering fullscreen and restored in onHideCustomView.
	 */
	private int savedUiVisibility;
	private int savedOrientation;
	private int uiFlags;
	public static final String ASSET_PATH_SEGMENT = "android_asset";

	private View customView;
	public static final String ABOUT_BLANK = "about:blank";
	public static final String ERROR_TITLE = "找不到网页";
	public static final String UTF8_CHARSET = "UTF-8";
	private static final String HTTP_SCHEME = "http";
	private static final String HTTPS_SCHEME = "https";
	public static final String FILE_SCHEME_PREFIX = "file://";
	public static final String USER_AGENT_HEADER = "HJUserAgent";

	private String localPath;

	/**
	 * Virtual host under which rewritten local pages load; any request containing it is served by
	 * handleBaseUrlRequest, and loadUrl skips the login reload for it.
	 */
	protected String baseUrl = "http://com.quavivik.local/";

	public HJWebViewLayout(Context context) {
		super(context);

		initView(context);
	}

	public HJWebViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	public HJWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView(context);
	}

	@TargetApi(21)
	public HJWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initView(context);
	}

	/**
	 * findViews must run first because every later step reads the fields it assigns; the loading
	 * view starts hidden until a load begins.
	 */
	private void initView(Context context) {
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.web_browser_web_view_layout, this);

		findViews();
		setupWebViewCallbacks();
		setupDebugPanel();

		loadingView.setStatus(LoadingStatus.STATUS_GONE);

		setWebViewLoadingCallback();

		setLoadingViewListener();
	}

	/**
	 * 网页加载失败view的事件接口
	 */
	private void setLoadingViewListener() {
		// Retry acts only after a recorded error, clears hasError and reloads the WebView's
		// current URL, or currentUrl without a WebView, with the same bridge and options, so the
		// next onPageFinished hides the error view.
		loadingView.setOnLoadingViewClickListener(new HJWebViewLoadingView.LoadingListener() {
			@Override
			public void onRetry() {
				if (!TextUtils.isEmpty(errorUrl)) {
					hasError = false;
                    String url = webView == null ? currentUrl : webView.getUrl();
                    loadUrlWithOptions(url, jsBridge, options);
				}
			}

			@Override
			public void onClose() {
				// Close finishes the hosting screen only when the context is an Activity.
				if (context != null && context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}

	private void setWebViewLoadingCallback() {
		// The spinner is shown only for URLs that isWebUrl accepts; hiding calls
		// setErrorState(false, errorUrl), which hides the loading view and clears hasError while
		// keeping errorUrl.
		webView.setLoadingVisibleCallback(new HJWebView.LoadingVisibleCallback() {
			@Override
			public void onLoadingVisibleChanged(boolean loadingVisible) {
				if (loadingVisible) {
					if (isWebUrl(context, currentUrl)) {
						loadingView.setStatus(LoadingStatus.STATUS_LOADING);
					}
				} else {
					setErrorState(false, errorUrl);
				}
			}
		});
	}

	private void findViews() {
		webView = (HJWebView) findViewById(R.id.web_view);
		loadingView = (HJWebViewLoadingView) findViewById(R.id.web_view_loading_view);
		debugPanel = (HJWebViewDebugPanel) findViewById(R.id.web_view_debug_panel);
		progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);

		// 设置下载监听
		webView.setDownloadListener(this);
	}

	/**
	 * 是否是支持的协议开头
	 *
	 * @param url 支持http\https\file\asset
	 */
	private boolean isWebUrl(final Context context, final String url) {
		boolean isAsset = !TextUtils.isEmpty(url) && url.contains(ASSET_PATH_SEGMENT);
		boolean isHttpUrl = !TextUtils.isEmpty(url) && NetworkUtils.isNetworkConnected(context) && url.contains(HTTP_SCHEME + "://") && url.length() > (HTTP_SCHEME + "://").length();
		boolean isHttpsUrl = !TextUtils.isEmpty(url) && NetworkUtils.isNetworkConnected(context) && url.contains(HTTPS_SCHEME + "://") && url.length() > (HTTPS_SCHEME + "://").length();
		boolean isFileUrl = !TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(localPath);

		return isAsset || isHttpUrl || isFileUrl || isHttpsUrl;
	}

	/**
	 * Each call replaces loginHelper with a new one bound to this WebView; its retry reloads the
	 * given URL through WebViewRecycler.
	 */
	private void reloadAfterLoginChange(final Context context, final String url) {
		if (webView == null) {
			return;
		}

		loginHelper = new LoginHelper();
		loginHelper.bindLogin(context, webView, new LoginHelper.RetryCallback() {
			@Override
			public void onRetry() {
				WebViewRecycler.reload(context, webView, url);
			}
		});
	}

	private void setupDebugPanel() {
		// The debug panel becomes visible when the gesture fires; nothing in this class hides it
		// again.
		WebViewGestureBinder.bindDebugGesture(webView, 2, new WebViewGestureBinder.Callback() {
			@Override
			public void onTrigger() {
				debugPanel.setVisibility(VISIBLE);
			}
		});
	}

	/**
	 * options must already be set, because it is read without a null check. Recyclable configs
	 * reload through WebViewRecycler; otherwise only URLs outside baseUrl go through login
	 * binding, whose retry performs the reload.
	 */
	public void loadUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		if (options.isRecyclable()) {
			WebViewRecycler.reload(context, webView, url);
		} else {
			if (webView != null && !url.contains(baseUrl)) {
				reloadAfterLoginChange(context, url);
			}
		}
	}

	/**
	 * Exposes the bridge to page scripts under the name "HJApp", installs the config's logger when
	 * options exist, then gives the bridge this WebView and context; releaseJsBridge undoes the
	 * last two.
	 */
	@JavascriptInterface
	@SuppressLint("AddJavascriptInterface")
	public void setJSEvent(JsHandler jsBridge) {
		// 增加 js 接口
		webView.addJavascriptInterface(jsBridge, "HJApp");

		if (options != null) {
			CallbackRegistry.getInstance().setLogger(options.getLogger());
		}

		this.jsBridge = jsBridge;

		this.jsBridge.setJSCallback(webView);
		this.jsBridge.registerContext(context);
	}

	public void loadUrlWithJsBridge(String url, JsHandler jsBridge) {
		loadUrlWithOptions(url, jsBridge, null);
	}

	/**
	 * A null options argument falls back to the global view config, so options is non-null after
	 * this call.
	 */
	public void loadUrlWithOptions(String url, JsHandler jsBridge, ViewConfig options) {
		if (options == null) {
			options = BrowserManager.getInstance().getWebConfig().getViewConfig();
		}

		this.options = options;

		loadPage(url, jsBridge);
	}

	/**
	 * An unknown configId falls back to the global web config.
	 */
	void loadUrlWithConfigId(String url, String configId, JsHandler jsBridge) {
		ShareCallback config = WebViewRegistry.getInstance().getBrowserConfig(configId);

		if (config == null) {
			config = BrowserManager.getInstance().getWebConfig();
		}

		options = config.getViewConfig();
		loadPage(url, jsBridge);
	}

	/**
	 * Both URLs are saved first because prepareLocalUrl reads and rewrites currentUrl. isWebUrl
	 * checks the caller's URL while loadUrl gets the rewritten one, and an error state set here
	 * does not stop the load.
	 */
	private void loadPage(String url, JsHandler jsBridge) {
		currentUrl = url;
		originalUrl = url;

		setJSEvent(jsBridge == null ? BrowserManager.getInstance().getWebConfig().getJsInterface() : jsBridge);

		loadingView.setStatus(LoadingStatus.STATUS_LOADING);

		prepareLocalUrl(url);

		if (!isWebUrl(context, url)) {
			setErrorState(true, url);
		}

		loadUrl(currentUrl);
	}

	/**
	 * 处理本地文件
	 *
	 * @param url
	 */
	private void prepareLocalUrl(String url) {
		// The last "/" segment is taken as the file name; everything between the scheme and that
		// name becomes localPath.
		if (!TextUtils.isEmpty(currentUrl) && (currentUrl.startsWith("data://") || currentUrl.startsWith("asset://"))) {
			String[] array = currentUrl.split("/");
			String fileName = array[array.length - 1];
			if (currentUrl.startsWith("data://")) {
				localPath = currentUrl.substring(FILE_SCHEME_PREFIX.length() - 1, currentUrl.length() - fileName.length());
			} else if (currentUrl.startsWith("asset://")) {
				localPath = currentUrl.substring("asset://".length() - 1, currentUrl.length() - fileName.length());
			}
			// The page is then loaded as baseUrl plus the file name, so its relative resources
			// also resolve under baseUrl.
			currentUrl = baseUrl + fileName;
			Logger.log("mLocalPath:" + localPath + ",mUrl:" + currentUrl);
		}
		// Runs for every URL, not only local ones.
		openExternalApp(context);
	}

	/**
	 * 拉起app
	 *
	 * @param context
	 */
	private void openExternalApp(Context context) {
		// Because "http" is a prefix of "https" and rewritten pages start with baseUrl, only other
		// schemes reach the intent. When an app resolves it, that app starts and this screen
		// finishes.
		if (!TextUtils.isEmpty(currentUrl) && !currentUrl.startsWith(HTTP_SCHEME) && !currentUrl.startsWith(HTTPS_SCHEME) && !currentUrl.startsWith(FILE_SCHEME_PREFIX)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
				((Activity) context).finish();
			}
		}
	}

	/**
	 * With JS back enabled, the page's onBackPressed function handles back and all native handling
	 * is skipped.
	 */
	public void goBack(BackNavigationCallback backNavigationCallback) {
		if (options != null && options.isJsBackEnabled()) {
			JsBridge2.callOriginalJSMethod(webView, "onBackPressed", "");
			return;
		}

		boolean result = false;
		BrowserManager.BackInterceptListener listener = null;

		// A back listener from options takes precedence over the global one; a true result
		// consumes the back press.
		if (options != null && options.getBackListener() != null) {
			listener = options.getBackListener();
		} else {
			listener = BrowserManager.getInstance().getBackListener();
		}

		if (listener != null) {
			result = listener.onBackIntercept(webView);
		}

		if (!result) {
			String urlTobeBack = webView.getUrl();

			if (webView != null && webView.canGoBack()) {
				WebBackForwardList backList = webView.copyBackForwardList();

				if (backList != null && backList.getCurrentIndex() > 0) {
					int pageIndexTobeBack = 0;

					// Counts history entries from the newest downward whose URL equals the current
					// URL, stopping at the first different one. For example, history [A, B, B]
					// with current B gives 2, so the WebView goes back two steps to A.
					for (int i = backList.getSize() - 1; i < backList.getSize(); i--) {
						WebHistoryItem item = backList.getItemAtIndex(i);

						String url = null;
						if (item != null) {
							url = item.getUrl();
						}

						if (!TextUtils.equals(url, urlTobeBack)) {
							break;
						} else {
							pageIndexTobeBack++;
							continue;
						}
					}

					//当url相同时，回退若干步
					if (pageIndexTobeBack > 0) {
						//全部页面url都相同
						if (pageIndexTobeBack == backList.getSize()) {
							// Every entry has the same URL, so there is nowhere distinct to go
							// back to and the screen exits.
							finishOrNotify(backNavigationCallback);
						} else {
							// The callback receives the same negative step count that was applied.
							webView.goBackOrForward(-pageIndexTobeBack);

							if (backNavigationCallback != null) {
								backNavigationCallback.onGoBack(-pageIndexTobeBack);
							}
						}
					} else {
						//正常的回退，只退1步
						webView.goBack();
					}
				}
			} else {
				// Without back history, the caller's onExit runs, or the Activity finishes when no
				// callback is given.
				finishOrNotify(backNavigationCallback);
			}
		}
	}

	private void finishOrNotify(BackNavigationCallback callback) {
		if (callback != null) {
			callback.onExit();
		} else {
			if (context != null && context instanceof Activity) {
				((Activity) context).finish();
			}
		}
	}

	public void setLoadingProgressbar(int progress){
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}

	public void setLoadingProgressbarVisible(boolean visible){
		if (progressBar != null) {
			progressBar.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	/**
	 * Showing an error reads options, so a load call must come first; the message is empty when
	 * the network is connected and a no-network text otherwise. Clearing history here lets the
	 * expired-login flow drop old pages after the next load finishes.
	 */
	public void setErrorState(boolean hasError, String url) {
		this.hasError = hasError;
		errorUrl = url;

		if (hasError) {
			loadingView.setStatus(options.shouldShowFullError() ? LoadingStatus.STATUS_FULL_ERROR : LoadingStatus.STATUS_ERROR,
					NetworkUtils.isNetworkConnected(context) ? "" : context.getString(R.string.web_browser_no_network));
		} else {
			loadingView.setStatus(LoadingStatus.STATUS_GONE);
		}

		if (needClearHistory) {
			webView.clearHistory();
			needClearHistory = false;
		}
	}

	private void setupWebViewCallbacks() {
		webView.setJSWebSettingsCallback(new HJWebView.WebChromeCallback() {
			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
				pageStartTime = System.currentTimeMillis();

				if(webViewEventListener != null) {
					webViewEventListener.onPageStarted(webView,url,favicon);
				}

				LogEntry entry = new LogEntry("load url:" + url, HJLogType.DEBUG, 0);
				logMessage(entry);
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);

				// Measured from the most recent onPageStarted, so with redirects it covers only
				// the last start.
				long loadTime = System.currentTimeMillis() - pageStartTime;

				LogEntry entry = new LogEntry("load time:" + loadTime, HJLogType.DEBUG, 0);
				logMessage(entry);

				// Re-applies the hasError state recorded by onReceivedError; a clean load hides
				// the loading view, and errorUrl becomes the finished URL.
				setErrorState(hasError, url);
			}

			@Override
			public void onProgressChanged(WebView webView, int progress) {
				super.onProgressChanged(webView, progress);

				// The bar hides once progress reaches 100.
				setLoadingProgressbarVisible(progress < 100);

				// Values from 40 to 90 show as 90, so 55 displays 90, 30 stays 30 and 95 stays 95.
				if( progress >= 40 && progress <= 90 ) {
					progress = 90;
				}
				setLoadingProgressbar(progress);
			}

			@Override
			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
				if (context != null && context instanceof Activity) {
					Activity activity = (Activity) context;

					// A second show request while a custom view is up hides the current one
					// instead of stacking.
					if (customView != null) {
						onHideCustomView();
						return;
					}

					customView = view;

					//保存当前状态
					savedUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
					savedOrientation = activity.getRequestedOrientation();
					customViewCallback = callback; //保存callback

					FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
					if (decor != null && customView != null) {
						// -1 by -1 makes the custom view fill the decor view.
						decor.addView(customView, new FrameLayout.LayoutParams(-1, -1));
					}

					if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							activity.getWindow().getDecorView().setSystemUiVisibility(1798);
						} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
							activity.getWindow().getDecorView().setSystemUiVisibility(2);
						} else {
							activity.getWindow().getDecorView().setSystemUiVisibility(3846);
						}
					}

					// Fullscreen video is forced to landscape; the saved orientation comes back on
					// hide.
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}

			@Override
			public void onHideCustomView() {
				if (context != null && context instanceof Activity) {
					Activity activity = (Activity) context;
					FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
					if (decor != null && customView != null) {
						decor.removeView(customView);
					}

					customView = null;

					if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
						activity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
					}

					// State is restored before the WebView is told the view is hidden.
					activity.setRequestedOrientation(savedOrientation);
					if (customViewCallback != null) {
						customViewCallback.onCustomViewHidden();
						customViewCallback = null;
					}
				}
			}

			@Override
			public void openFileChooser(ValueCallback uploadMsg) {
				if(webViewEventListener != null) {
					webViewEventListener.openFileChooser(uploadMsg);
				}
			}

			@Override
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				if(webViewEventListener != null) {
					webViewEventListener.openFileChooser(uploadMsg, acceptType);
				}
			}

			@Override
			public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
				if(webViewEventListener != null) {
					webViewEventListener.openFileChooser(uploadMsg, acceptType, capture);
				}
			}

			@Override
			public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				if(webViewEventListener != null) {
					return webViewEventListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
				}

				return false;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				boolean isErrorTitle = false;
				// Titles equal to about:blank or to the error title are not forwarded to the
				// listener.
				if (TextUtils.equals(title, ABOUT_BLANK) || TextUtils.equals(title, ERROR_TITLE)) {
					isErrorTitle = true;
				}

				if (context != null && !isErrorTitle && webViewEventListener != null) {
					webViewEventListener.onReceivedTitle(view, title);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				BrowserManager.UrlOverrideListener listener = null;

				if (options != null && options.getUrlListener() != null) {
					listener = options.getUrlListener();
				} else {
					listener = BrowserManager.getInstance().getUrlListener();
				}

				if (listener != null) {
					result = listener.shouldOverrideUrl(webView, url);
				}

				if (!result) {
					if (!url.startsWith(HTTP_SCHEME) && !url.startsWith(HTTPS_SCHEME) && !url.startsWith("file:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						if (intent.resolveActivity(context.getPackageManager()) != null) {
							context.startActivity(intent);
						}
					} else {
						// 用户过期链接处理
						if (url.contains("pass.quavivik.com/m/expired.aspx")) {
							// For the expired-login URL, success flags a history clear and retry
							// reloads currentUrl; both paths return true so the WebView does not
							// load the expired page.
							if (loginHelper == null) {
								loginHelper = new LoginHelper();
							}
							loginHelper.handleExpiredLogin(context, webView, url, currentUrl,
									new LoginHelper.SuccessCallback() {
										@Override
										public void onSuccess() {
											needClearHistory = true;
										}
									},
									new LoginHelper.RetryCallback() {
										@Override
										public void onRetry() {
											WebViewRecycler.reload(context, webView, currentUrl);
										}
									});
						} else {
							// Ordinary web URLs return false, and the WebView loads them itself.
							return result;
						}
					}

					return true;
				}

				return result;
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				if (url.contains("hjlocalresource://")) {
					return handleLocalResourceRequest(url);
				} else if (url.contains(baseUrl)) {
					return handleBaseUrlRequest(url);
				}
				return super.shouldInterceptRequest(view, url);
			}

			@TargetApi(21)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
				String url = request.getUrl().toString();
				// The app user agent is put into the request's header map under USER_AGENT_HEADER
				// before routing.
				request.getRequestHeaders().put(USER_AGENT_HEADER, AppContext.getInstance().getUserAgent());
				if (url.contains("hjlocalresource://")) {
					return handleLocalResourceRequest(url);
				} else if (url.contains(baseUrl)) {
					return handleBaseUrlRequest(url);
				}
				return super.shouldInterceptRequest(webView, request);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Only records the failure; the error view appears when onPageFinished calls
				// setErrorState.
				super.onReceivedError(view, errorCode, description, failingUrl);
				Logger.log("OnReceivedError:" + failingUrl);
				errorUrl = failingUrl;
				hasError = true;

				LogEntry entry = new LogEntry("On Received Error:" + description + ",error code:" + errorCode
						+ ",failing url:" + failingUrl, HJLogType.DEBUG, 0);
				logMessage(entry);
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				LogEntry entry = new LogEntry(consoleMessage.message(), HJLogType.DEBUG, 0);
				logMessage(entry);

				// Returning false leaves default console handling in place.
				return false;
			}
		});
	}

	/**
	 * Entries are dropped when no logger is registered.
	 */
	private void logMessage(LogEntry entry) {
		if (CallbackRegistry.getInstance().getLogger() != null) {
			CallbackRegistry.getInstance().getLogger().write(entry);
		}
	}

	private WebResourceResponse handleBaseUrlRequest(String url) {
		String fileName = url.substring(baseUrl.length(), url.length()).split("#")[0];
		if (!TextUtils.isEmpty(fileName) && fileName.contains("?")) {
			fileName = fileName.split("\\?")[0];
		}
		Logger.log("handleLocalResourceRequest url:" + url + ",fileName:" + fileName);

		InputStream fileStream = null;
		if (localPath.contains(ASSET_PATH_SEGMENT + "/") || originalUrl.startsWith("asset://")) {
			if (originalUrl.startsWith("asset://")) {
				fileName = localPath.substring(1, localPath.length()) + fileName;
			}
			fileStream = AssetUtils.openAsset(context, fileName);
		} else {
			try {
				String filePath = localPath + fileName;
				File file = new File(filePath);
				// A path that resolves outside localPath, such as "../x", is treated as missing:
				// it is logged and the request gets null.
				if (!isInsideFolder(new File(localPath), file)) {
					throw new FileNotFoundException(filePath);
				}
				fileStream = new FileInputStream(file);
				Logger.log("read offline sdcard file:" + filePath);
			} catch (IOException e) {
				LogEntry entry = new LogEntry("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1);
				logMessage(entry);
				e.printStackTrace();
			}
		}

		// Null hands the request back to the WebView's default handling.
		if (fileStream == null) {
			return null;
		}

		// The MIME type comes from the text after the last dot, looked up in the mime.txt table;
		// an unlisted suffix gives a null type.
		String[] nameSegment = fileName.split("\\.");
		String suffix = nameSegment[nameSegment.length - 1];
		String mimeType = MimeTypes.getMimeTypes(context, "mime.txt").get(suffix);

		return new WebResourceResponse(mimeType, UTF8_CHARSET, fileStream);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing, and the appended separator
	 * stops "/a/b" from accepting "/a/bc/x".
	 */
	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	private WebResourceResponse handleLocalResourceRequest(String url) {
		// The URL is a key into ValueStore, whose value is an asset URL or a file path; a missing
		// or empty value returns null.
		String fileName = ValueStore.get(url);
		Logger.log("handleLocalResourceRequest url:" + url + ",path:" + fileName);

		InputStream fileStream = null;

		if (TextUtils.isEmpty(fileName)) {
			return null;
		}

		try {
			if (fileName.contains("file:///android_asset/")) {
				String assetName = fileName.substring("file:///android_asset/".length(), fileName.length());

				if (TextUtils.isEmpty(assetName)) {
					return null;
				}

				fileStream = AssetUtils.openAsset(context, assetName);
			} else {
				File file = new File(fileName);
				fileStream = new FileInputStream(file);
				Logger.log("read offline sdcard file:" + fileName);
			}
		} catch (Exception e) {
			LogEntry entry = new LogEntry("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1);
			logMessage(entry);
			e.printStackTrace();
		}

		if (fileStream == null) {
			return null;
		}

		String[] nameSegment = fileName.split("\\.");
		String suffix = nameSegment[nameSegment.length - 1];
		String mimeType = MimeTypes.getMimeTypes(context, "mime.txt").get(suffix);

		return new WebResourceResponse(mimeType, UTF8_CHARSET, fileStream);
	}

	@Override
	public void onLogin() {
		// 登陆状态改变了
		if (webView != null && !currentUrl.contains(baseUrl)) {
			reloadAfterLoginChange(context, webView.getUrl());
		}
	}

	@Override
	public void onLogout() {
		// 登出状态改变了
		if (webView != null && !currentUrl.contains(baseUrl)) {
			reloadAfterLoginChange(context, webView.getUrl());
		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimeType, long contentLength) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setWebViewClientCallback(WebViewEventListener listener) {
		webViewEventListener = listener;
	}

	/**
	 * Detaches the context and WebView from the bridge; the JS interface itself stays registered
	 * on the WebView.
	 */
	public void releaseJsBridge(){
		if(jsBridge!=null){
            jsBridge.registerContext(null);
            jsBridge.setJSCallback(null);
        }
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Listener registration follows window attachment, so a detached layout gets no login or
		// logout reloads.
		SessionStateManager.getInstance().addListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		SessionStateManager.getInstance().removeListener(this);
	}

	public HJWebView getWebView() {
		return webView;
	}

	/**
	 * Receives forwards from the WebView callbacks; onShowFileChooser's result is returned to the
	 * WebView.
	 */
	public interface WebViewEventListener {
		void onPageStarted(final WebView view, final String url, final Bitmap favicon);
		void onReceivedTitle(final WebView view, final String title);
		void openFileChooser(ValueCallback uploadMsg);
		void openFileChooser(ValueCallback uploadMsg, String acceptType);
		void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture);
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
	}

	public interface BackNavigationListener {
		void onExit();
		void onGoBack(int index);
	}

	/**
	 * No-op defaults let callers override only onExit or onGoBack; onGoBack receives a negative
	 * step count.
	 */
	public static abstract class BackNavigationCallback implements BackNavigationListener {
		@Override
		public void onExit() {

		}

		@Override
		public void onGoBack(int index) {

		}
	}
}
