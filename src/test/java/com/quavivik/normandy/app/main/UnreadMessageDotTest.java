/*
 * Drives two app starts around reading an @me message against the stub server. The first part
 * seeds a circle, joins it, posts a topic that mentions the user, logs in, and checks the marks in
 * the drawer and on the circles tab. The second part opens the messages page from the drawer and
 * waits until the message shows. It then registers a listener on MessageUpdateManager and starts
 * the app again, recording what the marks are told. startFromLauncher, shows and waitFor are the
 * shared steps.
 */
package com.quavivik.normandy.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.league.app.me.CircleMsgActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.SplashActivity;
import com.quavivik.normandy.app.league.LeagueHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.AccountManager3;
import app.core.AccountObserver;
import app.core.MessageNotifyView;
import app.core.MessageSettings;
import app.core.MessageUpdateManager;
import app.core.RequestCallback3;
import stubserver.CirclePart;
import stubserver.StubServer;

/**
 * A logged-in user with an unread @me message starts the app from the launcher: the drawer's mark and the circles tab's
 * mark show. Once the messages page has shown the message, the next start asks again and the marks hide.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadMessageDotTest {

    @Test
    public void aLoggedInStartShowsTheMarksUntilTheMessageIsRead() throws Exception {
        StubServer server = StubServer.startForApp();
        // The finally block resets the MessageSettings entry and stops the server even when an
        // assertion fails, so later tests do not inherit them.
        try {
            String token = register(server, "dora");
            CirclePart circles = server.part(CirclePart.class);
            long circle = (Long) circles.addCircle("Reading").get("ID");
            circles.join(token, circle);
            // The topic mentions dora, the user just registered, which gives her the unread @me
            // message.
            circles.addTopic(circle, "Novels", "any tips, @dora?");
            AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
                @Override
                public void onRequestSuccess(UserInfoResult result, int status) {
                    AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
                }
            });
            waitFor(() -> AccountManager2.getInstance().isLogin());

            MainActivity main = startFromLauncher();
            // The drawer's mark shows once the unread check has answered.
            waitFor(() -> main.findViewById(R.id.left_menu_message_notify).getVisibility() == View.VISIBLE);
            // The circles tab's action bar is made now, after the answer.
            main.swtchTab("circle");
            // The idle lets the tab switch's fragment transaction finish, so the circles fragment
            // has a view.
            ShadowLooper.idleMainLooper();
            View circlesTab = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof LeagueHomeFragment) circlesTab = f.getView();
            }
            assertEquals(View.VISIBLE, circlesTab.findViewById(R.id.action_bar_message_notify).getVisibility());

            main.findViewById(R.id.left_menu_mail).performClick();
            // The drawer's mail entry starts the messages page; that page is built from the intent
            // the main screen recorded.
            Activity messages = Robolectric.buildActivity(CircleMsgActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // The page must have loaded and displayed the message before the app starts again.
            waitFor(() -> shows(messages.getWindow().getDecorView(), "any tips, @dora?"));
            List<Boolean> told = new ArrayList<>();
            // Each boolean the update manager sends is appended to told in order, starting with
            // the second launch.
            MessageNotifyView heard = told::add;
            MessageUpdateManager.getInstance().register(heard);
            // The first main screen's views stop hearing account changes before a second main
            // screen is built.
            forgetObservers(main.getWindow().getDecorView());
            MainActivity next = startFromLauncher();
            // Told the known state, then hidden while asking, then the answer: nothing unread.
            waitFor(() -> told.size() >= 3);
            // Only the first three notices are checked; more may follow.
            assertEquals(List.of(true, false, false), told.subList(0, 3));
            assertEquals(View.INVISIBLE, next.findViewById(R.id.left_menu_message_notify).getVisibility());
            MessageUpdateManager.getInstance().unregister(heard);
            forgetObservers(next.getWindow().getDecorView());
        } finally {
            MessageSettings.getInstance().put(0, false);
            server.stop();
        }
    }

    /**
     * Builds the splash screen, waits for the intent it starts, and builds the main screen from
     * that intent.
     */
    private static MainActivity startFromLauncher() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] main = new Intent[1];
        // The intent is stored in an array so the lambda can write it. Once it is stored, the
        // first test short-circuits, so waitFor's final check does not call getNextStartedActivity
        // again and consume a further intent.
        waitFor(() -> main[0] != null || (main[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
    }

    /**
     * A depth-first search for a TextView whose text equals the given text exactly; the loop
     * condition checks for ViewGroup, so leaf views skip it.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The main screen's views stay account observers for the process's life; later tests must not hear them. */
    private static void forgetObservers(View view) {
        if (view instanceof AccountObserver) AccountManager3.INSTANCE.removeObserver((AccountObserver) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) forgetObservers(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Posts the name with a fixed password as a URL-encoded form and returns data.access_token
     * from the JSON reply.
     */
    private static String register(StubServer server, String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/pass/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_name=" + name + "&password=pw1").getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 750 rounds, each sleeping 20 ms and moving the main looper clock 20 ms, so the
        // splash screen's delayed start is reached inside the same wait; at most about 15 seconds,
        // real and simulated.
        for (int i = 0; i < 750 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
