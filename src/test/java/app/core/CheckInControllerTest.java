/*
 * Runs a check-in end to end against the stub server. It registers a user over HTTP, logs in with
 * the user info the account API returns, and then checks in twice. A listener records each outcome
 * in order, so the test waits on the size of that list. tearDown logs out and stops the server so
 * that the next test starts signed out.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.normandy.app.me.checkin.CheckInListener;
import com.quavivik.normandy.app.me.checkin.model.CommonCheckIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

import stubserver.StubServer;

/** A signed-in user checks in, gets the award as gold; a second check-in the same day is refused. */
@RunWith(RobolectricTestRunner.class)
public class CheckInControllerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
    }

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void checksInOnceADayAndGetsGold() throws Exception {
        String token = register("erin", "pw4");
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        // Login happens inside a callback, so the test polls until the account manager reports it.
        waitFor(() -> AccountManager2.getInstance().isLogin());

        final List<Object> outcomes = new ArrayList<>();
        // Called only to create the instance; the returned value is not kept.
        CheckInBalanceUpdater.getInstance();
        CheckInListener listener = new CheckInListener() {
            @Override
            public void onCheckInSuccess(CommonCheckIn checkIn) {
                outcomes.add(checkIn);
            }

            @Override
            public void onCheckInFailed(String reason) {
                outcomes.add(reason);
            }

            @Override
            public void onCheckInCancel() {
                outcomes.add("cancel");
            }
        };
        CheckInController.INSTANCE.addListener(listener);

        CheckInController.INSTANCE.checkIn();
        waitFor(() -> outcomes.size() == 1);
        assertEquals(5, ((CommonCheckIn) outcomes.get(0)).getAward());
        // The local balance is kept per user, under a key that ends with the user's id string.
        String balanceKey = "key_user_center_balance_" + UserSession.INSTANCE.getUserIdString();
        // Polls until the stored balance reaches the award of 5.
        waitFor(() -> AppContext2.INSTANCE.getInt(balanceKey, 0) == 5);

        CheckInController.INSTANCE.checkIn();
        waitFor(() -> outcomes.size() == 2);
        // A second check-in on the same day comes back as a cancel, not as a failure reason.
        assertEquals("cancel", outcomes.get(1));
        // Asks the server directly. A balance still at 5 means the second check-in added nothing.
        assertEquals(5, JsonParser.parseString(get("/fund/balance", token)).getAsJsonObject()
                .getAsJsonObject("data").get("balance").getAsInt());
        // Removed so that the shared controller stops calling this test's listener.
        CheckInController.INSTANCE.removeListener(listener);
    }

    private String register(String name, String password) throws Exception {
        // Posts a form-encoded name and password, then returns the access_token from the data
        // object of the JSON answer.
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

    private String get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        // The token goes in the Access-Token header.
        c.setRequestProperty("Access-Token", token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 seconds, idling the main looper between checks. The
     * final assertTrue fails the test if the condition never became true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
