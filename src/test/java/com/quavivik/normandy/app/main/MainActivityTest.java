/*
 * Drives the app under Robolectric from the splash screen. The splash is built and its main looper
 * is idled 3.5 seconds of virtual time. The two activities it started are then read back in order,
 * welcome first and main second, and the test builds and sets up both itself. The first test
 * clicks Try and opens the drawer from the circles tab; the second checks that a destroyed main
 * screen's avatar ignores drawer-slide events broadcast through the shared ViewActionDispatcher.
 * Each test starts and stops its own StubServer and logs out, so one test's account does not leak
 * into the next.
 */
package com.quavivik.normandy.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.normandy.R;
import com.quavivik.normandy.SplashActivity;
import com.quavivik.normandy.WelcomeActivity;
import com.quavivik.normandy.app.league.LeagueHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.core.AccountManager2;
import app.core.AccountManager3;
import app.core.AccountObserver;
import app.core.ViewActionDispatcher;
import stubserver.StubServer;

/** From the launcher, "Try" on the welcome page logs in as a guest: the main screen shows its tabs and drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tryingTheAppShowsTheMainScreenWithItsTabsAndTheDrawerOpens() throws Exception {
        // The server, logout and service binding come before the splash is built, so every
        // activity here starts against them.
        StubServer server = startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs 3500 ms of virtual main-looper time so the splash's posted work can run before its
        // started activities are read.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // Robolectric only records activity starts, and hands them back in the order they
        // happened: the welcome pages, then the main screen behind them.
        Intent welcomeIntent = shadowOf(splash).getNextStartedActivity();
        Intent main = shadowOf(splash).getNextStartedActivity();
        // The main screen is set up first and stays alive across the welcome click, so its tabs
        // and drawer can be read afterwards.
        ActivityController<MainActivity> mainPage = Robolectric.buildActivity(MainActivity.class, main).setup();
        ActivityController<WelcomeActivity> welcomePage = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup();
        MainActivity activity = mainPage.get();
        WelcomeActivity welcome = welcomePage.get();

        welcome.findViewById(R.id.try_use).performClick();
        // Polls at most 250 times, sleeping 20 ms each (about 5 s of real time), and idles the
        // main looper so work posted to it by the guest login runs; the loop ends as soon as
        // welcome is finishing.
        for (int i = 0; i < 250 && !welcome.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(welcome.isFinishing());

        TabWidget tabs = (TabWidget) activity.findViewById(R.id.main_tab_widget);
        // Three tabs; index 1, the second tab, carries the My lessons label.
        assertEquals(3, tabs.getTabCount());
        assertEquals("My lessons", ((TextView) tabs.getChildTabViewAt(1).findViewById(R.id.main_tab_txt)).getText().toString());
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.main_drawer_layout);
        // The avatar in the circles tab's action bar opens the drawer.
        activity.swtchTab("circle");
        // Idling lets the tab switch's fragment transaction commit before the fragments are listed
        // below.
        ShadowLooper.idleMainLooper();
        View avatar = null;
        // The avatar parent comes from the league fragment's own view, not from the activity's
        // home action bar.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LeagueHomeFragment) avatar = f.getView().findViewById(R.id.action_bar_avatar_parent);
        }
        avatar.performClick();
        ShadowLooper.idleMainLooper();
        // Twenty steps of 50 ms give one second of virtual time for the slide to finish.
        for (int i = 0; i < 20; i++) {
            // The drawer slides in frame by frame; with no drawing here its scroll is stepped by hand.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // Welcome is destroyed first; observers are then removed from main's view tree while it is
        // still attached, and only after that is main destroyed, the account logged out and the
        // server stopped.
        welcomePage.pause().stop().destroy();
        forgetObservers(activity.getWindow().getDecorView());
        mainPage.pause().stop().destroy();
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void aClosedMainScreensActionBarNoLongerFollowsTheDrawer() throws Exception {
        StubServer server = startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        shadowOf(splash).getNextStartedActivity(); // the welcome pages
        ActivityController<MainActivity> mainPage = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // A reference to the avatar is kept past destroy; the main screen is closed before any
        // drawer event is sent.
        View avatar = ((MainActionbarView) mainPage.get().findViewById(R.id.home_action_bar)).getAvatarParentView();
        mainPage.pause().stop().destroy();

        // A drawer on a later main screen slides half open.
        ViewActionDispatcher.getInstance().notifyListeners(ViewActionDispatcher.DRAWER_SLIDE, avatar, 0.5f);
        // A half slide would dim an avatar still following the drawer; alpha at exactly 1, with
        // zero tolerance, shows the destroyed screen no longer listens.
        assertEquals(1f, avatar.getAlpha(), 0f);
        server.stop();
    }

    /** Starts the stand-in server with nobody logged in; the player service binds as on a device. */
    private static StubServer startServer() throws Exception {
        StubServer server = StubServer.startForApp();
        // Clears any session kept from an earlier test in the same process.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        // bindService calls for AudioPlayService now deliver this real service's binder, so
        // activities that bind the player get connected.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
        return server;
    }

    /** The main screen's views stay account observers for the process's life; later tests must not hear them. */
    private static void forgetObservers(View view) {
        // Walks the tree depth first: each view that is an AccountObserver is removed, and every
        // container recurses into all its children, so nested observers are found too.
        if (view instanceof AccountObserver) AccountManager3.INSTANCE.removeObserver((AccountObserver) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) forgetObservers(((ViewGroup) view).getChildAt(i));
        }
    }
}
