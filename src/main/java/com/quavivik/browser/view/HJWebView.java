/*
 * Wraps a WebView so that one host object, set through setJSWebSettingsCallback, receives the page
 * and browser events. The private ViewClient and ChromeClient are installed by init from every
 * constructor. They forward each event to that host when one is set, and otherwise fall back to
 * WebView's own handling. Script from the JS bridge comes in through onCallJS and runs with
 * loadUrl on the main thread. Loading-view changes go out through a separate
 * LoadingVisibleCallback, always posted to the main thread. Long presses are swallowed unless
 * setSupportLongPress(true) was called.
 */
package com.quavivik.browser.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivik.browser.model.ShareInfo;

import app.core.JSCallback;
import app.core.JsBridge2;

/**
 * The app's web view: JavaScript on, its page and browser events passed to one JSWebViewCallback, and
 * script run in the page (the JS bridge's answers, "javascript:fn(\"data\")") through JSCallback.
 */
public class HJWebView extends WebView implements JSCallback, View.OnLongClickListener {

    /** The page and browser events a host of the web view handles. */
    public interface JSWebViewCallback {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        /**
         * A non-null response is given to the page in place of loading the request; null lets
         * ViewClient fall back to WebViewClient's own handling.
         */
        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

        /**
         * The URL-only form is forwarded too, and its null answer falls back the same way.
         */
        WebResourceResponse shouldInterceptRequest(WebView view, String url);

        /**
         * true means the host has dealt with the URL and the web view does not load it; false lets
         * it load.
         */
        boolean shouldOverrideUrlLoading(WebView view, String url);

        /**
         * Called only after WebViewClient's own error handling has run.
         */
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedTitle(WebView view, String title);

        void onProgressChanged(WebView view, int newProgress);

        boolean onConsoleMessage(ConsoleMessage consoleMessage);

        /**
         * For the JS dialog methods, true means the host handles the dialog and its result, and
         * false lets WebView show its default dialog.
         */
        boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

        boolean onJsAlert(WebView view, String url, String message, JsResult result);

        boolean onJsConfirm(WebView view, String url, String message, JsResult result);

        /**
         * true asks WebView to interrupt the long-running script.
         */
        boolean onJsTimeout();

        boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result);

        /**
         * Without a host, ChromeClient ignores the request, so full-screen content needs a host to
         * appear.
         */
        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();

        void openFileChooser(ValueCallback uploadMsg);

        void openFileChooser(ValueCallback uploadMsg, String acceptType);

        void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture);

        /**
         * ChromeClient.onShowFileChooser calls this form; return true only if filePathCallback
         * will be answered, and false for the default handling.
         */
        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                WebChromeClient.FileChooserParams fileChooserParams);

        void onJSEventAdd(JsBridge2 jsObject);

        void onShare(Activity activity, ShareInfo shareInfo, String callbackName);

        void onNeedCloseWindow();

        void onLogin();

        void onLogout();
    }

    /** A browser activity: also follows the page's requests on its action bar and background. */
    public interface ActivityCallback extends JSWebViewCallback {
        void onSetActionBarVisible(boolean isVisible);


        void onSetBackgroundTransparent(boolean isTransparent);
    }

    /** Told when the loading view is to show or hide. */
    public static class LoadingVisibleCallback {
        /**
         * setLoadingVisible calls this and then onLoadingChanged with the same flag; both are
         * empty, so a subclass overrides either one.
         */
        public void onLoadingVisibleChanged(boolean visible) {
        }

        public void onLoadingChanged(boolean isLoading) {
        }
    }

    /** A JSWebViewCallback doing what a plain web view does; override what is needed. */
    public static class WebChromeCallback implements JSWebViewCallback {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // null makes ViewClient fall back to WebViewClient's own request handling.
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // false lets the web view load the URL itself, as it does with no host.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // false leaves the message to WebView's default handling.
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // false makes WebView show its default dialog, as with no host.
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public boolean onJsTimeout() {
            // Unlike the other defaults this one is true, so the long-running script is
            // interrupted.
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public void onHideCustomView() {
        }

        @Override
        public void openFileChooser(ValueCallback uploadMsg) {
        }

        @Override
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        }

        @Override
        public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        }

        @Override
        public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
            // false makes WebView use its default handling, and this default never answers
            // filePathCallback.
            return false;
        }

        @Override
        public void onJSEventAdd(JsBridge2 jsObject) {
        }

        @Override
        public void onShare(Activity activity, ShareInfo shareInfo, String callbackName) {
        }

        @Override
        public void onNeedCloseWindow() {
        }

        @Override
        public void onLogin() {
        }

        @Override
        public void onLogout() {
        }
    }

    /**
     * The single host of page and browser events, null until setJSWebSettingsCallback. Every
     * forward in ViewClient and ChromeClient checks it at event time, so events before a host is
     * set get WebView's defaults. Without a host, custom views and file choosers get nothing.
     */
    private JSWebViewCallback mCallback;
    /**
     * Read only inside the posted runnable, so the callback set when the post runs is told, not
     * necessarily the one set when setLoadingVisible was called.
     */
    private LoadingVisibleCallback mLoadingVisibleCallback;
    /**
     * false by default, so onLongClick consumes every long press until setSupportLongPress(true).
     */
    private boolean mSupportLongPress;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them, and WebView methods such as loadUrl must be called there.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public HJWebView(Context context) {
        super(context);
        init();
    }

    public HJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HJWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // Needed for the javascript: URLs that onCallJS loads to run at all.
        getSettings().setJavaScriptEnabled(true);
        // Lets pages use localStorage and sessionStorage.
        getSettings().setDomStorageEnabled(true);
        // Both clients read mCallback when an event arrives, so the host may be set before or
        // after construction.
        setWebViewClient(new ViewClient());
        setWebChromeClient(new ChromeClient());
        setOnLongClickListener(this);
    }

    /** Runs the script ("javascript:...") in the page, on the main thread. */
    @Override
    public void onCallJS(final String js) {
        // A null or empty script is dropped instead of being passed to loadUrl.
        if (TextUtils.isEmpty(js)) {
            return;
        }
        // Already on the main thread, the script runs at once and in call order; from any other
        // thread it is posted to mMainHandler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(js);
                }
            });
        }
    }

    /**
     * Replaces any earlier host; null makes every forward behave as if no host was ever set.
     */
    public void setJSWebSettingsCallback(JSWebViewCallback callback) {
        mCallback = callback;
    }

    public void setLoadingVisibleCallback(LoadingVisibleCallback callback) {
        mLoadingVisibleCallback = callback;
    }

    /** Shows (true) or hides the host's loading view, on the main thread. */
    public void setLoadingVisible(final boolean visible) {
        // Posted even when already on the main thread, so the callback runs after the current
        // work; two quick calls arrive in call order.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingVisibleCallback != null) {
                    mLoadingVisibleCallback.onLoadingVisibleChanged(visible);
                    mLoadingVisibleCallback.onLoadingChanged(visible);
                }
            }
        });
    }

    /** Whether a long press reaches the page (for example to save or share an image); off by default. */
    public void setSupportLongPress(boolean support) {
        mSupportLongPress = support;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so WebView does no long-press handling of its
        // own; with support on, false passes the press on to WebView.
        return !mSupportLongPress;
    }

    /**
     * Calls WebViewClient's own method before telling the host, so the host sees each event after
     * the default work.
     */
    private class ViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mCallback != null) {
                mCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mCallback != null) {
                mCallback.onPageFinished(view, url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (mCallback != null) {
                // The host's non-null response wins; null falls through to the default load.
                WebResourceResponse response = mCallback.shouldInterceptRequest(view, request);
                if (response != null) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (mCallback != null) {
                WebResourceResponse response = mCallback.shouldInterceptRequest(view, url);
                if (response != null) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mCallback != null) {
                // With a host, its answer alone decides; WebViewClient's default is used only when
                // no host is set.
                return mCallback.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mCallback != null) {
                mCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    /**
     * For methods that return a value, the host's answer replaces WebChromeClient's instead of
     * adding to it.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mCallback != null) {
                mCallback.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mCallback != null) {
                mCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return mCallback != null ? mCallback.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return mCallback != null ? mCallback.onJsPrompt(view, url, message, defaultValue, result)
                    : super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return mCallback != null ? mCallback.onJsAlert(view, url, message, result)
                    : super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return mCallback != null ? mCallback.onJsConfirm(view, url, message, result)
                    : super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsTimeout() {
            return mCallback != null ? mCallback.onJsTimeout() : super.onJsTimeout();
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return mCallback != null ? mCallback.onJsBeforeUnload(view, url, message, result)
                    : super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // There is no super call, so without a host the request is simply dropped.
            if (mCallback != null) {
                mCallback.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (mCallback != null) {
                mCallback.onHideCustomView();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Without a host this is false, so WebView uses its default handling and
            // filePathCallback is never called from here.
            return mCallback != null && mCallback.openFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
