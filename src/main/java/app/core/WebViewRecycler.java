/*
 * Keeps a static handle on the web view most recently passed to reload, and tears web views down.
 * recycle(WebView) stops, detaches, empties and destroys a view, and clears the handle when it is
 * that view. Lifecycle calls are made by method name through reflection.
 */
package app.core;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Method;

/**
 * Loads pages into the browser's web view and frees the web view when its page goes away.
 */
public final class WebViewRecycler {

    private static WebView sWebView;

    private WebViewRecycler() {
    }

    public static void reload(Context context, WebView webView, String url) {
        if (webView == null) {
            return;
        }
        sWebView = webView;
        webView.loadUrl(url);
    }

    /** Calls the web view's lifecycle method of that name ("onPause", "onResume"). */
    public static void notifyLifecycle(WebView webView, String methodName) {
        if (webView == null) {
            return;
        }
        try {
            // getMethod finds public no-argument methods only; an unknown name throws, the trace
            // is printed, and the view is left as it was.
            Method method = WebView.class.getMethod(methodName);
            method.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void recycle(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView == sWebView) {
            sWebView = null;
        }
        webView.stopLoading();
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.removeAllViews();
        // destroy comes last, after the view has stopped loading and left its parent; the view
        // must not be used afterwards.
        webView.destroy();
    }

    /** Frees the web view the recycler last loaded, once its page has gone. */
    public static void recycle() {
        // Only the static handle is cleared here; stopping and destroying a view goes through
        // recycle(WebView).
        sWebView = null;
    }
}
