/*
 * Every method has an empty default, so an implementation overrides only the events it needs.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Hears the life cycle of a web page screen that a page's options (ShareCallback.getShareHandler)
 * gave it. The screens call it by two sets of names (onCreated or onCreate...): each short name
 * goes to the long one, which an implementation overrides.
 */
public interface LifeCycleCallback {
    /**
     * An implementation that overrides a short name instead of one of these bypasses the long one
     * unless it calls it itself.
     */
    default void onCreated(Activity activity, WebView webView) {
    }

    default void onResumed(Activity activity, WebView webView) {
    }

    default void onPaused(Activity activity, WebView webView) {
    }

    default void onStopped(Activity activity, WebView webView) {
    }

    default void onDestroyed(Activity activity, WebView webView) {
    }

    default void onSaveState(Activity activity, WebView webView, Bundle outState) {
    }

    /**
     * Has no short twin, so screens call it by this name.
     */
    default void onActivityResult(Activity activity, WebView webView, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Each short name forwards its arguments unchanged; onSaveInstanceState passes the same
     * outState, so an override of the long name can write into it.
     */
    default void onCreate(Activity activity, WebView webView) {
        onCreated(activity, webView);
    }

    default void onResume(Activity activity, WebView webView) {
        onResumed(activity, webView);
    }

    default void onPause(Activity activity, WebView webView) {
        onPaused(activity, webView);
    }

    default void onStop(Activity activity, WebView webView) {
        onStopped(activity, webView);
    }

    default void onDestroy(Activity activity, WebView webView) {
        onDestroyed(activity, webView);
    }

    default void onSaveInstanceState(Activity activity, WebView webView, Bundle outState) {
        onSaveState(activity, webView, outState);
    }
}
