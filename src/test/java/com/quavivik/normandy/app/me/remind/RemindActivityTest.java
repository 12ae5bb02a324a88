/*
 * Tests the remind screen against a StubServer over real HTTP. A user is registered through
 * /pass/register, logged in with the returned token, and given a push config before the screen
 * opens. call sends a request with an optional Access-Token header and url-encoded form, then
 * returns the data object of the JSON reply; waitFor polls a condition while idling the main
 * looper. The first test reads switches from list rows and checks that a click reaches the server;
 * the second checks that a destroyed screen's adapter stays quiet when ConfigManager refreshes.
 */
package com.quavivik.normandy.app.me.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hsview.SlideSwitch;
import com.quavivik.normandy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.ConfigManager;
import app.core.RequestCallback3;
import stubserver.StubServer;

/** The remind screen shows the push switches the server keeps, and a switch turned off reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class RemindActivityTest {
    /**
     * A fresh server for each test, started in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication()); // an earlier test's user
    }

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void showsTheServersSwitchesAndSendsAChange() throws Exception {
        // Registering returns the new user's access_token inside data; each test registers its own
        // user name.
        String token = call("POST", "/pass/register", null, "user_name=ann&password=pw1").get("access_token").getAsString();
        logIn(token);
        // Message pushes were turned off on another device.
        call("PUT", "/api/v1/push_config/", token, "isReceiveMessage=true&isReceiveRatingMessage=false");

        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
        ListView rows = remind.findViewById(R.id.notification_list);
        // Row 5 turning off shows the server's isReceiveRatingMessage=false has arrived; row 3
        // should then be on for isReceiveMessage=true.
        waitFor(() -> !rowSwitch(rows, 5).isOpen());
        assertTrue(rowSwitch(rows, 3).isOpen());

        rowSwitch(rows, 3).performClick(); // lesson update pushes off
        // The click's update is asynchronous, so the server is polled until isReceiveMessage reads
        // false; rating must still be false, so only the clicked field changed.
        waitFor(() -> !call("GET", "/api/v1/push_config/", token, null).get("isReceiveMessage").getAsBoolean());
        assertFalse(call("GET", "/api/v1/push_config/", token, null).get("isReceiveRatingMessage").getAsBoolean());
    }

    @Test
    public void aClosedScreenNoLongerHearsTheServersSwitches() throws Exception {
        String token = call("POST", "/pass/register", null, "user_name=ben&password=pw1").get("access_token").getAsString();
        logIn(token);
        call("PUT", "/api/v1/push_config/", token, "isReceiveMessage=true&isReceiveRatingMessage=false");
        ActivityController<RemindActivity> remind = Robolectric.buildActivity(RemindActivity.class).setup();
        ListView rows = remind.get().findViewById(R.id.notification_list);
        waitFor(() -> !rowSwitch(rows, 5).isOpen());
        // The screen is destroyed before the observer is attached, so any onChanged counted later
        // comes from a listener that outlived the closed screen.
        remind.pause().stop().destroy();
        // A one-element array lets the anonymous observer bump a count that the test reads
        // afterwards.
        int[] redraws = {0};
        rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });

        // Message pushes are turned on again elsewhere, and the next screen asks the server.
        call("PUT", "/api/v1/push_config/", token, "isReceiveMessage=true&isReceiveRatingMessage=true");
        ConfigManager.refresh();
        // Waiting until the message switch reads on ensures the refresh has landed, so zero
        // redraws is checked after the update, not before it.
        waitFor(ConfigManager::isMessageSwitchOn);
        assertEquals(0, redraws[0]);
    }

    /** Logs in the user that the server registered under token. */
    private static void logIn(String token) throws Exception {
        // Only the success callback logs in, and it runs later, so waitFor polls isLogin until it
        // has.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());
    }

    private static SlideSwitch rowSwitch(ListView rows, int position) {
        // ListView creates row views only during layout; measuring and laying out at 480 by 2000
        // gives room for rows through position 5, and with no scrolling, child indexes match
        // positions.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        return rows.getChildAt(position).findViewById(R.id.slide_switch);
    }

    private JsonObject call(String method, String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        // GET passes a null form and sends no body; a form is written as UTF-8 url-encoded text.
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Access-Token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads the whole reply as UTF-8 and keeps only its data member; getInputStream throws on
        // an error status, which fails the test.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 250 tries with 20 ms sleeps, about 5 seconds; the final assert evaluates the
        // condition again so a timeout fails the test.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
