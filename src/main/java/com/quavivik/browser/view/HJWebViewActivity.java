/*
 * Shows a web page in an activity whose launch options are not carried in the intent. The static
 * start methods store a ShareCallback config in WebViewRegistry under a millisecond timestamp
 * string, and pass only that "time" key and the URL as extras. onCreate reads the config back by
 * that key, adds an HJWebViewFragment that looks up the same entry, and registers the activity as
 * a ShareManager and NavigatorManager listener. The WebView exists only once the fragment has
 * built its view, so onResume fetches it, binds it in the registry under the config's tag, and
 * installs page callbacks for titles and file choosing. Lifecycle events are forwarded to the
 * config's LifeCycleCallback, and onDestroy recycles the WebView and removes the registrations.
 */
package com.quavivik.browser.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.R;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.js.model.NavigatorActionData;

import app.core.ActionBarConfig;
import app.core.ActionBarHelper;
import app.core.AudioPlayer;
import app.core.JsHandler;
import app.core.LifeCycleCallback;
import app.core.Logger;
import app.core.NavigatorManager;
import app.core.ShareCallback;
import app.core.ShareManager;
import app.core.BrowserManager;
import app.core.StatusBarHelper;
import app.core.WebShareUtils;
import app.core.WebViewRecycler;
import app.core.WebViewRegistry;

/**
 * Hosts an HJWebViewFragment. The launch config travels through WebViewRegistry under the
 * "time" extra, not inside the intent. The activity also registers with ShareManager and
 * NavigatorManager, and with WebViewRegistry under mTag.
 */
public class HJWebViewActivity extends ActionBarActivity implements NavigatorManager.NavigatorListener,
        ShareManager.LoginListener {

    /**
     * Status bar color value meaning "not set"; setStatusBarColor skips this value and 0.
     */
    public static final int DEFAULT_STATUS_BAR_COLOR_VALUE = -1;
    /**
     * Tag under which onCreate adds the fragment to R.id.root_view.
     */
    public static final String HJ_WEB_VIEW_FRAGMENT_TAG = "hj_web_view_fragment";
    /**
     * Event names that onPause and onResume pass to WebViewRecycler.notifyLifecycle.
     */
    public static final String METHOD_NAME_ON_PAUSE = "onPause";
    public static final String METHOD_NAME_ON_RESUME = "onResume";
    /**
     * the webview lifecycle callback
     */
    private LifeCycleCallback mLifeCycleCallback;

    /**
     * user defined title
     */
    private String mAppSettingTitle;

    /**
     * js change title
     */
    private String mJSSettingTitle;

    /**
     * Title reported by the page itself; setUserDefinedTitle resets it to the default title string
     * on each resume, and it ranks below both the app title and the JS title.
     */
    private String mWebSelfTitle;

    /**
     * Pending callback from the legacy openFileChooser overloads; onActivityResult answers it once
     * and then clears it.
     */
    private ValueCallback mUploadMessage;

    /**
     * Pending callback from onShowFileChooser; when it is set, onActivityResult uses it instead of
     * mUploadMessage.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * URL from the "url" extra; used as the page address whenever the WebView reports no URL.
     */
    private String mUrl;

    /**
     * Registry key from the "time" extra; the activity and the fragment both look up the config
     * with it, and onDestroy removes the entry.
     */
    private String mTimeTag;

    /**
     * The config's own tag, under which the action bar and WebView are registered; stays null when
     * no config was found.
     */
    private String mTag;

    /**
     * Starts as a default config, but onCreate replaces it with the registry lookup whenever a
     * "url" extra is present, so it becomes null if the store has no entry for the key.
     */
    private ShareCallback mOptions = new ShareCallback.WebConfigBuilder().build();

    /**
     * URL taken from the config, distinct from mUrl; onShare passes it to WebShareUtils.
     */
    private String mSource;

    /**
     * Assigned from the fragment on each onResume, so lifecycle callbacks that run before the
     * first resume, such as onCreate's, receive null.
     */
    private HJWebView mWebView;

    private HJWebViewFragment mFragment;

    private HJWebViewLayout mWebViewLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The action bar height and the window fullscreen flags are both set before super.onCreate
        // and setContentView run.
        setActionBarHeight();

        // 根据配置，设置全屏 or 增加状态栏
        setFullScreenStatus();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hj_web_view);
        setBackButtonStatus();
        setTitle("");

        // Without a non-empty "url" extra, mUrl and mTimeTag stay null and the default mOptions is
        // kept.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            mUrl = getIntent().getStringExtra("url");
            mTimeTag = getIntent().getStringExtra("time");
            mOptions = WebViewRegistry.getInstance().getBrowserConfig(mTimeTag);
            if (mOptions != null) {
                mTag = mOptions.getTag();
            }
        }

        // The fragment reads the same store entry by this time tag.
        mFragment = HJWebViewFragment.newInstanceWithTime(mUrl, mTimeTag);

        if (mOptions != null) {
            // When the lookup returned null, all of these stay unset: loading visibility,
            // lifecycle callback, app title and source.
            setActionBarEnable(mOptions.getLoadingVisible());
            mLifeCycleCallback = mOptions.getShareHandler();
            mAppSettingTitle = mOptions.getTitle();
            mSource = mOptions.getUrl();
        }

        // commitAllowingStateLoss lets the add go through even after state has been saved; the
        // transaction is then not part of the saved state.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.root_view, mFragment, HJ_WEB_VIEW_FRAGMENT_TAG)
                .commitAllowingStateLoss();

        // 注册 ShareManager 登录回调
        ShareManager.getInstance().register(this, this);

        // 注册 NavigatorManager
        NavigatorManager.getInstance().register(this);

        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onCreate(this, mWebView);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onPause(this, mWebView);
        }

        // SDK 回收利用处理 WebView
        WebViewRecycler.notifyLifecycle(mWebView, METHOD_NAME_ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onStop(this, mWebView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onResume(this, mWebView);
        }

        // A fresh ActionBarHelper is created on every resume and attached to the fragment's
        // current WebView with mOptions; the page-start and navigator handlers use whichever
        // helper is current.
        mHjActionBarHelper = new ActionBarHelper();
        if (mFragment != null) {
            // Read here rather than in onCreate, because the fragment only creates its layout and
            // WebView in onCreateView, which has run by the time the activity resumes.
            mWebView = mFragment.getWebView();
            mWebViewLayout = mFragment.getWebViewLayout();
            mHjActionBarHelper.attach(this, mFragment.getWebView(), mOptions);
        }

        // Registration is repeated on every resume under mTag, which is null when no config was
        // found.
        WebViewRegistry.getInstance().register(mTag, getHJActionBar());
        WebViewRegistry.getInstance().bindWebView(mTag, mWebView);

        // Resets mWebSelfTitle to the default name and, when the config supplied a title, shows
        // it; that title then keeps JS and page titles from being applied.
        setUserDefinedTitle();

        // Installs a new listener on each resume, so it always reads the current fields and
        // helper.
        setWebViewClientCallback();
        // SDK 回收利用处理 WebView
        WebViewRecycler.notifyLifecycle(mWebView, METHOD_NAME_ON_RESUME);
    }

    /**
     * 主要用于：get actionbar title from web page.
     */
    private void setWebViewClientCallback() {
        // If the fragment has no layout yet, no page callbacks are installed until a later resume.
        if (mWebViewLayout != null) {
            mWebViewLayout.setWebViewClientCallback(new HJWebViewLayout.WebViewEventListener() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    try {
                        // Prefers the WebView's own URL and falls back to the launch URL when the
                        // WebView is missing or reports an empty URL.
                        String mCurrentUrl = (mWebView != null) ?
                                (TextUtils.isEmpty(mWebView.getUrl()) ? mUrl : mWebView.getUrl()) : mUrl;
                        // Passes null action data, so the bar is rebuilt from mOptions and the URL
                        // alone; any exception is printed and ignored.
                        mHjActionBarHelper.refresh(HJWebViewActivity.this, mWebView,
                                null, mOptions, mCurrentUrl, findViewById(R.id.rl_root));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 获取页面title
                 *
                 * @param webView
                 * @param title
                 */
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    if (!TextUtils.isEmpty(mWebSelfTitle)) {
                        mWebSelfTitle = title;
                    }

                    // 没有用户自定义Title情况下，且JS未设置Title的情况下，采纳Title
                    if (TextUtils.isEmpty(mAppSettingTitle)
                            && TextUtils.isEmpty(mJSSettingTitle)
                            && !TextUtils.isEmpty(mWebSelfTitle)) {
                        setTitle(mWebSelfTitle);
                        Logger.log("set action bar title, web self title:" + mWebSelfTitle);
                    }
                }

                @Override
                public void openFileChooser(ValueCallback valueCallback) {
                    // Keeps the callback for onActivityResult and opens a system chooser limited
                    // to images.
                    mUploadMessage = valueCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Chooser"),
                            FILECHOOSER_RESULTCODE);
                }

                @Override
                public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                    // The accept type argument is not used; any file type is offered.
                    mUploadMessage = valueCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(
                            Intent.createChooser(i, "File Browser"),
                            FILECHOOSER_RESULTCODE);
                }

                @Override
                public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
                    // Neither acceptType nor capture is used; like the one-argument form, this
                    // offers images only.
                    mUploadMessage = valueCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(i, "File Chooser"),
                            FILECHOOSER_RESULTCODE);
                }

                @Override
                public boolean onShowFileChooser(WebView webView,
                                                 ValueCallback<Uri[]> filePathCallback,
                                                 WebChromeClient.FileChooserParams fileChooserParams) {
                    // Returning true tells the WebView that the chooser was handled and that the
                    // callback will be answered later, in onActivityResultAboveL;
                    // fileChooserParams are not consulted and any file type is offered.
                    mUploadCallbackAboveL = filePathCallback;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(
                            Intent.createChooser(i, "File Browser"),
                            FILECHOOSER_RESULTCODE);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The callback receives the WebView before WebViewRecycler takes it back.
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onDestroy(this, mWebView);
        }

        // SDK 回收利用处理 WebView
        WebViewRecycler.recycle(mWebView);

        // 解除注册 ShareManager 登录回调
        ShareManager.getInstance().unregister(this);

        // remove config and unregister lifecycle
        int isAlwaysFinishActivities = 0;
        // The global setting is read only from API 17 on; on older devices it is treated as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isAlwaysFinishActivities = Settings.Global.getInt(getContentResolver(),
                    Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        }
        // When the developer option that destroys every activity as soon as it is left is on
        // (value 1), the registry entries are kept, so an instance recreated from the same intent
        // can still find its config by mTimeTag.
        if (isAlwaysFinishActivities != 1) {
            WebViewRegistry.getInstance().removeBrowserConfig(mTimeTag);
            WebViewRegistry.getInstance().unregisterActionBar(mTag);
            WebViewRegistry.getInstance().unregisterWebView(mTag);
        }

        // 解除注册 NavigatorManager
        NavigatorManager.getInstance().unregister(this);

        AudioPlayer.getInstance(this).stop();

        ShareManager.getInstance(this).release();

        // 解除注册 ShareManager 登录回调
        ShareManager.getInstance().unregister(this);

        if (mWebViewLayout != null) {
            // The JS bridge is released last, after the lifecycle callback, recycler and managers
            // have been handled.
            mWebViewLayout.releaseJsBridge();
        }
    }

    /**
     * Request code shared by all four chooser paths; onActivityResult matches on it.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.log("WebBrowser: requestCode:" + requestCode + ",resultCode:" + resultCode);

        if (requestCode == FILECHOOSER_RESULTCODE) {
            // With no pending callback there is nothing to answer, and this early return also
            // skips the lifecycle callback below for this request code.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;

            // A cancelled pick or missing data gives null, and that null is still delivered to the
            // legacy callback.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The Lollipop callback is used when both are pending; it builds its own result from
            // the intent.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }

        // Every other result, and chooser results answered above, also reach the config's
        // lifecycle callback.
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onActivityResult(this, mWebView, requestCode, resultCode, data);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        // Results stay null on cancel or when the intent is missing, and the callback receives
        // that null.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // A multi-select result fills one entry per clip item; for example, three picked files
            // give an array of three URIs.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // A data string, when present, replaces any clip list built above, so the result then
            // holds one URI.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        mUploadCallbackAboveL.onReceiveValue(results);
        // Clearing the field means a later result that arrives without a new chooser request is
        // ignored.
        mUploadCallbackAboveL = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLifeCycleCallback != null) {
            // Only forwarded; the activity saves no state of its own.
            mLifeCycleCallback.onSaveInstanceState(this, mWebView, outState);
        }
    }

    /**
     * start this activity by static method.
     *
     * @param context
     * @param url
     */
    public static void start(Context context, String url, ShareCallback options) {
        // The current time in milliseconds, as a string, is the registry key; two starts within
        // the same millisecond would share a key.
        String time = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(context, HJWebViewActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("url", url);
        // A null config falls back to BrowserManager's web config, which is stored under the same
        // key.
        if (options == null) {
            options = BrowserManager.getInstance().getWebConfig();
        }
        WebViewRegistry.getInstance().putBrowserConfig(time, options);

        // Starting an activity from a non-Activity context, such as an application or a service,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * start Web Page with a js interface.
     *
     * @param context  {@link Context}
     * @param url      Web Page URL
     * @param options  {@link ShareCallback}
     * @param <T>
     */
    public static <T extends JsHandler> void start(Context context, String url, T callback, ShareCallback options) {
        String time = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent(context, HJWebViewActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("url", url);

        // The handler is set on the caller's config before the config is registered, so the
        // fragment later reads it back through getJsInterface.
        options.setJsInterface(callback);
        WebViewRegistry.getInstance().putBrowserConfig(time, options);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When a fragment exists, back is passed to the layout's goBack with no callback and the
        // activity does not call super here; super runs only when there is no fragment.
        if (mFragment != null) {
            mFragment.clearWebViewClientCallback();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Recreated on each onResume; used by the page-start and navigator handlers.
     */
    private ActionBarHelper mHjActionBarHelper;

    @Override
    public void onActionBarTitleChanged(String title) {
        // The JS title is stored even when an app title hides it, and once stored it also blocks
        // later page titles in onReceivedTitle.
        mJSSettingTitle = title;
        if (TextUtils.isEmpty(mAppSettingTitle) && !TextUtils.isEmpty(mJSSettingTitle)) {
            setTitle(mJSSettingTitle);
            Logger.log("set action bar title, js setting title:" + mJSSettingTitle);
        }
    }

    @Override
    public void onActionBarActionChanged(NavigatorActionData data) {
        // Needs a live WebView, so action updates that arrive before the fragment's view exists
        // are dropped.
        if (mFragment == null || mFragment.getWebView() == null) {
            return;
        }
        try {
            // Passes mWebView to the helper but takes the URL from the fragment's WebView; any
            // exception is printed and ignored.
            mHjActionBarHelper.refresh(HJWebViewActivity.this, mWebView,
                    data, mOptions, mFragment.getWebView().getUrl(), findViewById(R.id.rl_root));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setActionBarHeight() {
        ActionBarConfig actionBarConfig = BrowserManager.getInstance().getActionBarConfig();
        // The config's getLeft value is used as the action bar height in dp, and only when it is
        // positive.
        if (actionBarConfig != null && actionBarConfig.getLeft() > 0) {
            setActionBarHeightByDP(actionBarConfig.getLeft());
        }
    }

    // 根据配置，设置 Activity 是否全屏或者位于全屏下的状态
    private void setFullScreenStatus() {
        if (getIntent() == null) {
            return;
        }
        // Defaults to non-fullscreen when the extra is absent; the start methods here do not set
        // it.
        boolean isFullScreen = getIntent().getBooleanExtra("js_web_view_is_full_screen", false);
        if (isFullScreen) {
            // Each branch clears the opposite flag before setting its own, since FULLSCREEN and
            // FORCE_NOT_FULLSCREEN conflict.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    private void setBackButtonStatus() {
        setBack(R.drawable.web_browser_btn_close);
        // The back button shows a close icon and is put into close mode.
        setIsBackButtonBeCloseStatus(true);
    }

    private void setUserDefinedTitle() {
        // Resetting to the default name means each resume discards any page title seen earlier.
        mWebSelfTitle = getString(R.string.web_browser_default_title_name);
        if (!TextUtils.isEmpty(mAppSettingTitle)) {
            setTitle(mAppSettingTitle);
            Logger.log("set action bar title, app setting title:" + mAppSettingTitle);
        }
    }

    @Override
    public void onShare(Activity activity, ShareInfo info, String selectedChannel) {
        // Shares using mSource, the config's URL, rather than the URL that was loaded.
        WebShareUtils.shareWithInfo(activity, info, mSource, selectedChannel, mOptions, mWebView);
    }

    private void setStatusBarColor(int color) {
        // Both -1 and 0 are treated as "no color", and the status bar is left unchanged.
        if (color != -1 && color != 0) {
            StatusBarHelper.applyStatusBarColor(this, color);
        }

    }
}
