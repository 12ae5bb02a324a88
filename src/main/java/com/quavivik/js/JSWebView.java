/*
 * A WebView subclass that enables JavaScript, exposes bridge objects to page script under the name
 * "HJApp", and runs strings passed to onCallJS on the main thread through loadUrl. Page-loading
 * and progress events from the inner ViewClient and ChromeClient are forwarded to an optional
 * JSWebViewCallback. When no callback is set, the default WebViewClient and WebChromeClient
 * behaviour applies. The view registers itself with the shared JSContextManager as its
 * close-window listener, and a close request finishes whatever Activity was given to setActivity.
 * Long presses are consumed so the WebView's default long-press handling never runs.
 */
package com.quavivik.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import o.JSBridgeHost;
import o.JSBridgeManager;
import o.JSContextManager;
import app.core.JsBridge2;
import app.core.Logger;
/**
 * 能使用webview的JS调用封装类
 */
public class JSWebView extends WebView implements
        JSBridgeManager.Listener, JSBridgeHost, JSContextManager.OnCloseWindowListener, View.OnLongClickListener {

    /**
     * log的tag
     */
    public static final String TAG = "JSSDK";
    /**
     * 宿主Activity
     */
    public Activity mActivity;
    /**
     * 回调
     */
    private JSWebViewCallback mSettingsCallback;

    /**
     * 构造
     *
     * @param context context
     */
    public JSWebView(Context context) {
        super(context);
        // All three constructors end in init, so the same setup runs whether the view is built in
        // code or inflated from a layout with attributes and a style.
        init(context);
    }

    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JSWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context context
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // register settings
        getSettings().setJavaScriptEnabled(true);
        // Remote debugging is switched on only for debuggable builds on API 19 or later, because
        // setWebContentsDebuggingEnabled does not exist before KITKAT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // only work for 4.4+
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Both clients are inner classes that read mSettingsCallback at every event, so a callback
        // set or replaced after construction takes effect at once.
        setWebViewClient(new ViewClient());
        setWebChromeClient(new ChromeClient());

        // register to js sdk
        JSContextManager.getInstance().registerContext(context);
        // Through the shared JSContextManager instance, a close-window request from page script
        // reaches onCloseWindow below.
        JSContextManager.getInstance().setOnCloseWindowListener(this);

        // onLongClick always returns true, which marks the press as handled, so the WebView's own
        // long-press behaviour such as text selection never starts.
        setOnLongClickListener(this);

    }

    @Override
    public void onCallJS(String js) {
        // The parameter is copied into a final local so the anonymous Runnable can capture it.
        final String url = js;

        // WebView methods must run on the UI thread, so the load is always posted to the main
        // looper, even when the caller is already on it. The load therefore happens after this
        // method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Null and empty strings are dropped. Any other value is passed to loadUrl
                // unchanged, so callers must supply something loadUrl accepts.
                if (!TextUtils.isEmpty(url)) {
                    loadUrl(url);
                }
            }
        });
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public <T extends JsBridge2> void onJSEventAdd(T receiver) {
        // Every receiver is registered under the same name "HJApp". Objects added through
        // addJavascriptInterface become visible to page script only after the next page load.
        addJavascriptInterface(receiver, "HJApp");
        Logger.debug(TAG, "onJSEventAdd");
    }

    public void setActivity(Activity activity) {
        // This value stays until it is replaced. While it is null, onCloseWindow does nothing.
        mActivity = activity;
    }

    @Override
    public void onCloseWindow() {
        // With no Activity set, a close request is silently ignored.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public boolean onLongClick(View v) {

        //禁止长按
        return true;
    }

    /**
     * 让JSWebView能转出去一些之类的事件
     *
     * @param callback callback
     */
    public void setJSWebSettingsCallback(JSWebViewCallback callback) {
        // Passing null clears forwarding, and every event then falls back to the default client
        // behaviour.
        mSettingsCallback = callback;
    }

    /**
     * 页面加载回调
     */
    class ViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The callback sees the start event before the default handler runs, which is the
            // reverse of the order in onPageFinished.
            if (null != mSettingsCallback) {
                mSettingsCallback.onPageStarted(view, url, favicon);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The default handler runs first here, and the callback is notified afterwards.
            super.onPageFinished(view, url);

            if (null != mSettingsCallback) {
                mSettingsCallback.onPageFinished(view, url);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // When a callback is set, its result is returned as is, including null. In contrast,
            // the url overload below falls back to super when the callback returns null.
            if (null != mSettingsCallback) {
                return mSettingsCallback.shouldInterceptRequest(view, request);
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A non-null response from the callback replaces the network load. A null response
            // falls through to the default handler.
            if (null != mSettingsCallback) {
                WebResourceResponse result = mSettingsCallback.shouldInterceptRequest(view, url);
                if (null != result) {
                    return result;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When a callback is set, it decides on its own whether the WebView loads the url.
            // Returning true stops the WebView from loading it.
            if (null != mSettingsCallback) {
                return mSettingsCallback.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The callback is told about the error before the default handler runs.
            if (null != mSettingsCallback) {
                mSettingsCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * 支持的一些JS回调
     */
    class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress values come from WebChromeClient and are forwarded after the default
            // handler has run.
            if (null != mSettingsCallback) {
                mSettingsCallback.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (null != mSettingsCallback) {
                mSettingsCallback.onReceivedTitle(view, title);
            }
        }

        /**
         * This override and the JS alert, confirm, timeout and beforeunload overrides below only
         * call super, so page dialogs keep the platform's default handling.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {

            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsTimeout() {

            return super.onJsTimeout();
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url,
                                        String message, JsResult result) {

            return super.onJsBeforeUnload(view, url, message, result);
        }

    }

    /**
     * 回调
     */
    public interface JSWebViewCallback {
        /**
         * 加载时
         *
         * @param view    view
         * @param url     url
         * @param favicon favicon
         */
        void onPageStarted(WebView view, String url, Bitmap favicon);

        /**
         * 加载结束
         *
         * @param view view
         * @param url  url
         */
        void onPageFinished(WebView view, String url);

        /**
         * 拦截请求
         *
         * @param view    view
         * @param request request
         * @return 结果
         */
        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

        /**
         * 拦截请求
         *
         * @param view view
         * @param url  url
         * @return 结果
         */
        WebResourceResponse shouldInterceptRequest(WebView view, String url);

        /**
         * 拦截URL
         *
         * @param view view
         * @param url  url
         * @return 处理
         */
        boolean shouldOverrideUrlLoading(WebView view, String url);

        /**
         * 错误
         *
         * @param view        view
         * @param errorCode   errorCode
         * @param description description
         * @param failingUrl  url
         */
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        /**
         * 处理
         *
         * @param view     view
         * @param newTitle title
         */
        void onReceivedTitle(WebView view, String newTitle);

        /**
         * 处理
         *
         * @param view        view
         * @param newProgress progress
         */
        void onProgressChanged(WebView view, int newProgress);
    }
}
