/*
 * Holds, in one process-wide instance, maps from a string key to the objects a web page screen
 * needs, and from a screen tag to that screen's action bar and WebView. Starters put values under
 * a key, the opened screen reads them by the same key, and the remove methods end their life;
 * nothing expires on its own. Getters cast to whatever type the caller expects, so a wrong type
 * shows up as a ClassCastException at the caller. Several methods are plain aliases that forward
 * to another put or remove.
 */
package app.core;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * What a web page screen needs, handed over under a key: the starter puts the JS bridge, share
 * handler and configs under a fresh key passed in the intent, the opened screen takes them by it.
 * Open screens also register their action bar and WebView under their tag, so that
 * BrowserManager can reach them.
 */
@SuppressWarnings("unchecked")
public class WebViewRegistry {
    /**
     * Eager singleton, so every caller shares the same maps.
     */
    private static final WebViewRegistry instance = new WebViewRegistry();

    /**
     * jsBridges, shareHandlers, browserConfigs, actionBarConfigs and actionBarButtons are keyed by
     * the hand-over key; actionBars and webViews are keyed by the screen tag.
     */
    private final Map<String, Object> jsBridges = new HashMap<String, Object>();
    private final Map<String, Object> shareHandlers = new HashMap<String, Object>();
    private final Map<String, Object> browserConfigs = new HashMap<String, Object>();
    private final Map<String, Object> actionBarConfigs = new HashMap<String, Object>();
    private final Map<String, Object> actionBarButtons = new HashMap<String, Object>();
    private final Map<String, Object> actionBars = new HashMap<String, Object>();
    private final Map<String, WebView> webViews = new HashMap<String, WebView>();

    public static WebViewRegistry getInstance() {
        return instance;
    }

    public void putJsBridge(String key, Object jsBridge) {
        jsBridges.put(key, jsBridge);
    }

    public void putJsEvent(String key, Object jsBridge) {
        putJsBridge(key, jsBridge);
    }

    /**
     * An unknown key gives null; a put under a key already in use replaces the old value.
     */
    public <T> T getJsBridge(String key) {
        return (T) jsBridges.get(key);
    }

    /**
     * Removing a bridge also drops the share handler under the same key, so the two are released
     * together.
     */
    public void removeJsBridge(String key) {
        jsBridges.remove(key);
        shareHandlers.remove(key);
    }

    public void putShareHandler(String key, Object shareHandler) {
        shareHandlers.put(key, shareHandler);
    }

    public void putBrowserConfig(String key, Object config) {
        browserConfigs.put(key, config);
    }

    public void putConfig(String key, Object config) {
        putBrowserConfig(key, config);
    }

    public <T> T getBrowserConfig(String key) {
        return (T) browserConfigs.get(key);
    }

    public void removeBrowserConfig(String key) {
        browserConfigs.remove(key);
    }

    public void putActionBarConfig(String key, Object config) {
        actionBarConfigs.put(key, config);
    }

    public <T> T getActionBarConfig(String key) {
        return (T) actionBarConfigs.get(key);
    }

    /**
     * Also drops the buttons under the key; the buttons have no remove method of their own.
     */
    public void removeActionBarConfig(String key) {
        actionBarConfigs.remove(key);
        actionBarButtons.remove(key);
    }

    public void putActionBarButtons(String key, Object buttons) {
        actionBarButtons.put(key, buttons);
    }

    public <T> T getActionBarButtons(String key) {
        return (T) actionBarButtons.get(key);
    }

    /** Nothing in this version hands a lifecycle callback over, so there is none to get or remove. */
    public <T> T getLifeCycleCallback(String key) {
        return null;
    }

    public void removeLifeCycleCallback(String key) {
    }

    public void registerActionBar(String tag, Object actionBar) {
        actionBars.put(tag, actionBar);
    }

    public void register(String tag, Object actionBar) {
        registerActionBar(tag, actionBar);
    }

    public void unregisterActionBar(String tag) {
        actionBars.remove(tag);
    }

    /** The action bar handle of the screen registered under tag. */
    public <T> T getActivity(String tag) {
        return (T) actionBars.get(tag);
    }

    public void registerWebView(String tag, WebView webView) {
        webViews.put(tag, webView);
    }

    public void bindWebView(String tag, WebView webView) {
        registerWebView(tag, webView);
    }

    public WebView getWebView(String tag) {
        return webViews.get(tag);
    }

    public void unregisterWebView(String tag) {
        webViews.remove(tag);
    }

    public void removeWebView(String tag) {
        unregisterWebView(tag);
    }

    /**
     * Clears only the action bar entry; a WebView under the same tag stays until unregisterWebView
     * or removeWebView.
     */
    public void removeTagEntry(String tag) {
        unregisterActionBar(tag);
    }
}
