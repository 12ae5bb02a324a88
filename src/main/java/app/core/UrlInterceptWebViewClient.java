/*
 * A WebViewClient base that reports each URL about to load to the WebViewCallback listener, then
 * leaves the load decision to the default WebViewClient behaviour.
 */
package app.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class UrlInterceptWebViewClient extends WebViewClient {
	protected WebViewCallback listener;
	protected WebEventHandler handler;
	public UrlInterceptWebViewClient(WebViewCallback listener,
                                     WebEventHandler handler) {
		this.listener = listener;
		this.handler = handler;
	}
	/**
	 * Does the same reporting for the request-based form: the request's URL is passed to the
	 * listener as a string, then the base decision is returned.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	public boolean overrideRequestUrlLoading(WebView view, WebResourceRequest request) {
		if (listener != null){
			listener.shouldOverrideUrlLoadingCallBack(view,
					request.getUrl().toString());
		}
		return super.shouldOverrideUrlLoading(view, request);
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (listener != null){
			listener.shouldOverrideUrlLoadingCallBack(view, url);
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
	public void onEmptyEvent() {}
	/**
	 * Returns false unless a subclass overrides it.
	 */
	public boolean isHandled() {
		return false;
	}
}
