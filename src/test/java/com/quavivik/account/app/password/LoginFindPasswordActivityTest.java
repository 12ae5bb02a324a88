/*
 * Exercises password recovery by phone against a stub server. The account is registered and a
 * phone bound to it over raw HTTP. The recovery screens are then walked from account entry to the
 * phone method, where the SMS code the stub recorded is typed with a new password. Each launched
 * intent is waited for with waitForStarted and replayed into the next activity. Success is judged
 * only by raw logins: the new password must log in and the old one must be rejected.
 */
package com.quavivik.account.app.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.account.R;
import com.quavivik.account.view.CheckSignEdittext;
import com.quavivik.account.view.NewPasswordEditText;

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

import stubserver.AccountPart;
import stubserver.StubServer;

/** Find a password: account, then the phone way, then the code sent to the phone and a new password. */
@RunWith(RobolectricTestRunner.class)
public class LoginFindPasswordActivityTest {
    /**
     * Used both to bind the account and to look up the SMS code the stub recorded for this number.
     */
    private static final String PHONE = "13800000001";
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
    public void aNewPasswordSetWithTheCodeSentToThePhoneLogsIn() throws Exception {
        String token = post("/pass/register", "user_name=cat&password=old111", null).getAsJsonObject("data").get("access_token").getAsString();
        // Binding needs a code, so one is sent first and then read straight from the stub's
        // AccountPart; both calls carry the registration token in the Access-Token header.
        post("/pass/sms/send", "mobile=" + PHONE, token);
        post("/pass/mobile/bind", "mobile=" + PHONE + "&code=" + server.part(AccountPart.class).smsCode(PHONE), token);

        // The registered account name goes in the "account" extra before the next button is
        // pressed.
        Activity find = Robolectric.buildActivity(LoginFindPasswordActivity.class,
                new Intent().putExtra("account", "cat")).setup().get();
        find.findViewById(R.id.button_next).performClick();
        Intent detailIntent = waitForStarted();
        // The first page must lead to the detail page; checking the class here makes a wrong route
        // fail at once rather than at a later click.
        assertEquals(LoginFindPasswordDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(LoginFindPasswordDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.ll_findpwd_phonenumber).performClick();
        Intent byPhoneIntent = waitForStarted();

        Activity byPhone = Robolectric.buildActivity(LoginFindPasswordByPhoneActivity.class, byPhoneIntent).setup().get();
        // Waits until the stub holds a code for the phone, then reads it again and types that code
        // with the new password.
        waitFor(() -> server.part(AccountPart.class).smsCode(PHONE) != null);
        ((CheckSignEdittext) byPhone.findViewById(R.id.setting_check_sign_edittext)).getEditText()
                .setText(server.part(AccountPart.class).smsCode(PHONE));
        ((NewPasswordEditText) byPhone.findViewById(R.id.setting_new_password_edittext)).getEditText().setText("new222");
        byPhone.findViewById(R.id.button_confirm).performClick();
        // The reset is confirmed only through the server. The wait polls a raw login with the new
        // password until it gives status 0, and then the old password must give 1001.
        waitFor(() -> post("/pass/login", "user_name=cat&password=new222", null).get("status").getAsInt() == 0);
        assertEquals(1001, post("/pass/login", "user_name=cat&password=old111", null).get("status").getAsInt());
    }

    /**
     * Waits until a started activity is queued, then removes and returns it. Using peek in the
     * wait leaves the intent in place, so the wait itself never consumes it.
     */
    private static Intent waitForStarted() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Sends a form POST and adds the Access-Token header only when a token is given. Passing null
     * sends the request without it, as registration and login do here.
     */
    private JsonObject post(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("Access-Token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Allows at most 250 rounds of 20 ms, about 5 seconds, draining the main looper each round;
     * the final assert reports a timeout as a failure.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
