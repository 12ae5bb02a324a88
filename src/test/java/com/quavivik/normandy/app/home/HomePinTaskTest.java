/*
 * Runs the app against an in-process stub server and checks that pinning a task from the home list
 * moves it to the top, both on screen and in the server's stored order. The test seeds two
 * subscribed tasks over plain HTTP through call, logs the user in, and follows the launch path
 * from the splash screen to the main screen. It then long-presses the second row and picks the
 * menu entry. The server and the main screen are kept in fields so tearDown can release them after
 * every run, whether the test passed or not.
 */
package com.quavivik.normandy.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.SplashActivity;
import com.quavivik.normandy.app.main.MainActivity;

import org.junit.After;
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
import app.core.RequestCallback3;
import stubserver.StubServer;
import stubserver.TaskPart;

/** A long press on a home task pins it on top: the list and the server's order both put it first. */
@RunWith(RobolectricTestRunner.class)
public class HomePinTaskTest {
    private StubServer server;
    /**
     * Stays null if the test fails before the main screen is built; tearDown then skips detaching
     * observers and destroying the screen.
     */
    private ActivityController<MainActivity> mainPage;

    @After
    public void tearDown() {
        if (mainPage != null) {
            forgetObservers(mainPage.get().getWindow().getDecorView());
            mainPage.pause().stop().destroy();
        }
        // Logs out after every run, so the next test does not start as this user.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void aLongPressPinsATaskOnTop() throws Exception {
        server = StubServer.startForApp();
        // Answers bindService for the player with the binder of a service Robolectric really
        // created, so screens that bind the player get a working connection.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
        server.part(TaskPart.class).addTask("t1", "Everyday French");
        server.part(TaskPart.class).addTask("t2", "French grammar");
        String token = call("POST", "/pass/register", null, "user_name=cat&password=pw2").get("access_token").getAsString();
        // An empty form still turns on output and posts a zero-byte body; a null form would send
        // no body at all.
        call("POST", "/api/v1/tasks/t1/subscribe", token, "");
        call("POST", "/api/v1/tasks/t2/subscribe", token, "");
        // The user info arrives on a callback, so the login happens later and waitFor polls until
        // it shows.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moving the main looper's clock on by 3.5 seconds lets the splash screen's delayed
        // navigation run; the intent it started then builds the main screen.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        mainPage = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity activity = mainPage.get();
        ListView rows = ((SwipeRefreshPageListView<?>) activity.findViewById(R.id.listview)).getListView();
        // The list wraps the task adapter to add headers or footers, so positions here count tasks
        // only, with 0 as the top task.
        Adapter tasks = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        waitFor(() -> tasks.getCount() == 2);
        assertEquals("Everyday French", ((Task) tasks.getItem(0)).getTitle());

        // The long press on the second row, French grammar, opens a dialog whose custom content
        // holds the menu list as its first child.
        tasks.getView(1, null, rows).performLongClick();
        ListView menu = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        menu.performItemClick(null, 0, 0); // the menu's only item: "pin on top"
        // The pin must show in two places: row 0 of the screen becomes French grammar, and the
        // first entry of data.data in the server's reply to GET /api/v1/me/tasks becomes t2.
        waitFor(() -> "French grammar".equals(((Task) tasks.getItem(0)).getTitle()));
        waitFor(() -> "t2".equals(call("GET", "/api/v1/me/tasks", token, null).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString()));
    }

    /** The main screen's views stay account observers for the process's life; later tests must not hear them. */
    private static void forgetObservers(View view) {
        // Walks the tree depth first; a view that is both an observer and a group is removed and
        // its children are still visited.
        if (view instanceof AccountObserver) AccountManager3.INSTANCE.removeObserver((AccountObserver) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) forgetObservers(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Sends one request and returns the data object of the JSON reply. A non-null token goes in
     * the Access-Token header, and a non-null form is sent URL-encoded as the body. getInputStream
     * throws an IOException on an error status, so a rejected call ends the test.
     */
    private JsonObject call(String method, String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Access-Token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * Polls up to 750 rounds, each sleeping 20 ms so work on other threads can finish, then
     * running what the main looper has due without moving its clock; about 15 seconds at most. The
     * last assertTrue fails the test if the condition never held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
