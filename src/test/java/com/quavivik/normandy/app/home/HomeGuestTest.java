/*
 * Walks a guest from the splash screen through the welcome screen's guest entry into the main
 * screen. It subscribes the guest to a seeded task straight on the stub server. It then pulls the
 * home list until the login hint appears and follows the add-task button to the discover tab. The
 * activity controller is kept in a field so tearDown can remove the screen's account observers,
 * destroy it, log out and stop the server even when an assertion fails first.
 */
package com.quavivik.normandy.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.SplashActivity;
import com.quavivik.normandy.WelcomeActivity;
import com.quavivik.normandy.app.discover.DiscoverFragment;
import com.quavivik.normandy.app.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AccountManager2;
import app.core.AccountManager3;
import app.core.AccountObserver;
import stubserver.StubServer;
import stubserver.TaskPart;

/** A guest's home tab lists the guest's task with the hint to log in; "add task" turns to the discover tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeGuestTest {

    private StubServer server;
    /**
     * Stays null if the test fails before the main screen is built; tearDown checks for that.
     */
    private ActivityController<MainActivity> mainPage;

    @After
    public void tearDown() {
        if (mainPage != null) {
            forgetObservers(mainPage.get().getWindow().getDecorView());
            mainPage.pause().stop().destroy();
        }
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void aGuestSeesTheLoginHintAndAddTaskOpensDiscover() throws Exception {
        server = StubServer.startForApp();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
        // Logging out first means no account left by an earlier test is in place when the splash
        // screen starts.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.part(TaskPart.class).addTask("t7", "Business English");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // The splash screen starts two activities; the first intent taken is used for the welcome
        // screen and the second for the main screen.
        Intent welcome = shadowOf(splash).getNextStartedActivity();
        mainPage = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity main = mainPage.get();
        // Clicking try_use on the welcome screen is what logs the guest in, so the wait for
        // isLogin follows it.
        Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get().findViewById(R.id.try_use).performClick();
        waitFor(() -> AccountManager2.getInstance().isLogin());

        // the guest subscribed to a task (as from the discover tab)
        HttpURLConnection subscribe = (HttpURLConnection) new URL(server.getUrl() + "/api/v1/tasks/t7/subscribe").openConnection();
        subscribe.setRequestMethod("POST");
        subscribe.setRequestProperty("Access-Token", AccountManager2.getInstance().getAccessToken());
        // getResponseCode sends the request; the POST carries no body, only the guest's token.
        assertEquals(200, subscribe.getResponseCode());
        HomeFragment home = fragment(main, HomeFragment.class);
        SwipeRefreshPageListView<?> list = main.findViewById(R.id.listview);
        View loginHint = main.findViewById(R.id.main_list_header_login);
        // At most 25 pulls, each followed by 100 ms of sleep and 100 ms of looper time, about 2.5
        // s; the loop stops as soon as the hint is visible.
        for (int i = 0; i < 25 && loginHint.getVisibility() != View.VISIBLE; i++) {
            home.onPullStartToRefresh(list); // the guest pulls the list until the new task shows
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, loginHint.getVisibility());

        main.findViewById(R.id.main_list_add_cards).performClick();
        // Both sides must hold: the discover fragment exists and is visible, and the home fragment
        // is no longer visible.
        waitFor(() -> fragment(main, DiscoverFragment.class) != null && fragment(main, DiscoverFragment.class).isVisible() && !home.isVisible());
    }

    private static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        // Takes the first fragment of the given type known to the support fragment manager; when
        // there is none, orElse(null) and type.cast(null) give null.
        return type.cast(main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().orElse(null));
    }

    /** The main screen's views stay account observers for the process's life; later tests must not hear them. */
    private static void forgetObservers(View view) {
        if (view instanceof AccountObserver) AccountManager3.INSTANCE.removeObserver((AccountObserver) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) forgetObservers(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Only 250 rounds of 20 ms, about 5 s, idling the main looper between checks; assertTrue then
     * decides.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
