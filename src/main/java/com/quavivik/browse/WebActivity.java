/*
 * Shows one page in a Cordova web view, loading only network addresses and handing the custom app
 * scheme to the app's main activity. onCreate checks the target URL, builds the views and client
 * callbacks, loads the page, and can attach a BrowseTool bar. The callbacks share the
 * isLoadingError flag: error callbacks set it, onPageFinished reads it to choose between the page
 * and the error view, and refresh or browse tool clicks clear it. Page scripts reach the activity
 * as messageCenter, where setShareData passes share data to the title and the bar. Swipes and the
 * back key close the page or step back through history.
 */
package com.quavivik.browse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.browse.listener.OnSwipeTouchListener;
import com.quavivik.browse.widgets.BrowseTool;
import com.quavivik.browse.widgets.LoadingBar;
import com.quavivik.browse.widgets.utlis.DeviceInfo;
import com.quavivik.browse.widgets.utlis.Utils;
import com.quavivik.share.model.ShareModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import o.JsonParser;
import app.core.ToastUtil;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class WebActivity extends Activity implements View.OnClickListener, CordovaInterface {

    /**
     * Assigned only by setupView, so it stays null when checkURL rejects the URL in onCreate.
     */
    private CordovaWebView mWebView;
    private LoadingBar loadingBar;
    private TextView titleTextView;
    private String urlString;
    private String title;
    private BrowseTool myBrowseTool;
    private View error_page;
    /**
     * Set by the SSL and load error callbacks and read in onPageFinished; once set, it keeps the
     * error page showing until refresh or a browse tool click clears it.
     */
    private boolean isLoadingError;
    private Button bt_refresh;
    private View titleBar;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * mPosX and mPosY hold the ACTION_DOWN point, and mCurrentPosX and mCurrentPosY hold the
     * ACTION_UP point; the listener in bindBrowseTool compares the two.
     */
    private int mCurrentPosX;
    private int mCurrentPosY;
    private int mPosX;
    private int mPosY;

    /**
     * When false, dispatchTouchEvent skips swipe detection, so a right swipe no longer closes the
     * activity.
     */
    private boolean mScrollEnable = true;

    /**
     * Always starts with the browse tool enabled; onCreate reads the same two extra keys.
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("target_url", url);
        intent.putExtra("is_show_browse_tool", true);
        activity.startActivity(intent);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_activity);
        // Runs before the URL check, so it happens even when the activity finishes at once.
        setupData();
        Intent intent = getIntent();
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("target_url"))) {
            urlString = intent.getStringExtra("target_url");
            // checkURL may already have called finish(); returning here skips view setup, so no
            // web view is configured for a rejected URL.
            if (!checkURL(urlString)) {
                return;
            }
            setupView();
            mWebView.loadUrl(urlString);
            // Defaults to true, so an intent without this extra still shows the bar.
            if (intent.getBooleanExtra("is_show_browse_tool", true)) {
                bindBrowseTool();
            }

        } else {
            finish();
        }
    }

    private boolean checkURL(String url) {
        if (url == null || url.length() == 0) {
            return false;
        } else if (url.indexOf("hujiangclass3://") == 0) {
            try {
                gotoSchemeActivity(url);

            } catch (Exception e) {
            }
            finish();
            return false;
        } else {
            // A URL that is neither the scheme nor a network address also closes the activity.
            if (Utils.isNetworkAddress(url)) {
                return true;
            } else {

                finish();
                return false;
            }
        }
    }


    private void bindBrowseTool() {
        myBrowseTool = (BrowseTool) findViewById(R.id.browse_tool);
        // If the layout has no bar, no listener or touch handler is attached and updateBrowseBar
        // does nothing.
        if (myBrowseTool == null) {
            return;
        }
        myBrowseTool.setVisibility(View.VISIBLE);
        myBrowseTool.setBrowseToolListener(myBrowseToolListener);

        myBrowseTool.setWebView(mWebView);
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = (int) event.getX();
                        mPosY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        mCurrentPosX = (int) event.getX();
                        mCurrentPosY = (int) event.getY();
                        // Only vertical travel counts. For example, a press at y=100 released at
                        // y=180 gives +80, which is over the 50 pixel threshold, so the bar shows;
                        // a release at y=40 gives -60 and hides it; a move of 30 either way does
                        // nothing.
                        if (mCurrentPosY - mPosY > 0
                                && (Math.abs(mCurrentPosY - mPosY) > 50) && null != myBrowseTool) {//向下滑动
                            myBrowseTool.show();

                        }
                        if (mCurrentPosY - mPosY < 0
                                && (Math.abs(mCurrentPosY - mPosY) > 50) && null != myBrowseTool) {//向上滑动
                            myBrowseTool.hide();
                        }
                        break;
                }
                // Returning false leaves the event to the web view, so scrolling and taps still
                // work.
                return false;
            }
        });
    }

    BrowseTool.BrowseToolListener myBrowseToolListener = new BrowseTool.BrowseToolListener() {
        @Override
        public void getOnclickType(final int type) {

        	// Click types 1 to 3 clear the error flag so that the next finished load shows the
        	// page again; other types are ignored.
        	switch (type) {
			case 1:
				isLoadingError = false;
				break;
			case 2:
				isLoadingError = false;
				break;
			case 3:
				isLoadingError = false;
				break;
			default:
				break;
			}
        }
    };

    private void setupData() {
        Config.init(this);
    }

    /**
     * Created with the activity on the main thread, so its messages are handled there;
     * setShareData uses it because calls from page scripts arrive off the main thread and must not
     * touch views directly.
     */
    Handler titleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String message_ = (String) msg.obj;
            if (null != titleTextView) {
                titleTextView.setText(message_);
                titleTextView.setVisibility(View.VISIBLE);
            }
        }

    };

    @SuppressLint("SetJavaScriptEnabled")
	private void setupView() {
        titleBar = findViewById(R.id.title_bar);
        loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        titleTextView = (TextView) findViewById(R.id.header_text);
        error_page = findViewById(R.id.error_page);
        bt_refresh = (Button) this.findViewById(R.id.refresh);

        // The title is applied only when it is non-empty; otherwise the header text is filled in
        // later by onReceivedTitle.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }

        mWebView = (CordovaWebView) findViewById(R.id.webview);
        initCordovaWebView();
        bt_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refresh();

            }
        });

    }

    @SuppressLint("SetJavaScriptEnabled")
	private void initCordovaWebView() {
        // JavaScript is enabled and the user agent is replaced before onCreate calls loadUrl, so
        // the first request already carries the DeviceInfo value.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String userAgent = DeviceInfo.getHeadUserAgent(this);
        webSettings.setUserAgentString(userAgent);

        mWebView.setWebViewClient(new CordovaWebViewClient(this, mWebView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The web view stays hidden while loading and is shown again only by
                // onPageFinished, and only when no error was recorded.
                loadingBar.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingBar.setVisibility(View.GONE);

                if (isLoadingError) {
                    mWebView.setVisibility(View.GONE);
                    error_page.setVisibility(View.VISIBLE);
                } else {
                    mWebView.setVisibility(View.VISIBLE);
                    error_page.setVisibility(View.GONE);
                }
            }

            // Always returns true, so the web view never navigates on its own: scheme links go to
            // the main activity, network addresses are loaded explicitly with the bar set to
            // loading, and every other URL is dropped.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    if (url.startsWith("hujiangclass3://")) {
                        gotoSchemeActivity(url);
                    }else if (Utils.isNetworkAddress(url)) {
                        mWebView.loadUrl(url);
                        updateBrowseBar(true);
                    }
                }
                return true;
            }

            // The Cordova client's own handling runs first; the view then switches to the error
            // page and sets the flag that onPageFinished checks.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                mWebView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                error_page.setVisibility(View.VISIBLE);
                updateBrowseBar(false);
                isLoadingError = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                loadingBar.setVisibility(View.GONE);
                error_page.setVisibility(View.VISIBLE);

                mWebView.setVisibility(View.GONE);
                updateBrowseBar(false);

                isLoadingError = true;

            }

        });

        mWebView.setWebChromeClient(new CordovaChromeClient(this, mWebView) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                loadingBar.setProgress(newProgress);
                // Above 95 percent, the bar's loading state is cleared before onPageFinished
                // arrives.
                if (newProgress > 95) {
                    updateBrowseBar(false);
                }

            }

            public void onReceivedTitle(WebView view, String title) {
                // Replaces any header text set earlier from the title field or from share data.
                WebActivity.this.titleTextView.setText(title);
                super.onReceivedTitle(view, title);
            }


        });

        // Exposes this activity to page scripts as messageCenter; setShareData is the method they
        // call, so its name must stay unchanged.
        mWebView.addJavascriptInterface(this, "messageCenter");
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    // Downloads are not handled in the web view: the URL goes to whatever app
                    // handles ACTION_VIEW, and any failure, such as no matching app, shows an
                    // invalid link toast.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.show(R.string.invalid_link);
                }

            }
        });

    }

    /**
     * Does nothing when there is no bar; a true argument also reveals a hidden bar, and update()
     * runs in both cases.
     */
    private void updateBrowseBar(boolean isLoading) {
        if (myBrowseTool == null) {
            return;
        }
        if (isLoading) {
            myBrowseTool.setLoading(true);
            if (!myBrowseTool.isShow()) {
                myBrowseTool.show();
            }
        } else {
            myBrowseTool.setLoading(false);
        }
        myBrowseTool.update();
    }

    private void refresh() {

        // The flag is cleared right after reload() returns; page callbacks are delivered on the
        // main thread, so the reset is in place when onPageFinished reports the reloaded page.
        mWebView.reload();
        isLoadingError = false;

    }

    public void setScrollEnable(boolean enable) {
        mScrollEnable = enable;
    }

    /**
     * js 调分享接口 传值 此方法名不能改
     *
     * @param argu
     */
    public void setShareData(String argu) {

        try {
            // Parse and bar failures are caught and printed, so bad JSON from the page never
            // returns to the script as an exception.
            ShareModel shareModel = new JsonParser().fromJson(argu, ShareModel.class);
            if (shareModel != null && shareModel.shareTitle != null) {
            	 // The title reaches the main thread through titleHandler; the bar receives the
            	 // model even when it is null.
            	 Message message = new Message();
                 message.obj = shareModel.shareTitle;
                 titleHandler.sendMessage(message);
            }
            if (myBrowseTool != null) {
                myBrowseTool.setShareData(shareModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back steps through web history first; when no history is left, the activity finishes
            // and the key still goes to super.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener() {

        @Override
        public void onSwipeLeft() {
            super.onSwipeLeft();
        }

        @Override
        public void onSwipeRight() {
            super.onSwipeRight();
            finish();

        }

    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mScrollEnable) {
            // Every touch reaches the swipe listener before normal dispatch, so the right swipe
            // handled above can close the activity from anywhere on screen.
            onSwipeTouchListener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Only the header's back button is handled; clicks on any other view are ignored.
        if (v.getId() == R.id.header_left_back_ib) {
            finish();
        }
    }

    /**
     * Targets the main activity of this app's own package explicitly and passes the scheme URL as
     * the intent data.
     */
    private void gotoSchemeActivity(String url){
    	Intent intent = new Intent();
    	
    	String packageName = Utils.getPackageName(getActivity());
		intent.setComponent(new ComponentName(packageName, packageName + ".MainActivity"));
		intent.setData(Uri.parse(url));
		getActivity().startActivity(intent);
    }

    /**
     * Plugin result callbacks are ignored here; startActivityForResult starts nothing, and
     * onMessage always returns null.
     */
    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {

    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // mWebView is null when the URL was rejected in onCreate; destroy failures are printed
            // so that teardown continues.
            if (mWebView != null) {
                mWebView.handleDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public ExecutorService getThreadPool() {
        // Returns the same cached pool for the activity's whole lifetime, for Cordova plugins that
        // ask for background threads.
        return threadPool;
    }
}
