/*
 * Runs the app's main screen against a local stub server, with a user already logged in before the
 * screen opens. One test goes through the splash screen and waits for the home list to show the
 * task the user subscribed to. Another stops the server first, so the account sync fails, and then
 * uses the error dialog's Exit button. A third closes the screen and checks that its header
 * ignores later account changes. Each test starts the server through startServer and ends by
 * detaching the screen's account observers and logging out.
 */
package com.quavivik.normandy.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.SplashActivity;
import com.quavivik.normandy.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.AccountManager3;
import app.core.AccountObserver;
import app.core.AppContext2;
import app.core.RequestCallback3;
import app.core.UserSession;
import stubserver.StubServer;
import stubserver.TaskPart;
import support.CardDbManager;
import support.StudyRecordManager;

/** A user logged in before the start opens the app: the account sync fills the home tab with the task they subscribed to. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Set by startServer at the start of each test.
     */
    private StubServer server;

    @Test
    public void theHomeTabListsTheUsersSubscribedTasks() throws Exception {
        // No records of a trial account on this device (earlier tests may have left some)
        StudyRecordManager.getInstance(RuntimeEnvironment.getApplication()).clear();
        // Local cards are cleared too, so the home list holds only what the sync fetches.
        CardDbManager.getInstance(RuntimeEnvironment.getApplication()).clearLocalCards(RuntimeEnvironment.getApplication());
        startServer();
        server.part(TaskPart.class).addTask("t1", "Everyday French");
        // Registers bob and takes the access token from the reply's data object.
        String token = call("POST", "/pass/register", null, "user_name=bob&password=pw1").get("access_token").getAsString();
        // The subscription is made on the server before login, so the task can reach the home list
        // only through the account sync.
        call("POST", "/api/v1/tasks/t1/subscribe", token, "");
        logIn(token);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 3.5 s so the splash screen's delayed step runs and
        // starts the next activity.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // The main screen is built from the intent the splash started, so it carries whatever the
        // splash passed on.
        Intent main = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> mainPage = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity activity = mainPage.get();
        ListView rows = ((SwipeRefreshPageListView<?>) activity.findViewById(R.id.listview)).getListView();
        // The list adapter wraps the task adapter with headers; the wrapped adapter counts tasks
        // alone, so a count of 1 means exactly the subscribed task.
        Adapter tasks = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        waitFor(() -> tasks.getCount() == 1);
        assertEquals("Everyday French", ((TextView) tasks.getView(0, null, rows).findViewById(R.id.home_item_title)).getText().toString());

        // Done before destroy, while the views are still reachable from the window.
        forgetObservers(activity.getWindow().getDecorView());
        mainPage.pause().stop().destroy();
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void anAccountSyncThatKeepsFailingAsksToExitOrTryAgain() throws Exception {
        startServer();
        String token = call("POST", "/pass/register", null, "user_name=eve&password=pw2").get("access_token").getAsString();
        logIn(token);
        // Stopping the server after login makes the main screen's later requests fail.
        server.stop();

        ActivityController<MainActivity> mainPage = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = mainPage.get();
        // Waits for a showing dialog that contains the failure text, so the wait is tied to this
        // message rather than to any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your account could not be loaded") != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Exit").performClick();
        assertTrue(activity.isFinishing());

        forgetObservers(activity.getWindow().getDecorView());
        mainPage.pause().stop().destroy();
        // No server stop here, because the server was stopped before the screen opened.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aClosedHomeScreensHeaderNoLongerHearsAccountChanges() throws Exception {
        startServer();
        String token = call("POST", "/pass/register", null, "user_name=ann&password=pw3").get("access_token").getAsString();
        logIn(token);
        ActivityController<MainActivity> mainPage = Robolectric.buildActivity(MainActivity.class).setup();
        // Looked up before the screen is destroyed, while the header is still in the window's view
        // tree.
        HomeHeaderView header = find(mainPage.get().getWindow().getDecorView(), HomeHeaderView.class);
        mainPage.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        // The gold count shown after the screen closed serves as the baseline.
        String shown = header.mHomeGoldCount.getText().toString();

        // the account changes later (a new balance is stored): the closed screen's header is not told
        AppContext2.INSTANCE.put("key_user_center_balance_" + UserSession.INSTANCE.getUserIdString(), 7);
        // After this notification the header must still show the baseline, which holds only if the
        // destroyed screen stopped observing.
        AccountManager2.getInstance().notifyAccountModified();
        assertEquals(shown, header.mHomeGoldCount.getText().toString());

        forgetObservers(mainPage.get().getWindow().getDecorView());
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    /** Starts the stand-in server, with the player service the main screen binds running in the app's process. */
    private void startServer() throws Exception {
        server = StubServer.startForApp();
        // Answers the main screen's bindService call for the player with a freshly set up
        // service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
    }

    /** Logs in the user that the server registered under token. */
    private static void logIn(String token) throws Exception {
        // Fetches the user info for the token; login completes in the callback on the main looper,
        // which waitFor drives.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());
    }

    private static View find(View view, String text) {
        // Returns the first TextView, depth-first, whose text equals text exactly, or null if
        // there is none.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The main screen's views stay account observers for the process's life; later tests must not hear them. */
    private static void forgetObservers(View view) {
        // Removes only views that themselves implement AccountObserver, while the walk still
        // covers every descendant.
        if (view instanceof AccountObserver) AccountManager3.INSTANCE.removeObserver((AccountObserver) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) forgetObservers(((ViewGroup) view).getChildAt(i));
        }
    }

    private JsonObject call(String method, String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod(method);
        // Sends the token in an Access-Token header only when one is given; registration calls
        // pass null.
        if (token != null) c.setRequestProperty("Access-Token", token);
        // A body is always written, and it is empty for the subscribe call.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Returns only the data object of the JSON reply; callers read fields such as access_token
        // from it.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 750 rounds of a 20 ms sleep, about fifteen seconds; idleMainLooper() runs only
        // what is already due.
        for (int i = 0; i < 750 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
