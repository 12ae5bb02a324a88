/*
 * Launch screen: onCreate wraps its real body, onCreate_aroundBody0, and hands it to
 * PermissionAspect's around advice. That body sets the layout, loads the splash ad and starts the
 * day's check-in. When the splash ends, onSplashFinished opens the main screen, adds the welcome
 * page for a logged-out user and finishes. A tapped ad cancels the splash, takes the same path,
 * then runs the ad's action.
 */
package com.quavivik.normandy;

import android.os.Bundle;

import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.ads.module.splash.SplashView;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.me.checkin.CheckInListener;
import com.quavivik.normandy.app.me.checkin.model.CommonCheckIn;

import app.core.AccountManager3;
import app.core.AdConstants;
import app.core.AdsActionHelper;
import app.core.CheckInController;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.core.PermissionAspect;
import app.core.SplashOnCreateCall;
import app.core.SplashOptions;

/**
 * The launcher: shows the splash ad, then opens the main screen, with the welcome or login page
 * over it when nobody is logged in.
 */
public class SplashActivity extends HSBaseActivity implements SplashView.SplashCallback, CheckInListener {
    /**
     * Describes the execution of onCreate for the join point; set once by the static block before
     * any instance is made.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SplashActivity.java", SplashActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate",
                "com.quavivik.normandy.SplashActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 40);
    }

    private SplashView mSplashView;

    /**
     * Parameters match the state array built in onCreate: activity, bundle, join point.
     */
    public static final void onCreate_aroundBody0(SplashActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // super$onCreate stands in for super.onCreate, which a static method cannot call.
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_splash);
        activity.setSupportSwipeBack(false);
        activity.mSplashView = (SplashView) activity.findViewById(R.id.splash_view);
        SplashOptions options = new SplashOptions();
        options.callback = activity;
        // The ad's own action runs in onAdClicked, after the next page is open, so it shows on top.
        options.skipDefaultAction = true;
        activity.mSplashView.setSplashOptions(options);
        activity.mSplashView.loadSplashAd(AdConstants.getAdKeySplash());
        // The day's check-in (the controller checks the flag, the login and the day); the home tab
        // shows the award.
        CheckInController.INSTANCE.addListener(activity);
        CheckInController.INSTANCE.checkIn();
    }

    @Override
    public void onCheckInSuccess(CommonCheckIn checkIn) {
        // Only records that the award should be shown; failure and cancel below do nothing.
        CheckInController.INSTANCE.setNeedShowAward(true);
    }

    @Override
    public void onCheckInFailed(String reason) {
    }

    @Override
    public void onCheckInCancel() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            // Same order as onCreate_aroundBody0's parameters: activity, bundle, join point.
            Object[] args = {this, savedInstanceState, joinPoint};
            PermissionAspect.aspectOf().around(new SplashOnCreateCall(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    protected boolean isWithActionBar() {
        return false;
    }

    @Override
    public void onSplashFinished() {
        // Once finish() has run, later calls stop here, so the main screen opens only once even if
        // the splash reports finishing after an ad tap has already moved on.
        if (isFinishing()) {
            return;
        }
        // Passes on the tab the launch intent asked for; null when there was none.
        MainActivity.start(this, getIntent().getStringExtra(MainActivity.KEY_SELECT_TAB));
        // The welcome (or login) page goes on top of the main screen, which shows once it has
        // logged in and finished (WelcomeActivity.onLogin); back there leaves the app.
        if (!AccountManager3.INSTANCE.isLoggedIn()) {
            WelcomeActivity.start(this);
        }
        finish();
    }

    @Override
    public void onAdClicked(HJAdsItem adsItem) {
        // Stops the splash before leaving; a late finish report is caught by the isFinishing
        // check.
        mSplashView.cancelSplash();
        onSplashFinished();
        AdsActionHelper.getInstance().handleAction(this, adsItem, null);
    }

    @Override
    protected void onDestroy() {
        // mSplashView is set only inside the onCreate body, so it is null if that body never ran.
        if (mSplashView != null) {
            mSplashView.cancelSplash();
        }
        super.onDestroy();
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as it is, checked or not, with no
        // wrapping; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
