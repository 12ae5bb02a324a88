/*
 * Launches the splash screen logged out and follows what it starts: the welcome pages with the
 * main screen beneath them, then the login page from the welcome pages' login button. texts
 * collects the visible texts of a view tree, and the test prints them to the log to show what the
 * welcome screen displays.
 */
package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.account.app.LoginActivity;
import com.quavivik.normandy.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.core.AccountManager2;
import stubserver.StubServer;

/** The program's start from a fresh install: launcher, then the welcome pages over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void aFreshInstallShowsTheWelcomePagesAndLoginOpensTheLoginPage() throws Exception {
        // Serves the start-up requests and is stopped at the test's end.
        StubServer server = StubServer.startForApp();
        // Logging out first makes this a logged-out start, whatever an earlier test left behind.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock 3.5 s, so the splash screen's delayed start has run before
        // its started intents are read.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);

        // The latest start comes first: the welcome pages, over the main screen started before them.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The second call returns the next-older start, the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Builds the welcome pages from the very intent the splash screen sent, so any extras
        // arrive as sent.
        ActivityController<WelcomeActivity> page = Robolectric.buildActivity(WelcomeActivity.class, next).setup();
        WelcomeActivity welcome = page.get();
        System.out.println("Screen: " + texts(welcome.getWindow().getDecorView(), new StringBuilder()));
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
        // Three pages, and the first page's view holds the first welcome text.
        assertEquals(3, pager.getAdapter().getCount());
        TextView first = (TextView) pager.getChildAt(0).findViewById(R.id.welcome_text);
        assertEquals("Learn a language a little every day", first.getText().toString());
        pager.setCurrentItem(2);

        welcome.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // Closes the welcome screen's lifecycle before the server stops.
        page.pause().stop().destroy();
        server.stop();
    }

    /** The texts of the visible views, as the screen shows them. */
    static StringBuilder texts(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so nothing below it is visited; for a
        // visible layout holding "Log in" and an empty TextView, out gets "[Log in] ".
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append('[').append(((TextView) view).getText()).append("] ");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
