/*
 * Binds a phone number to an account from start to finish against a StubServer. An account is
 * registered and read back over raw HTTP, then logged in through AccountAPI.getUserInfo and
 * AccountManager2. MyAccountActivity's row with item id 1 opens RegisterPhoneDialog. The test
 * reads the picture code and the SMS code back from the server's AccountPart, enters them, and
 * binds. The result is checked twice: in the local user info and in the server's own user record.
 * Every step that runs in the background is awaited with waitFor.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.app.MyAccountActivity;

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

import stubserver.AccountPart;
import stubserver.StubServer;

/** The bind-phone dialog: a picture code, then an SMS code, binds the phone to the account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneDialogTest {
    /**
     * The server stores SMS codes by phone number, so the same number is used to look the code up.
     */
    private static final String PHONE = "13600000004";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Each test starts with the simulated network country set to cn.
        shadowOf(phone).setNetworkCountryIso("cn");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPhoneIsBoundWithThePictureCodeAndTheSmsCode() throws Exception {
        String token = register("jo", "pw7");
        // Only the success callback is overridden. The login happens inside it, so the test waits
        // on isLogin afterwards.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());

        // The avatar row asks for a bound phone first
        Activity centre = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ListView rows = centre.findViewById(R.id.my_account_listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The row is found by its adapter item id, not by its position, and every matching row
            // is clicked.
            if (rows.getAdapter().getItemId(i) == 1) {
                rows.performItemClick(null, i, 1);
            }
        }
        // The latest dialog must be a RegisterPhoneDialog; any other dialog makes this cast throw.
        RegisterPhoneDialog dialog = (RegisterPhoneDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_phone_number)).setText(PHONE);
        // maskCode is a static field that is filled in the background. Its token is needed to ask
        // the server for the picture code.
        waitFor(() -> RegisterPhoneDialog.maskCode != null);
        String pictureCode = server.part(AccountPart.class).captchaCode(RegisterPhoneDialog.maskCode.getToken());
        ((EditText) dialog.findViewById(R.id.et_mask_image)).setText(pictureCode);
        dialog.findViewById(R.id.btn_get_sms).performClick();
        // The SMS request has gone through once the server holds a code for PHONE.
        waitFor(() -> server.part(AccountPart.class).smsCode(PHONE) != null);
        ((EditText) dialog.findViewById(R.id.et_mask_code)).setText(server.part(AccountPart.class).smsCode(PHONE));
        dialog.findViewById(R.id.dialog_bind_phone).performClick();
        // PHONE.equals also works while the local mobile is still null.
        waitFor(() -> PHONE.equals(AccountManager2.getInstance().getUserInfo().getMobile()));
        // The server's record is checked as well, so the bind must have reached the server and not
        // only the local user info.
        assertEquals(PHONE, JsonParser.parseString(get("/pass/user", token)).getAsJsonObject()
                .getAsJsonObject("data").get("mobile").getAsString());
    }

    /**
     * Posts the fields without URL-encoding them, so name and password must not contain & or =.
     * Returns data.access_token from the JSON answer.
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
     * Sends the token in the Access-Token header and returns the raw response body.
     */
    private String get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestProperty("Access-Token", token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Up to 250 rounds of 20 ms. The final check asserts again, so a timeout fails the test and
     * does not pass silently.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
