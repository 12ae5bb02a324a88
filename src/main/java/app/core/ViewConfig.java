/*
 * All fields are final and set only in the constructor, so every getter returns exactly what the
 * constructor received.
 */
package app.core;

/**
 * How a web view layout behaves: whether its web view is recycled, whether the page takes the back
 * key, whether a failed load shows the full-page error, and the listeners that override the
 * browser's global url and back handling.
 */
public class ViewConfig {
    private final boolean recyclable;
    private final boolean jsBackEnabled;
    private final boolean showFullError;
    private final CallbackRegistry.EntryWriter logger;
    /**
     * These listeners belong to this one layout; each getter returns the object passed in, or null
     * if the caller passed null.
     */
    private final BrowserManager.UrlOverrideListener urlListener;
    private final BrowserManager.BackInterceptListener backListener;

    /**
     * Three booleans come first in a row, so swapping recyclable, jsBackEnabled and showFullError
     * still compiles; check the order at each call.
     */
    public ViewConfig(boolean recyclable, boolean jsBackEnabled, boolean showFullError, CallbackRegistry.EntryWriter logger,
            BrowserManager.UrlOverrideListener urlListener, BrowserManager.BackInterceptListener backListener) {
        this.recyclable = recyclable;
        this.jsBackEnabled = jsBackEnabled;
        this.showFullError = showFullError;
        this.logger = logger;
        this.urlListener = urlListener;
        this.backListener = backListener;
    }

    public boolean isRecyclable() {
        return recyclable;
    }

    public boolean isJsBackEnabled() {
        return jsBackEnabled;
    }

    public boolean shouldShowFullError() {
        return showFullError;
    }

    public CallbackRegistry.EntryWriter getLogger() {
        return logger;
    }

    public BrowserManager.UrlOverrideListener getUrlListener() {
        return urlListener;
    }

    public BrowserManager.BackInterceptListener getBackListener() {
        return backListener;
    }
}
