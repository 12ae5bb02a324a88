/*
 * Checks a one-time user name change against a StubServer started per test. The test registers gus
 * on the pass server, binds a phone with the SMS code the stub keeps, and logs the app in from the
 * server's user info. It then taps the account centre's name row to get the editor, is refused a
 * name already taken, renames to gustav through the confirm dialog, and checks that the pass
 * server now accepts gustav. A second tap on the row must then only show a toast. clickNameRow,
 * post and waitFor carry these steps, and waitFor pumps the main looper so asynchronous callbacks
 * run.
 */
package com.quavivik.account.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfoResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.RequestCallback3;
import stubserver.AccountPart;
import stubserver.StubServer;

/** The user name is changed once from the account centre; after that its row no longer opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class ModifyHJUserNameActivityTest {
    /**
     * The number sent to /pass/sms/send and /pass/mobile/bind; the stub's AccountPart keeps the
     * SMS code under it.
     */
    private static final String PHONE = "13700000003";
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
    public void theUserNameChangesOnce() throws Exception {
        String token = post("/pass/register", "user_name=gus&password=pw5", null).getAsJsonObject("data").get("access_token").getAsString();
        post("/pass/sms/send", "mobile=" + PHONE, token);
        // The bind code is read straight from the stub server's AccountPart; the token header
        // makes both calls act on gus.
        post("/pass/mobile/bind", "mobile=" + PHONE + "&code=" + server.part(AccountPart.class).smsCode(PHONE), token);
        // The user info arrives asynchronously; the callback logs the app in, and waitFor pumps
        // the looper until that has happened.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());

        clickNameRow();
        // The editor intent is read from the application's shadow, which is where the row's click
        // records it.
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(ModifyHJUserNameActivity.class, edit).setup().get();
        // hallie is registered first so that name is taken, and the first OK click has to end in
        // the can_not_modify_username toast.
        post("/pass/register", "user_name=hallie&password=pw6", null);
        ((EditText) editor.findViewById(R.id.user_name_edit)).setText("hallie");
        editor.findViewById(R.id.button_ok).performClick();
        waitFor(() -> editor.getString(R.string.can_not_modify_username).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) editor.findViewById(R.id.user_name_edit)).setText("gustav");
        editor.findViewById(R.id.button_ok).performClick();
        // Waits until the confirm dialog is shown and has its right button; clicking that button
        // confirms the rename.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.right_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        waitFor(editor::isFinishing);
        assertEquals("gustav", AccountManager2.getInstance().getUserName());
        JsonObject renamed = post("/pass/login", "user_name=gustav&password=pw5", null);
        assertEquals(0, renamed.get("status").getAsInt());
        // The nick name stays "gus", so the rename changes the login name only.
        assertEquals("gus", renamed.getAsJsonObject("data").get("nick_name").getAsString());

        clickNameRow();
        // After one change the same row shows msg_username_unmodifable instead of starting the
        // editor.
        assertEquals(editor.getString(R.string.msg_username_unmodifable), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the account centre, waits for the server's answer on renaming, and taps the user name row. */
    private void clickNameRow() throws Exception {
        Activity centre = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // A fixed 50 rounds of 20 ms, about one second, with no condition, so the centre's answer
        // on renaming has time to arrive before the tap.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ListView list = centre.findViewById(R.id.my_account_listview);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Item id 2 is taken as the user name row; the click passes the same id so the list's
            // listener sees the row as the adapter reports it.
            if (rows.getItemId(i) == 2) {
                list.performItemClick(null, i, 2);
            }
        }
    }

    private JsonObject post(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Register and login calls pass a null token and go without the Access-Token header.
        if (token != null) {
            c.setRequestProperty("Access-Token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 250 polls of 20 ms with the main looper idled each time; the last assert
        // re-checks, so a timeout fails the test.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
