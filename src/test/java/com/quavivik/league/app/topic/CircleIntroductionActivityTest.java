/*
 * Checks that the circle introduction screen joins and quits a circle on a stub server. After a
 * user is registered and logged in and a circle is added, the test waits for the button's join
 * label, clicks it and waits for the quit label. Quitting opens a confirm dialog, and its right
 * button must be clicked. After each change, showsMembers opens a fresh introduction screen and
 * waits for the member count, which shows that the server saw the change and not only the button.
 * tearDown logs out the shared account manager.
 */
package com.quavivik.league.app.topic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.league.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
import app.core.RequestCallback3;
import stubserver.CirclePart;
import stubserver.StubServer;

/** The introduction of a circle joins it and, after the user confirms, quits it: both reach the server. */
@RunWith(RobolectricTestRunner.class)
public class CircleIntroductionActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // The topic cards bind the player service, which runs in the app's process.
        AudioPlayService player = Robolectric.setupService(AudioPlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), player.onBind(null));
    }

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void theIntroductionJoinsAndQuitsTheCircle() throws Exception {
        String token = register("lee", "pw8");
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());
        long circleId = (Long) server.part(CirclePart.class).addCircle("Idioms").get("ID");

        CircleIntroductionActivity intro = Robolectric.buildActivity(CircleIntroductionActivity.class,
                new Intent().putExtra("circleid", String.valueOf(circleId))).setup().get();
        Button action = intro.findViewById(R.id.circle_action_button);
        // The test waits for the join label before clicking, so the click acts on a screen that
        // has loaded the circle.
        waitFor(() -> "加入社团".contentEquals(action.getText()));
        action.performClick(); // join
        waitFor(() -> "退出社团".contentEquals(action.getText()));
        showsMembers(circleId, "成员 1");

        action.performClick(); // quit, then confirm
        // The quit goes through only after the confirm dialog's right button is pressed; the
        // latest dialog is the one the quit click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        waitFor(() -> "加入社团".contentEquals(action.getText()));
        showsMembers(circleId, "成员 0");
    }

    /** Opens the introduction again: its member count comes from the server (after any cached one). */
    private static void showsMembers(long circleId, String count) throws Exception {
        // A new screen is built for each check, so the count is read on load and not from the
        // first screen's state.
        CircleIntroductionActivity again = Robolectric.buildActivity(CircleIntroductionActivity.class,
                new Intent().putExtra("circleid", String.valueOf(circleId))).setup().get();
        TextView members = again.findViewById(R.id.circle_member_count);
        waitFor(() -> count.contentEquals(members.getText()));
    }

    /**
     * Registers through a form POST and returns data.access_token, which is used only to fetch the
     * user's info for the login.
     */
    private String register(String name, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/pass/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_name=" + name + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and advancing the main looper by 20 ms each round,
     * about five seconds in all; a condition still false at the end fails the assertion.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
