/*
 * Process-wide entry point for the account UI. A lazily created singleton holds the current
 * AccountOption and three optional callbacks, which other code sets and reads. The static init
 * loads the image loader and applies the options on a background task, turning them into
 * AccountManager2 switches, a stored full-screen flag and possibly a forced locale. It also
 * prefetches two resources when the first activity is created. The static start and open methods
 * launch account screens, some of them with the stored option.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.quavivik.account.AccountOption;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.account.app.SecureSettingActivity;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.imagerequest.HJImageLoader;

import java.util.Locale;

public class PassportManager implements SecureSettingsNavigator {
    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * partly constructed object.
     */
    private static volatile PassportManager instance;
    public static final String PASSPORT_RESOURCE = "hjPassport";

    /**
     * Default options used until init replaces them through applyAccountOption.
     */
    private AccountOption accountOption = new AccountOption.Builder().setRegisterSkipInterest(false).setMailRegisterDisabled(false).setTrial(false).setSavePassword(true).setShowCloseButton(true).setThirdPartyEnable(true).setSupportFullScreen(true).setInternationalization(false).setGuestLoginMustBe(false).build();

    private LoginDelegate loginDelegate;
    private LoginWindowListener loginWindowListener;
    private LoginEventListener eventListener;

    private PassportManager() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer check from each creating an instance.
     */
    public static PassportManager getInstance() {
        if (instance == null) {
            synchronized (PassportManager.class) {
                if (instance == null) {
                    instance = new PassportManager();
                }
            }
        }
        return instance;
    }

    public AccountOption getAccountOption() {
        return accountOption;
    }

    public void setAccountOption(AccountOption accountOption) {
        this.accountOption = accountOption;
    }

    /**
     * The options are applied asynchronously, so getAccountOption can still return the default
     * built above for a short time after init returns.
     */
    public static void init(final Application application, final AccountOption accountOption) {
        HJImageLoader.init(application);

        AsyncTaskRunner.execute(new BackgroundTask<Void, Void>(null) {
            @Override
            protected Void doInBackground(Void params) {
                // Passes the application context so that the language change in applyLanguage
                // targets application-wide resources.
                applyAccountOption(application.getApplicationContext(), accountOption);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        });

        // Prefetch the passport resources once the first activity is created
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                DoraemonManager.getInstance().prefetchConfig(application.getApplicationContext(), new KitResource("registdialog.json", HJKitResourceType.CONFIG));
                DoraemonManager.getInstance().prefetchConfig(application.getApplicationContext(), new KitResource(PASSPORT_RESOURCE, HJKitResourceType.HYBRID));
                // Unregistering inside the callback makes the prefetch run only for the first
                // activity created after init.
                application.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The option is stored even when it is null. In that case no switches change, and the later
     * option.setSource call in startLoginWithSource throws a NullPointerException.
     */
    private static void applyAccountOption(Context context, AccountOption accountOption) {
        getInstance().setAccountOption(accountOption);
        if (accountOption != null) {
            if (accountOption.isRegisterSkipInterest()) {
                AccountManager2.getInstance().enableSkipInterest();
            } else {
                AccountManager2.getInstance().disableSkipInterest();
            }
            if (accountOption.isSavePassword()) {
                AccountManager2.getInstance().enableSavePassword();
            } else {
                AccountManager2.getInstance().disableSavePassword();
            }
            if (accountOption.isTrial()) {
                AccountManager2.getInstance().enableTrialSupport();
            } else {
                AccountManager2.getInstance().disableTrialSupport();
            }
            if (accountOption.isShowCloseButton()) {
                AccountManager2.getInstance().hideCloseButton();
            } else {
                AccountManager2.getInstance().showCloseButton();
            }
            // A true flag disables mail registration, so the flag's sense is inverted relative to
            // the other switches here.
            if (accountOption.isMailRegisterDisabled()) {
                AccountManager2.getInstance().disableMailRegister();
            } else {
                AccountManager2.getInstance().enableMailRegister();
            }
            // The full-screen flag is written through AppContext's context, not the context
            // parameter, and is stored under "is_support_full_screen".
            PreferenceStore.getInstance(AppContext.getInstance().getContext()).putBoolean("is_support_full_screen", accountOption.isSupportFullScreen());
            applyLanguage(context, accountOption.isInternationalization());
        }
    }

    public static void startLogin(Context context, AccountOption accountOption) {
        AccountUiLauncher.launchLogin(context, accountOption);
    }

    public static void startSettingsWithOption(Context context, AccountOption accountOption) {
        AccountStarter.startSettings(context, accountOption);
    }

    public static void startRegister(Context context) {
        AccountStarter.startRegister(context);
    }

    public static void startSettings(Context context) {
        AccountUiLauncher.launchSettings(context);
    }

    public static void openMyAccount(Context context) {
        MyAccountActivity.start(context);
    }

    /**
     * Sets the source on the shared singleton option rather than on a copy, so the source stays
     * set for every later caller of getAccountOption.
     */
    public static void startLoginWithSource(Context context, String source) {
        AccountOption option = PassportManager.getInstance().getAccountOption();
        option.setSource(source);
        PassportManager.startLogin(context, option);
    }

    /**
     * Also mutates the shared option, then opens it through startSettingsWithOption.
     */
    public static void startRegisterWithSource(Context context, String source) {
        AccountOption option = PassportManager.getInstance().getAccountOption();
        option.setSource(source);
        PassportManager.startSettingsWithOption(context, option);
    }

    /**
     * Passes the six feature flags positionally in this order. A null features argument throws a
     * NullPointerException.
     */
    public static void openMyAccountWithParams(Context context, FeatureFlags2 features) {
        MyAccountActivity.start(context, features.isLogin(), features.isShare(), features.isPay(), features.isLog(), features.isDebug(), features.isReport());
    }


    public void setLoginDelegate(LoginDelegate delegate) {
        loginDelegate = delegate;
    }

    public LoginDelegate getLoginDelegate() {
        return loginDelegate;
    }

    public void setLoginWindowListener(LoginWindowListener listener) {
        this.loginWindowListener = listener;
    }

    public LoginWindowListener getLoginWindowListener() {
        return loginWindowListener;
    }

    public LoginEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(LoginEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Only when internationalization is off does this force Simplified Chinese on the context's
     * resources and on BrowserManager. Otherwise the current locale is left unchanged. The
     * Configuration returned by getConfiguration is changed in place before being reapplied.
     */
    private static void applyLanguage(Context context, boolean isInternationalization) {
        if (!isInternationalization) {
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = Locale.SIMPLIFIED_CHINESE;
            resources.updateConfiguration(config, displayMetrics);
            BrowserManager.getInstance().setLocale(config.locale);
        }
    }

    /**
     * Delegates straight to WeiboAuthHelper.verifyAuth, which reports through the given callback.
     */
    public static void initSdk(Context context, WeiboAuthHelper.AuthCallback callback) {
        WeiboAuthHelper.verifyAuth(context, callback);
    }

    public void setDebugMode(boolean debugMode) {
        // Static flag, so it affects every account request, not just this instance.
        AccountAPI.debugEnabled = debugMode;
    }

    @Override
    public void openSecureSettings(Context context, boolean passwordProtect, boolean isVerifyCode) {
        SecureSettingActivity.start(context, passwordProtect, isVerifyCode);
    }

    /**
     * Stored by setLoginDelegate and returned unchanged by getLoginDelegate. No method in this
     * file calls it.
     */
    public interface LoginDelegate {

        void refresh(LoginCallback callback);

        void login(UserInfo useinfo, int state, LoginCallback loginCallback);

        void fail(LoginCallback loginCallback);
    }

    public interface LoginCallback {

        void onSuccess(UserInfo userInfo);

        void onFailure(String error);
    }

    public interface LoginEventListener {
        void onEvent(String action);
    }

    /**
     * The listener is given a closer object, so the listener decides whether and when to close the
     * login window.
     */
    public interface LoginWindowListener {
        void onCloseRequested(LoginWindowCloser closer);
    }

    public interface LoginWindowCloser {
        void closeLoginWindow();
    }
}
