/*
 * Drives a password change end to end against a local stub server. It registers a user over raw
 * HTTP, logs that user into the app, and walks from the account centre through the security
 * settings to the change-password page. Two raw login posts then check that only the new password
 * is accepted. The JUnit lifecycle gives every test a freshly started server and stops it
 * afterwards. Each screen step replays the intent the previous activity left in the application's
 * started-activity queue, and waitFor lets background work and main-thread callbacks finish
 * between steps.
 */
package com.quavivik.account.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.view.NewPasswordEditText;
import com.quavivik.account.view.PasswordEditText;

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

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.RequestCallback3;
import app.core.SecurityStatus;
import stubserver.StubServer;

/** The security settings change the password: the old one is needed, and the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class SecureSettingActivityTest {
    /**
     * Reassigned in setUp before each test and stopped in tearDown after it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theLoginPasswordIsChangedWithTheOldOne() throws Exception {
        // Registers through the raw HTTP helper rather than the app, so the account exists on the
        // server before any screen runs; the token is read from data.access_token of the JSON
        // answer.
        String token = post("/pass/register", "user_name=hal&password=first111").getAsJsonObject("data").get("access_token").getAsString();
        // The callback logs the fetched user into the app asynchronously. The waitFor below blocks
        // until AccountManager2 reports a login, because the account screens that follow are
        // opened as that user.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());

        Activity centre = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ListView rows = centre.findViewById(R.id.my_account_listview);
        // Clicks whichever row has item id 3 rather than a fixed position, so a change in row
        // order does not send the test to the wrong screen.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItemId(i) == 3) {
                rows.performItemClick(null, i, 3);
            }
        }
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity security = Robolectric.buildActivity(SecureSettingActivity.class, settings).setup().get();
        // Waits for SecurityStatus to report a password before clicking the first row, so the
        // click happens only after that status has been loaded.
        waitFor(() -> SecurityStatus.instance.isPasswordSet());
        ListView list = security.findViewById(R.id.secure_setting_list_view);
        list.performItemClick(null, 0, 0);
        Intent modify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        Activity change = Robolectric.buildActivity(ModifyPasswordActivity.class, modify).setup().get();
        ((PasswordEditText) change.findViewById(R.id.modify_password_password)).getEditText().setText("first111");
        ((NewPasswordEditText) change.findViewById(R.id.modify_password_new_password)).getEditText().setText("second22x");
        change.findViewById(R.id.button_confirm).performClick();
        // The change page finishing is taken as the sign that the change went through; only then
        // are the logins checked against the server.
        waitFor(change::isFinishing);
        // The test expects status 0 for the new password and 1001 for the old one, so a change
        // that left the old password working would fail here.
        assertEquals(0, post("/pass/login", "user_name=hal&password=second22x").get("status").getAsInt());
        assertEquals(1001, post("/pass/login", "user_name=hal&password=first111").get("status").getAsInt());
    }

    /**
     * Sends a form-encoded POST straight to the stub server, bypassing the app, and parses the
     * whole body as a JSON object. An HTTP error status makes getInputStream throw, which fails
     * the test.
     */
    private JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Polls up to 750 times, sleeping 20 ms and draining the main looper each round, so background
     * threads finish and their posted callbacks run. That caps the wait near 15 seconds, and the
     * final assert turns a timeout into a failure.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
