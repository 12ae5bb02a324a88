/*
 * Holds every option for one browser page: visibility flags, title and URL, toolbar and loading
 * widgets, listeners, the JavaScript bridge, and display colours, texts and sizes. Instances come
 * only from the nested Builder, which starts from defaults or copies an existing instance and
 * passes all values by position to the private constructor. After build, buildWebConfig and
 * getViewConfig derive new WebViewConfig and ViewConfig objects from subsets of the options. Six
 * setters can still change the object in place: the JS bridge, the loading style, and four size
 * and colour values.
 */
package app.core;

import com.quavivik.browser.R;

public class ShareCallback {

    /**
     * None of these flags has a setter on this class, so they stay as build() set them.
     */
    private boolean actionBarVisible;
    private boolean loadingVisible;
    private boolean allowBack;
    private boolean menuVisible;
    private boolean refreshVisible;
    private boolean hideStatusBar;
    
    private String title;
    private String shareTitle;
    private String url;
    /**
     * shareHandler and the two widget configs are reached only through getters. Neither derived
     * config receives them.
     */
    private LifeCycleCallback shareHandler;
    private ActionBarButtons loadingConfig;
    private ActionBarConfig toolbarStyle;
    
    /**
     * Besides its getter, errorCode is the value getTag turns into a string.
     */
    private int errorCode;
    private boolean clearCache;
    /**
     * pageListener and clientListener go into both derived configs. webViewListener leaves only
     * through its getter.
     */
    private BrowserManager.ShareListener webViewListener;
    private BrowserManager.UrlOverrideListener pageListener;
    private BrowserManager.BackInterceptListener clientListener;
    /**
     * This is the only reference field with a setter on the built object.
     */
    private JsHandler jsInterface;
    private boolean keepScreenOn;

    /**
     * This initializer and the 16 given to textSize are always overwritten, because the only
     * constructor assigns every field. The defaults that take effect are the Builder's.
     */
    private int loadingStyle = 1;
    private int titleBarColor;
    private int statusBarColor;
    /**
     * These display texts are only stored and returned. None of them goes into buildWebConfig or
     * getViewConfig.
     */
    private String loadingText;
    private String failText;
    private int retryIcon;
    private String refreshText;
    private int refreshTextSize;
    private int buttonTextSize;//处于标题栏时，按钮文本字号，单位SP
    private int progressTextSize;//加载进度text文字大小
    private int progressColor;//加载进度text文字颜色
    private int loadingColor;//加载文案颜色
    private int textSize = 16;//进度条模式，进度条下部textView的字号，环形不管
    private boolean shareEnabled;//是否可以分享webview内容
    
    /**
     * The constructor is private, so instances come only from Builder.build. Arguments are matched
     * by position, and several neighbours share a type, such as statusBarColor and titleBarColor
     * or the four int text and colour values. A reordering here therefore still compiles but
     * silently swaps values, and build must pass them in exactly this order.
     */
    private ShareCallback(boolean actionBarVisible, boolean loadingVisible, boolean allowBack, String title,
            boolean menuVisible, boolean refreshVisible, LifeCycleCallback shareHandler,
            boolean hideStatusBar, String shareTitle, String url, ActionBarConfig toolbarStyle,
            ActionBarButtons loadingConfig,
            int errorCode,
            boolean clearCache, BrowserManager.ShareListener webViewListener, BrowserManager.UrlOverrideListener pageListener,
            BrowserManager.BackInterceptListener clientListener, JsHandler jsInterface, boolean keepScreenOn, int loadingStyle, 
            int statusBarColor, int titleBarColor, String loadingText, String failText,
            int retryIcon, String refreshText, int refreshTextSize, int buttonTextSize, int progressColor, int progressTextSize, int loadingColor,
            int textSize, boolean shareEnabled) {
        super();
        this.actionBarVisible = actionBarVisible;
        this.loadingVisible = loadingVisible;
        this.allowBack = allowBack;
        this.title = title;
        this.menuVisible = menuVisible;
        this.refreshVisible = refreshVisible;
        this.shareHandler = shareHandler;
        this.hideStatusBar = hideStatusBar;
        this.shareTitle = shareTitle;
        this.url = url;
        this.toolbarStyle = toolbarStyle;
        this.loadingConfig = loadingConfig;
        
        this.errorCode = errorCode;
        this.clearCache = clearCache;
        this.webViewListener = webViewListener;
        this.pageListener = pageListener;
        this.clientListener = clientListener;
        this.jsInterface = jsInterface;
        this.keepScreenOn = keepScreenOn;
        this.loadingStyle = loadingStyle;
        
        this.titleBarColor = titleBarColor;
        this.statusBarColor = statusBarColor;
        this.loadingText = loadingText;
        this.failText = failText;
        this.retryIcon = retryIcon;
        this.refreshText = refreshText;
        this.refreshTextSize = refreshTextSize;
        this.buttonTextSize = buttonTextSize;
        this.progressTextSize = progressTextSize;
        this.progressColor = progressColor;
        this.loadingColor = loadingColor;
        this.textSize = textSize;
        this.shareEnabled = shareEnabled;
    }

    public boolean getActionBarVisible() {
        return actionBarVisible;
    }

    public boolean getLoadingVisible() {
        return loadingVisible;
    }

    public boolean getAllowBack() {
        return allowBack;
    }

    public String getTitle() {
        return title;
    }

    public int getLoadingStyle() {
        return loadingStyle;
    }

    public boolean getMenuVisible() {
        return menuVisible;
    }

    public boolean getRefreshVisible() {
        return refreshVisible;
    }

    public boolean getHideStatusBar() {
        return hideStatusBar;
    }

    public LifeCycleCallback getShareHandler() {
        return shareHandler;
    }

    public BrowserManager.ShareListener getWebViewListener() {
        return webViewListener;
    }

    public String getUrl() {
        return url;
    }

    public ActionBarConfig getToolbarStyle() {
        return toolbarStyle;
    }

    public ActionBarButtons getLoadingConfig() {
        return loadingConfig;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getClearCache() {
        return clearCache;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public BrowserManager.UrlOverrideListener getPageListener() {
        return pageListener;
    }

    public BrowserManager.BackInterceptListener getClientListener() {
        return clientListener;
    }

    public JsHandler getJsInterface() {
        return jsInterface;
    }

    /**
     * Replacing the bridge affects only WebViewConfigs built afterwards, because buildWebConfig
     * reads the field when it is called.
     */
    public void setJsInterface(JsHandler jsHandler) {
        this.jsInterface = jsHandler;
    }

    public boolean getKeepScreenOn() {
        return keepScreenOn;
    }

    /**
     * Unlike the other setters on this class, this one returns the instance, so it can be chained.
     */
    public ShareCallback setLoadingStyle(int loadingStyle) {
        this.loadingStyle = loadingStyle;
        return this;
    }
    
    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getTitleBarColor() {
        return titleBarColor;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public String getFailText() {
        return failText;
    }

    public int getRetryIcon() {
        return retryIcon;
    }

    public String getRefreshText() {
        return refreshText;
    }

    public int getRefreshTextSize() {
        return refreshTextSize;
    }
    
    public int getButtonTextSize() {
        return buttonTextSize;
    }
    
    /**
     * This setter and the three after it change the instance after build. A Builder copied from it
     * earlier keeps the old values.
     */
    public void setButtonTextSize(int buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
    }
    
    public int getProgressTextSize() {
        return progressTextSize;
    }
    
    public void setProgressTextSize(int progressTextSize) {
        this.progressTextSize = progressTextSize;
    }
    
    public int getProgressColor() {
        return progressColor;
    }
    
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }
    
    public int getLoadingColor() {
        return loadingColor;
    }
    
    public void setLoadingColor(int loadingColor) {
        this.loadingColor = loadingColor;
    }
    
    public int getTextSize() {
        return textSize;
    }
    
    public boolean getShareEnabled() {
        return shareEnabled;
    }
    
    /** The page's tag: the errorCode option, which the browser also keeps under its tag key. */
    public String getTag() {
        // With the Builder's default errorCode of 0 this returns "0", so the tag is never null or
        // empty.
        return String.valueOf(errorCode);
    }

    /** No page option shows the debug panel: it stays hidden. */
    public boolean isDebugPanelVisible() {
        return false;
    }

    /**
     * A new ViewConfig is made on every call. Only allowBack and the two listeners come from this
     * instance; the other three arguments are fixed.
     */
    public ViewConfig getViewConfig() {
        return new ViewConfig(false, allowBack, true, null, pageListener, clientListener);
    }

    /**
     * Copies eleven settings into a new WebViewConfig. Title, colours, texts, sizes, loading
     * style, toolbar, share handler and shareEnabled are not carried over. loadingVisible is
     * inverted into hideLoading, so the Builder default of true gives hideLoading(false).
     */
    public WebViewConfig buildWebConfig() {
        return new WebViewConfig.Builder()
        .shareTitle(getShareTitle()) // 分享链接的标题
        .url(getUrl()) // 链接
        .clientListener(getClientListener()) // 点击后退时的监听器
        .clearCache(getClearCache()) // 是否清除缓存
        .allowBack(getAllowBack()) // 是否允许点击后退键的监听器
        .menuVisible(getMenuVisible()) // 是否显示favorite等menu
        .hideStatusBar(getHideStatusBar()) // 是否隐藏状态栏
        .jsInterface(getJsInterface()) // js交互
        .pageListener(getPageListener()) // 拦截器
        .hideLoading(!getLoadingVisible()) //是否隐藏加载
        .keepScreenOn(getKeepScreenOn())//是否保持屏幕常亮
        .build(); // 创建WebViewConfig
    }
    
    /**
     * Every option has a default, so build() works without any setter being called. Each setter
     * returns the builder for chaining.
     */
    public static class Builder {

        /**
         * By default the action bar, loading view and menu are shown, while back handling, refresh
         * and status-bar hiding are off.
         */
        private boolean actionBarVisible = true;
        private boolean loadingVisible = true;
        private boolean allowBack = false;
        /**
         * title starts empty, but shareTitle and url start null. A build without setUrl passes
         * null on through buildWebConfig.
         */
        private String title = "";
        private boolean menuVisible = true;
        private boolean refreshVisible = false;
        private boolean hideStatusBar = false;
        private LifeCycleCallback shareHandler;
        private String shareTitle;
        private String url;
        /**
         * Each Builder builds its own default toolbar style. The copy constructor replaces it with
         * the source's instance, which is then shared between the two.
         */
        private ActionBarConfig toolbarStyle = new ActionBarConfig.ActionBarConfigBuilder()
                .setLeft(48)
                .setBottom(0xFFFFFFFF)
                .setTop(0xFF4CAF50)
                .setRight(0xFFFFFFFF).build();
        
        /**
         * loadingConfig defaults to an ActionBarButtons built with no options set.
         */
        private ActionBarButtons loadingConfig = new ActionBarButtons.Builder().build();
        private int errorCode;
        private boolean clearCache;
        private BrowserManager.ShareListener webViewListener;
        private BrowserManager.UrlOverrideListener pageListener;
        private BrowserManager.BackInterceptListener clientListener;
        /**
         * Each new Builder creates its own JsHandler, so configs from separate builders get
         * separate bridges unless one is passed in. A copied Builder reuses the source's handler.
         */
        private JsHandler jsInterface = new JsHandler();
        private boolean keepScreenOn = false;
        private int loadingStyle = 1;//加载提示样式
        /**
         * Both bar colours default to the same drawable resource id. retryIcon and refreshTextSize
         * below also start as resource ids from R.
         */
        private int statusBarColor = R.drawable.web_browser_quavivik_logo;
        private int titleBarColor = R.drawable.web_browser_quavivik_logo;
        /**
         * These initializers read strings and colours through AppContext whenever a Builder is
         * created, in both constructors. AppContext must therefore hold a context before any
         * Builder exists. In the copy constructor the values looked up here are then overwritten.
         */
        private String loadingText = AppContext.getInstance().getContext().getString(R.string.web_browser_loading);
        private String failText = AppContext.getInstance().getContext().getString(R.string.web_browser_loading_fail);
        private int retryIcon = R.drawable.wb_retry_button_background;
        private String refreshText = AppContext.getInstance().getContext().getString(R.string.web_browser_refresh);
        private int refreshTextSize = R.drawable.wb_retry_button_text_color;
        private int buttonTextSize = 18;//处于标题栏时，按钮文本字号，单位SP
        private int progressTextSize = 18;//加载进度text文字大小
        private int progressColor = AppContext.getInstance().getContext().getResources().getColor(R.color.web_browser_loading_text_color);//加载进度text文字颜色
        private int loadingColor = AppContext.getInstance().getContext().getResources().getColor(R.color.web_browser_loading_text_color);//加载文案颜色
        private int textSize = 16;//进度条模式，进度条下部textView的字号，环形不管
        private boolean shareEnabled = false;//是否可以分享webview内容
        public Builder() {

        }

        /**
         * Starts from every value of an existing ShareCallback, with its jsInterface, listeners
         * and widget configs taken by reference. Callers can then change a few options and build a
         * variant, and the source is left unchanged.
         */
        public Builder(ShareCallback shareCallback) {
            this.actionBarVisible = shareCallback.getActionBarVisible();
            this.loadingVisible = shareCallback.getLoadingVisible();
            this.allowBack = shareCallback.getAllowBack();
            this.title = shareCallback.getTitle();
            this.menuVisible = shareCallback.getMenuVisible();
            this.refreshVisible = shareCallback.getRefreshVisible();
            this.loadingStyle = shareCallback.getLoadingStyle();
            this.hideStatusBar = shareCallback.getHideStatusBar();
            this.shareHandler = shareCallback.getShareHandler();
            this.shareTitle = shareCallback.getShareTitle();
            this.url = shareCallback.getUrl();
            this.toolbarStyle = shareCallback.getToolbarStyle();
            this.loadingConfig = shareCallback.getLoadingConfig();
            
            this.errorCode  = shareCallback.getErrorCode();
            this.clearCache  = shareCallback.getClearCache();
            this.webViewListener  = shareCallback.getWebViewListener();
            this.pageListener  = shareCallback.getPageListener();
            this.clientListener  = shareCallback.getClientListener();
            this.jsInterface  = shareCallback.getJsInterface();
            this.keepScreenOn  = shareCallback.getKeepScreenOn();
            
            this.statusBarColor = shareCallback.getStatusBarColor();
            this.titleBarColor = shareCallback.getTitleBarColor();
            this.loadingText = shareCallback.getLoadingText();
            this.failText = shareCallback.getFailText();
            this.retryIcon = shareCallback.getRetryIcon();
            this.refreshText = shareCallback.getRefreshText();
            this.refreshTextSize = shareCallback.getRefreshTextSize();
            this.buttonTextSize = shareCallback.getButtonTextSize();
            this.progressTextSize = shareCallback.getProgressTextSize();
            this.progressColor = shareCallback.getProgressColor();
            this.loadingColor = shareCallback.getLoadingColor();
            this.textSize = shareCallback.getTextSize();
            this.shareEnabled = shareCallback.getShareEnabled();
        }

        public Builder setActionBarVisible(boolean actionBarVisible) {
            this.actionBarVisible = actionBarVisible;
            return this;
        }

        public Builder setAllowBack(boolean allowBack) {
            this.allowBack = allowBack;
            return this;
        }

        public Builder setLoadingVisible(boolean loadingVisible) {
            this.loadingVisible = loadingVisible;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMenuVisible(boolean menuVisible) {
            this.menuVisible = menuVisible;
            return this;
        }

        public Builder setShareHandler(LifeCycleCallback shareHandler) {
            this.shareHandler = shareHandler;
            return this;
        }

        public Builder setRefreshVisible(boolean refreshVisible) {
            this.refreshVisible = refreshVisible;
            return this;
        }

        public Builder setHideStatusBar(boolean hideStatusBar) {
            this.hideStatusBar = hideStatusBar;
            return this;
        }

        public Builder setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setToolbarStyle(ActionBarConfig toolbarStyle) {
            this.toolbarStyle = toolbarStyle;
            return this;
        }

        public Builder setLoadingConfig(ActionBarButtons loadingConfig) {
            this.loadingConfig = loadingConfig;
            return this;
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setClearCache(boolean clearCache) {
            this.clearCache = clearCache;
            return this;
        }

        public Builder setWebViewListener(BrowserManager.ShareListener webViewListener) {
            this.webViewListener = webViewListener;
            return this;
        }

        public Builder setPageListener(BrowserManager.UrlOverrideListener pageListener) {
            this.pageListener = pageListener;
            return this;
        }

        public Builder setClientListener(BrowserManager.BackInterceptListener clientListener) {
            this.clientListener = clientListener;
            return this;
        }

        public Builder setJsInterface(JsHandler jsInterface) {
            this.jsInterface = jsInterface;
            return this;
        }
        
        public Builder setKeepScreenOn(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
            return this;
        }

        public Builder setLoadingStyle(int loadingStyle) {
            this.loadingStyle = loadingStyle;
            return this;
        }
        
        public Builder setStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder setTitleBarColor(int titleBarColor) {
            this.titleBarColor = titleBarColor;
            return this;
        }

        public Builder setLoadingText(String loadingText) {
            this.loadingText = loadingText;
            return this;
        }

        public Builder setFailText(String failText) {
            this.failText = failText;
            return this;
        }

        public Builder setRetryIcon(int retryIcon) {
            this.retryIcon = retryIcon;
            return this;
        }

        public Builder setRefreshText(String refreshText) {
            this.refreshText = refreshText;
            return this;
        }
        
        public Builder setRefreshTextSize(int refreshTextSize) {
            this.refreshTextSize = refreshTextSize;
            return this;
        }

        public Builder setButtonTextSize(int buttonTextSize) {
            this.buttonTextSize = buttonTextSize;
            return this;
        }
        
        public Builder setProgressTextSize(int progressTextSize) {
            this.progressTextSize = progressTextSize;
            return this;
        }
        
        public Builder setProgressColor(int progressColor) {
            this.progressColor = progressColor;
            return this;
        }
        
        public Builder setLoadingColor(int loadingColor) {
            this.loadingColor = loadingColor;
            return this;
        }
        
        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }
        
        public Builder setShareEnabled(boolean shareEnabled) {
            this.shareEnabled = shareEnabled;
            return this;
        }

        /**
         * This is an alias of setShareEnabled. Both write the same field, so whichever is called
         * last wins.
         */
        public Builder setShareVisible(boolean shareVisible) {
            return setShareEnabled(shareVisible);
        }

        /**
         * This is an alias of setToolbarStyle under the ActionBarConfig name.
         */
        public Builder setActionBarConfig(ActionBarConfig actionBarConfig) {
            return setToolbarStyle(actionBarConfig);
        }
        
        /**
         * Each call creates a new ShareCallback from the builder's current values, so one Builder
         * can build several configs. Later setter calls don't reach configs already built, but
         * reference-typed options such as jsInterface are shared among them.
         */
        public ShareCallback build() {
            return new ShareCallback(this.actionBarVisible, this.loadingVisible, this.allowBack,
                    this.title, this.menuVisible, this.refreshVisible,
                    this.shareHandler, this.hideStatusBar, this.shareTitle, this.url, this.toolbarStyle, this.loadingConfig, 
                    
                    this.errorCode, this.clearCache, this.webViewListener,
                    this.pageListener, this.clientListener, this.jsInterface, this.keepScreenOn, this.loadingStyle,
                    
                    this.statusBarColor, this.titleBarColor, this.loadingText, this.failText, this.retryIcon, this.refreshText,
                    this.refreshTextSize, this.buttonTextSize, this.progressColor, this.progressTextSize, this.loadingColor, this.textSize,
                    this.shareEnabled);
        }
    }

    /** The builder under the name the browser pages use. */
    public static class WebConfigBuilder extends Builder {
    }
}
