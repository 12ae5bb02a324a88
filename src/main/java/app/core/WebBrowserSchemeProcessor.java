package app.core;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 7}, bv = {1, 0, 2}, k = 1, d1 = {"\u0000,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0018\u0002\n\u0002\b\r\n\u0002\u0010\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B%\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\f\u0010\u0006\u001a\b\u0012\u0002\b\u0003\u0018\u00010\u0007\u00a2\u0006\u0002\u0010\bJ\b\u0010\u0014\u001a\u00020\u0015H\u0014J\u0010\u0010\u0016\u001a\u00020\u00052\u0006\u0010\u0017\u001a\u00020\u0005H\u0016J\"\u0010\u0018\u001a\u00020\u00152\u0006\u0010\u0017\u001a\u00020\u00052\b\u0010\u0019\u001a\u0004\u0018\u00010\u00052\u0006\u0010\u001a\u001a\u00020\u001bH\u0016R\u0014\u0010\t\u001a\u00020\u0005X\u0086D\u00a2\u0006\b\n\u0000\u001a\u0004\b\n\u0010\u000bR\u0014\u0010\f\u001a\u00020\u0005X\u0086D\u00a2\u0006\b\n\u0000\u001a\u0004\b\r\u0010\u000bR\u0014\u0010\u000e\u001a\u00020\u0005X\u0086D\u00a2\u0006\b\n\u0000\u001a\u0004\b\u000f\u0010\u000bR\u0014\u0010\u0010\u001a\u00020\u0005X\u0086D\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0011\u0010\u000bR\u0014\u0010\u0012\u001a\u00020\u0005X\u0086D\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0013\u0010\u000b\u00a8\u0006\u001c"}, d2 = {"Lcom/quavivik/normandy/app/scheme/WebBrowserSchemeProcessor;", "Lcom/quavivik/normandy/app/scheme/ABSchemeProcessor;", "activity", "Lcom/quavivik/normandy/app/scheme/SchemeActivity;", "queryString", "", "className", "Ljava/lang/Class;", "(Lcom/quavivik/normandy/app/scheme/SchemeActivity;Ljava/lang/String;Ljava/lang/Class;)V", "WEB_ACTIVITY_KEY", "getWEB_ACTIVITY_KEY", "()Ljava/lang/String;", "WEB_ACTIVITY_KEY_NAV", "getWEB_ACTIVITY_KEY_NAV", "WEB_ACTIVITY_KEY_TARGET_URL", "getWEB_ACTIVITY_KEY_TARGET_URL", "WEB_ACTIVITY_KEY_URL", "getWEB_ACTIVITY_KEY_URL", "WEB_ACTIVITY_KEY_WITH_ACTION_BAR", "getWEB_ACTIVITY_KEY_WITH_ACTION_BAR", "configIntent", "", "mapParamKey", "key", "putValueCareType", "value", "schemeIntent", "Landroid/content/Intent;", "normandy_qqRelease"})
public final class WebBrowserSchemeProcessor extends ABSchemeProcessor {
    @org.jetbrains.annotations.NotNull
    private final java.lang.String urlKey = "url";
    @org.jetbrains.annotations.NotNull
    private final java.lang.String targetUrlKey = "target_url";
    @org.jetbrains.annotations.NotNull
    private final java.lang.String jsWebViewUrlKey = "js_web_view_url";
    @org.jetbrains.annotations.NotNull
    private final java.lang.String navKey = "nav";
    @org.jetbrains.annotations.NotNull
    private final java.lang.String actionBarKey = "js_web_view_is_show_actionbar";
    
    @org.jetbrains.annotations.NotNull
    public final java.lang.String getUrlKey() {
        return urlKey;
    }
    
    @org.jetbrains.annotations.NotNull
    public final java.lang.String getTargetUrlKey() {
        return targetUrlKey;
    }
    
    @org.jetbrains.annotations.NotNull
    public final java.lang.String getJsWebViewUrlKey() {
        return jsWebViewUrlKey;
    }
    
    @org.jetbrains.annotations.NotNull
    public final java.lang.String getNavKey() {
        return navKey;
    }
    
    @org.jetbrains.annotations.NotNull
    public final java.lang.String getActionBarKey() {
        return actionBarKey;
    }
    
    @java.lang.Override
    protected void configIntent() {
    }
    
    @java.lang.Override
    @org.jetbrains.annotations.NotNull
    public java.lang.String mapParamKey(@org.jetbrains.annotations.NotNull
    java.lang.String key) {
        return urlKey.equals(key) || targetUrlKey.equals(key) ? jsWebViewUrlKey
                : navKey.equals(key) ? actionBarKey : key;
    }
    
    @java.lang.Override
    public void putValueCareType(@org.jetbrains.annotations.NotNull
    java.lang.String key, @org.jetbrains.annotations.Nullable
    java.lang.String value, @org.jetbrains.annotations.NotNull
    android.content.Intent schemeIntent) {
        if (actionBarKey.equals(key)) {
            schemeIntent.putExtra(key, ValueParser.parseBoolean(value));
        } else {
            schemeIntent.putExtra(key, value);
        }
    }
    
    public WebBrowserSchemeProcessor(@org.jetbrains.annotations.NotNull
    com.quavivik.normandy.app.scheme.SchemeActivity activity, @org.jetbrains.annotations.Nullable
    java.lang.String queryString, @org.jetbrains.annotations.Nullable
    java.lang.Class<?> className) {
        super(activity, queryString, className);
    }
}
