package com.quavivik.account.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.account.R;
import com.quavivik.account.app.register.RegisterActivity;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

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

import app.core.AccountManager2;
import stubserver.StubServer;

/** The login and register pages' bridge (HJApp) logs in with what the page got from the pass server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passwordLoginOnThePageLogsInAndAWrongPasswordIsRefused() throws Exception {
        post("/pass/register", "user_name=amy&password=secret1");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.js_web_view);
        // The page and its script are served from the bundled assets
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("text/html", activity.shouldInterceptRequest(page, url).getMimeType());
        assertEquals("application/javascript", activity.shouldInterceptRequest(page, url.replace("login.html", "js/app.js")).getMimeType());

        // What the page does with a wrong password: the pass server refuses it
        assertEquals(1001, post("/pass/login", "user_name=amy&password=nope").get("status").getAsInt());
        String token = post("/pass/login", "user_name=amy&password=secret1").getAsJsonObject("data").get("access_token").getAsString();
        LoginJSEvent.getInstance().account_loginSuccess("{\"cookie\":\"" + token + "\",\"password\":\"secret1\"}", "onLogin");
        waitFor(() -> AccountManager2.getInstance().isLogin());

        assertEquals("amy", AccountManager2.getInstance().getUserInfo().getUserName());
        assertEquals("amy", AccountManager2.getInstance().getPreviousUserName());
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onLogin"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("amy"));

        // A sign-in cookie the server does not know: the page gets the failure
        AccountManager2.getInstance().logout(activity);
        LoginJSEvent.getInstance().account_loginSuccess("{\"cookie\":\"forged\"}", "onFail");
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onFail"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("-1"));
        assertFalse(AccountManager2.getInstance().isLogin());
    }

    @Test
    public void registerOnTheRegisterPageThenLogInWithTheNewAccount() throws Exception {
        Robolectric.buildActivity(RegisterActivity.class).setup();
        String token = post("/pass/register", "user_name=bob&password=pw2").getAsJsonObject("data").get("access_token").getAsString();
        LoginJSEvent.getInstance().account_loginSuccess("{\"cookie\":\"" + token + "\"}", "onRegister");
        waitFor(() -> AccountManager2.getInstance().isLogin());
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());

        Robolectric.buildActivity(LoginActivity.class).setup();
        token = post("/pass/login", "user_name=bob&password=pw2").getAsJsonObject("data").get("access_token").getAsString();
        LoginJSEvent.getInstance().account_loginSuccess("{\"cookie\":\"" + token + "\"}", "onLogin");
        waitFor(() -> AccountManager2.getInstance().isLogin());
        assertEquals("bob", AccountManager2.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void guestLoginOnThePageLogsInATrialAccount() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        LoginJSEvent.getInstance().account_trialLogin("{}", "onTrial");
        waitFor(() -> AccountManager2.getInstance().isLogin());
        assertTrue(AccountManager2.getInstance().getUserInfo().isGuest());
    }

    @Test
    public void weChatLoginOnThePageHandsWeChatsAnswerToThePage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.js_web_view);
        LoginJSEvent.getInstance().account_getSocialInfo("{\"platform\":\"wechat\"}", "onWeChat");

        // WeChat answers the app's authorization request through the app's WeChat entry
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-code-1";
        Robolectric.buildActivity(BaseWXEntryActivity.class).create().get().onResp(answer);
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onWeChat"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("wx-code-1"));
    }

    /** A call the page makes to the pass server itself. */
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

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
