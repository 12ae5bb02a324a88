/*
 * Runs the app's start as a logged-in user and follows the check-in. The splash screen's start
 * triggers the day's check-in in the shared CheckInController, and the splash's next started
 * intent opens MainActivity, whose home tab shows the award as a toast and takes it. A listener on
 * CheckInBalanceUpdater counts balance answers, so the test can wait for both the check-in's and
 * the header's before reading the gold count.
 */
package com.quavivik.normandy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.me.checkin.CheckInAwardView;

import org.junit.After;
import org.junit.Before;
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
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.BooleanCallback;
import app.core.CheckInBalanceUpdater;
import app.core.CheckInController;
import app.core.RequestCallback3;
import stubserver.StubServer;

/** A logged-in user starts the app: the day's check-in runs, the home tab shows the award and the gold count grows. */
@RunWith(RobolectricTestRunner.class)
public class SplashCheckInTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // The controller is one object for the whole run: an earlier test's check-in must not count as today's.
        CheckInController.INSTANCE.clear();
    }

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        // Cleared again after the test, so a later test that starts the app finds no pending
        // award.
        CheckInController.INSTANCE.clear();
        server.stop();
    }

    @Test
    public void aLoggedInStartChecksInAndTheHomeTabShowsTheAward() throws Exception {
        // The answer's access token logs the user in below.
        String token = post("/pass/register", "user_name=gus&password=pw6");
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());
        // A one-slot array, because a lambda cannot change a plain local int.
        int[] balanceAnswers = {0};
        BooleanCallback heard = ok -> balanceAnswers[0]++;
        // Registered before the splash screen starts, so no balance answer is missed.
        CheckInBalanceUpdater.getInstance().addListener(heard);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The award flag is set once the check-in has succeeded and stays set until the main
        // screen takes it.
        waitFor(() -> CheckInController.INSTANCE.isNeedShowAward());
        Intent[] main = new Intent[1];
        // Each poll moves the looper 100 ms, so the splash screen's delayed start fires; the first
        // started intent is kept in main[0], and the short-circuit stops later polls, waitFor's
        // final check among them, from calling getNextStartedActivity again.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return main[0] != null || (main[0] = shadowOf(splash).getNextStartedActivity()) != null;
        });
        // Built with the splash screen's own intent, so the home tab opens and reads the award.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();

        // The home tab showed the award and took it; its gold count shows the server's balance.
        assertFalse(CheckInController.INSTANCE.isNeedShowAward());
        // The award appears as a toast whose view is a CheckInAwardView.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().map(Toast::getView).anyMatch(v -> v instanceof CheckInAwardView));
        // The balance asked after the check-in and the one the home header asks have both come back.
        waitFor(() -> balanceAnswers[0] >= 2);
        // Removed so the shared updater keeps no listener from this test.
        CheckInBalanceUpdater.getInstance().removeListener(heard);
        assertEquals("5", ((TextView) home.findViewById(R.id.home_gold_count)).getText().toString());
    }

    /**
     * Posts a form and returns data.access_token from the JSON answer, so it fits only paths that
     * answer with a token.
     */
    private String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    /**
     * Up to 750 rounds of 20 ms real sleep, about 15 s; idleMainLooper without a duration runs
     * what is due without moving the clock, so delayed work advances only through lambdas that
     * move time themselves, as the intent poll does.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
