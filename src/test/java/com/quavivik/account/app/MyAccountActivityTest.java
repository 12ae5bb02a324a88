/*
 * Drives the account centre screen against a local stub server. Each test registers a user over
 * plain HTTP and turns the returned access token into an app login through logIn. It then builds
 * MyAccountActivity and works its list rows, dialogs and the screens it starts. Rows are found by
 * their adapter item id (2 name, 4 phone, 5 WeChat), not by position, and WeChat's answers are
 * delivered by building its entry activity by hand. Asynchronous results are awaited with waitFor,
 * and each test ends logged out, either through the logout button or AccountManager2.logout.
 */
package com.quavivik.account.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.account.R;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.view.CheckSignEdittext;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
import app.core.ActivityStackManager2;
import app.core.RequestCallback3;
import stubserver.AccountPart;
import stubserver.StubServer;

/** The account centre shows the signed-in user, binds a phone with an SMS code and logs out. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {
    /**
     * Entered on the bind screen and then used to look up the SMS code the stub server recorded
     * for it.
     */
    private static final String PHONE = "13900000002";
    /**
     * Started in setUp and stopped in tearDown; its AccountPart is queried for the SMS codes it
     * issued.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
    }

    @After
    public void tearDown() throws Exception {
        // the account centre's bind-info request answers here, not in a later test
        Thread.sleep(1000);
        // Runs what the late answer posted to the main looper while the server is still up, so its
        // callbacks finish inside this test.
        ShadowLooper.idleMainLooper();
        server.stop();
    }

    @Test
    public void bindAPhoneFromTheAccountCentreThenLogOut() throws Exception {
        // The token comes straight from the register reply; the same token later authenticates the
        // direct HTTP calls that check the server's view.
        String token = register("dan", "pw3");
        logIn(token);

        Activity centre = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.my_account_listview);
        ListAdapter rows = list.getAdapter();
        // Both stay -1 if no row carries that item id.
        int phoneRow = -1;
        int nameRow = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            // The last row with a matching id wins if ids repeat.
            phoneRow = rows.getItemId(i) == 4 ? i : phoneRow;
            nameRow = rows.getItemId(i) == 2 ? i : nameRow;
        }
        TextView name = rows.getView(nameRow, null, list).findViewById(R.id.my_account_list_item_des);
        assertEquals("dan", name.getText().toString());
        // The click passes the phone row's id 4 as the item id, matching what the adapter reports;
        // the centre is expected to start the bind screen for a result.
        list.performItemClick(null, phoneRow, 4);
        // Robolectric only records the start, so the bind screen is built by hand from the
        // recorded intent.
        Intent bindIntent = shadowOf(centre).getNextStartedActivityForResult().intent;

        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        ((android.widget.EditText) bind.findViewById(R.id.bind_phone_num)).setText(PHONE);
        CheckSignEdittext code = bind.findViewById(R.id.bind_phone_check_sign);
        // The code button inside CheckSignEdittext asks the server to send an SMS; the code is
        // polled for because the request completes on another thread.
        code.findViewById(R.id.check_sign_bt).performClick();
        waitFor(() -> server.part(AccountPart.class).smsCode(PHONE) != null);
        code.getEditText().setText(server.part(AccountPart.class).smsCode(PHONE));
        bind.findViewById(R.id.bind_phone_bt).performClick();
        // The bind screen finishes itself only after the server accepts the code, and RESULT_OK is
        // what tells the centre the bind succeeded.
        waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // Both the app's cached user and the server's own record must carry the new number.
        assertEquals(PHONE, AccountManager2.getInstance().getUserInfo().getMobile());
        assertEquals(PHONE, JsonParser.parseString(get("/pass/user", token)).getAsJsonObject()
                .getAsJsonObject("data").get("mobile").getAsString());

        centre.findViewById(R.id.logout_bt).performClick();
        // Logging out asks for confirmation first; the right button of the newest dialog confirms
        // it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.right_button).performClick();
        assertFalse(AccountManager2.getInstance().isLogin());
        assertTrue(centre.isFinishing());
    }

    @Test
    public void theAccountCentreShowsTheBoundPhone() throws Exception {
        String token = register("eve", "pw4");
        // The phone is bound straight on the server before logIn, so the user info the app fetches
        // already carries it.
        post("/pass/sms/send", "mobile=13900000004", token);
        post("/pass/mobile/bind", "mobile=13900000004&code=" + server.part(AccountPart.class).smsCode("13900000004"), token);
        logIn(token);

        Activity centre = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.my_account_listview);
        // The row is read again on every poll because its text can change once the centre's own
        // requests answer; the number shows masked, keeping the first three and last four digits,
        // so 13900000004 appears as 139****0004.
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItemId(i) == 4) {
                    TextView phone = list.getAdapter().getView(i, null, list).findViewById(R.id.my_account_list_item_des);
                    return "139****0004".equals(phone.getText().toString());
                }
            }
            return false;
        });
        assertEquals("13900000004", AccountManager2.getInstance().getUserInfo().getMobile());
        AccountManager2.getInstance().logout(centre);
    }

    @Test
    public void bindWeChatFromTheAccountCentre() throws Exception {
        String token = register("fay", "pw7");
        Activity centre = askWeChatFromTheAccountCentre(token);
        answerWeChat("wx-code-2", "wx-open-2");
        // Success is checked on the server: the user's third-party binding list must now contain
        // the openId WeChat returned.
        waitFor(() -> get("/pass/thirdparty/list", token).contains("wx-open-2"));
        AccountManager2.getInstance().logout(centre);
    }

    @Test
    public void aWeChatBindTheServerRefusesIsReportedAsFailed() throws Exception {
        String token = register("hal", "pw9");
        Activity centre = askWeChatFromTheAccountCentre(token);
        // the session ends on the server meanwhile, so it refuses the bind with "not signed in"
        post("/pass/logout", "", token);
        answerWeChat("wx-code-3", "wx-open-3");
        // The refusal arrives asynchronously and shows as the bindfail_tryagain toast.
        waitFor(() -> centre.getString(R.string.bindfail_tryagain).equals(ShadowToast.getTextOfLatestToast()));
        AccountManager2.getInstance().logout(centre);
    }

    @Test
    public void theAccountCentreClosedUnderTheBindScreenLeavesTheBindScreenOnTop() throws Exception {
        String token = register("gil", "pw8");
        logIn(token);

        ActivityController<MyAccountActivity> centre = Robolectric.buildActivity(MyAccountActivity.class).setup();
        tapRow(centre.get().findViewById(R.id.my_account_listview), 4);
        Intent bindIntent = shadowOf(centre.get()).getNextStartedActivityForResult().intent;
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();

        // the system takes back the screen below while the bind screen stays open
        centre.pause().stop().destroy();
        // With the centre destroyed, the stack manager must report the still-open bind screen as
        // the top activity.
        assertSame(bind, ActivityStackManager2.getInstance().getTopActivity());
        AccountManager2.getInstance().logout(bind);
    }

    /**
     * Fetches the user info with the token and hands it to AccountManager2 on success, then waits
     * until the manager reports a login; a failed fetch leaves the wait to fail on its assertion.
     */
    private void logIn(String token) throws Exception {
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());
    }

    /** Logs in, and taps the account centre's WeChat row (WeChat being on the phone) until WeChat is asked. */
    private Activity askWeChatFromTheAccountCentre(String token) throws Exception {
        // Only requests sent after this count are taken as the row having asked WeChat.
        int sent = WXAPIFactory.sentRequests().size();
        logIn(token);
        // A package named com.tencent.mm makes WeChat appear installed to the app's package
        // manager.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity centre = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.my_account_listview);
        // The row asks WeChat once the bindings are read from the server; before that a tap reads them again
        waitFor(() -> WXAPIFactory.sentRequests().size() > sent || tapRow(list, 5) && WXAPIFactory.sentRequests().size() > sent);
        return centre;
    }

    /** WeChat answers the app's login request with an authorization. */
    private static void answerWeChat(String code, String openId) {
        // A successful authorization reply carrying the given code and openId, as WeChat would
        // send it.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = code;
        answer.openId = openId;
        // Only create() runs on the entry activity; onResp is then called directly in place of
        // WeChat's callback.
        Robolectric.buildActivity(BaseWXEntryActivity.class).create().get().onResp(answer);
    }

    /**
     * Clicks every row whose item id equals id, passing id as the click's item id; nothing happens
     * if none match.
     */
    private static boolean tapRow(ListView list, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == id) {
                list.performItemClick(null, i, id);
            }
        }
        // Returns true whatever it tapped, so it can sit inside a condition: in
        // askWeChatFromTheAccountCentre the tap happens and the request count that follows
        // decides.
        return true;
    }

    /**
     * Posts the form with the token in the Access-Token header and reads the whole reply, so the
     * server has finished before the test goes on; HttpURLConnection throws on an error status.
     */
    private void post(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Access-Token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
    }

    /**
     * Posts name and password as a URL-encoded form without a token and returns data.access_token
     * from the JSON reply; the values are not encoded, so only plain letters and digits are
     * passed.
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
     * A GET with the token header, returning the body as UTF-8 text.
     */
    private String get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestProperty("Access-Token", token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and running pending main-looper tasks between tries,
     * so about five seconds in all; the final check is asserted, so a condition that never holds
     * fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
