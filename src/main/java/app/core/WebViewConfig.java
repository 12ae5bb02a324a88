/*
 * Builder writes straight into the private fields of a single WebViewConfig, which a nested class
 * may do. Booleans that are never set stay false, and strings, handlers and listeners stay null.
 */
package app.core;

/**
 * The settings of a web page screen in the form the older browser takes them, made with the
 * Builder (ShareCallback.buildWebConfig converts its options into one).
 */
public class WebViewConfig {
    private String shareTitle;
    private String url;
    private BrowserManager.BackInterceptListener clientListener;
    private boolean clearCache;
    private boolean allowBack;
    private boolean menuVisible;
    private boolean hideStatusBar;
    private JsHandler jsInterface;
    private BrowserManager.UrlOverrideListener pageListener;
    private boolean hideLoading;
    private boolean keepScreenOn;

    /**
     * Each setter returns this, so calls chain in any order; a setter called twice keeps the last
     * value.
     */
    public static class Builder {
        /**
         * One instance per Builder, created along with it; every setter writes into it.
         */
        private final WebViewConfig config = new WebViewConfig();

        public Builder shareTitle(String shareTitle) {
            config.shareTitle = shareTitle;
            return this;
        }

        public Builder url(String url) {
            config.url = url;
            return this;
        }

        /**
         * clientListener takes a BackInterceptListener and pageListener takes a
         * UrlOverrideListener, so pass each to the matching setter.
         */
        public Builder clientListener(BrowserManager.BackInterceptListener clientListener) {
            config.clientListener = clientListener;
            return this;
        }

        public Builder clearCache(boolean clearCache) {
            config.clearCache = clearCache;
            return this;
        }

        public Builder allowBack(boolean allowBack) {
            config.allowBack = allowBack;
            return this;
        }

        public Builder menuVisible(boolean menuVisible) {
            config.menuVisible = menuVisible;
            return this;
        }

        public Builder hideStatusBar(boolean hideStatusBar) {
            config.hideStatusBar = hideStatusBar;
            return this;
        }

        public Builder jsInterface(JsHandler jsInterface) {
            config.jsInterface = jsInterface;
            return this;
        }

        public Builder pageListener(BrowserManager.UrlOverrideListener pageListener) {
            config.pageListener = pageListener;
            return this;
        }

        public Builder hideLoading(boolean hideLoading) {
            config.hideLoading = hideLoading;
            return this;
        }

        public Builder keepScreenOn(boolean keepScreenOn) {
            config.keepScreenOn = keepScreenOn;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy: a setter called after build changes the
         * config already returned, and a second build returns the same object.
         */
        public WebViewConfig build() {
            return config;
        }
    }
}
