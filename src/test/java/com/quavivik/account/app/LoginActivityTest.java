/*
 * Drives the account module's login, register and online login pages under Robolectric against a
 * local StubServer that answers the pass server's calls and collects analytics records. Each test
 * does what the page's script would do: it posts forms to the server with post, then passes the
 * result to a LoginJSEvent bridge method along with a callback name. The bridge answers by loading
 * javascript:<callback>(...) into the page's WebView, so the tests wait until the last loaded URL
 * starts with that callback. waitFor pumps the main looper between checks. Setup logs out first
 * because the account state lives in getInstance singletons that outlast each test.
 */
package com.quavivik.account.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.account.R;
import com.quavivik.account.app.password.LoginFindPasswordActivity;
import com.quavivik.account.app.register.RegisterActivity;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.bisdk.receiver.ReportAlarmReceiver;
import com.quavivik.normandy.WelcomeActivity;
import com.quavivik.normandy.app.main.MainActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import app.core.AccountManager2;
import app.core.AccountManager3;
import app.core.AccountObserver;
import app.core.LoginOptions;
import stubserver.StubServer;
import stubserver.WebPart;

/** The login and register pages' bridge (HJApp) logs in with what the page got from the pass server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // A login left by an earlier test would make the isLogin waits pass at once, so each test
        // begins logged out.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passwordLoginOnThePageLogsInAndAWrongPasswordIsRefused() throws Exception {
        // Registers amy on the pass server first, so that the logins below have an account to
        // match.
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
        // The bridge receives the server's token as the cookie and the name of the page callback
        // to answer. A forged cookie fails further down, which shows the bridge checks the cookie
        // with the server before it logs in.
        LoginJSEvent.getInstance().account_loginSuccess("{\"cookie\":\"" + token + "\",\"password\":\"secret1\"}", "onLogin");
        waitFor(() -> AccountManager2.getInstance().isLogin());

        assertEquals("amy", AccountManager2.getInstance().getUserInfo().getUserName());
        // Besides the user info, the login keeps amy as the previous user name.
        assertEquals("amy", AccountManager2.getInstance().getPreviousUserName());
        // Success is reported to the page as a javascript:onLogin call that carries the user's
        // data, here including "amy".
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onLogin"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("amy"));

        // A sign-in cookie the server does not know: the page gets the failure
        AccountManager2.getInstance().logout(activity);
        // A cookie the server never issued leads to a javascript:onFail call carrying -1, and the
        // account stays logged out.
        LoginJSEvent.getInstance().account_loginSuccess("{\"cookie\":\"forged\"}", "onFail");
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onFail"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("-1"));
        assertFalse(AccountManager2.getInstance().isLogin());
    }

    @Test
    public void registerOnTheRegisterPageThenLogInWithTheNewAccount() throws Exception {
        // "Register" on the welcome page opens the register page, served from the bundled assets
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Clicking register only records the start of RegisterActivity. The recorded intent is
        // then built into a real activity.
        welcome.get().findViewById(com.quavivik.normandy.R.id.register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(welcome.get()).getNextStartedActivity()).setup().get();
        // The welcome activity is torn down before the register page is used.
        welcome.pause().stop().destroy();
        WebView page = register.findViewById(R.id.js_web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("text/html", register.shouldInterceptRequest(page, url).getMimeType());
        // The register page's script sits under js/register.js, beside register.html.
        assertEquals("application/javascript", register.shouldInterceptRequest(page, url.replace("register.html", "js/register.js")).getMimeType());
        // What the page does: it registers on the pass server and hands the token to the app
        String token = post("/pass/register", "user_name=bob&password=pw2").getAsJsonObject("data").get("access_token").getAsString();
        // A token from a fresh registration works as the login cookie, so registering leaves bob
        // logged in.
        LoginJSEvent.getInstance().account_loginSuccess("{\"cookie\":\"" + token + "\"}", "onRegister");
        waitFor(() -> AccountManager2.getInstance().isLogin());
        // Logged out so that the second half shows the new account logging in through the login
        // page.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());

        Robolectric.buildActivity(LoginActivity.class).setup();
        token = post("/pass/login", "user_name=bob&password=pw2").getAsJsonObject("data").get("access_token").getAsString();
        LoginJSEvent.getInstance().account_loginSuccess("{\"cookie\":\"" + token + "\"}", "onLogin");
        waitFor(() -> AccountManager2.getInstance().isLogin());
        assertEquals("bob", AccountManager2.getInstance().getUserInfo().getUserName());
    }

    @Test
    public void theLoginOptionsReachThePageAndItsLinkOpensFindPassword() throws Exception {
        // Options with the forgotten-password link hidden and phone login on. The login call
        // starts LoginActivity, and its recorded intent is built below so the activity receives
        // these options.
        AccountManager3.getInstance().login(RuntimeEnvironment.getApplication(),
                new LoginOptions.Builder().forgetVisible(false).phoneLogin(true).build());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
        WebView page = activity.findViewById(R.id.js_web_view);
        // The environment comes back as escaped JSON inside the javascript: URL. Turning \" into "
        // lets the test search for plain key/value pairs. The two options left unset arrive as
        // true.
        LoginJSEvent.getInstance().account_getEnvironment("{}", "onEnv");
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onEnv"));
        String env = shadowOf(page).getLastLoadedUrl().replace("\\\"", "\"");
        assertTrue(env, env.contains("\"forget_visible\":false") && env.contains("\"phone_login\":true")
                && env.contains("\"register_visible\":true") && env.contains("\"finish_on_success\":true"));

        // The page's forgotten-password link, with the user name typed
        LoginJSEvent.getInstance().account_findPassword("{\"account\":\"amy\"}", "onFind");
        Intent find = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginFindPasswordActivity.class.getName(), find.getComponent().getClassName());
        assertEquals("amy", find.getStringExtra("account"));

        // The drawer's avatar asks this login with options for a user already logged in: the account page opens
        String token = post("/pass/register", "user_name=cyd&password=pw9").getAsJsonObject("data").get("access_token").getAsString();
        LoginJSEvent.getInstance().account_loginSuccess("{\"cookie\":\"" + token + "\"}", "onLogin");
        waitFor(() -> AccountManager2.getInstance().isLogin());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // For a logged-in user, the avatar opens MyAccountActivity rather than the login page.
        main.get().findViewById(com.quavivik.normandy.R.id.left_menu_avatar).performClick();
        assertEquals(MyAccountActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // The main screen's views register as account observers. They are removed before the
        // screen is destroyed so that later logins and logouts do not reach them.
        forgetObservers(main.get().getWindow().getDecorView());
        main.pause().stop().destroy();
        AccountManager2.getInstance().logout(activity);
    }

    @Test
    public void guestLoginOnThePageLogsInATrialAccount() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The test makes no server call of its own here. The bridge alone logs in a guest account,
        // which isGuest confirms.
        LoginJSEvent.getInstance().account_trialLogin("{}", "onTrial");
        waitFor(() -> AccountManager2.getInstance().isLogin());
        assertTrue(AccountManager2.getInstance().getUserInfo().isGuest());
    }

    @Test
    public void weChatLoginOnThePageSignsInThroughThePassServer() throws Exception {
        // Registering a package named com.tencent.mm makes that client appear installed. As a
        // result, the environment reports only weibo as a disabled platform.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.js_web_view);
        // The page offers the platforms the bridge does not report disabled: WeChat is on the phone, Weibo is not
        LoginJSEvent.getInstance().account_getEnvironment("{}", "onEnv");
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onEnv"));
        assertTrue(shadowOf(page).getLastLoadedUrl().replace("\\\"", "\"").contains("\"disabled_platform\":\"weibo\""));
        // Asks the bridge for the platform sign-in. The answer reaches the page only after the
        // platform's entry activity gets its response.
        LoginJSEvent.getInstance().account_getSocialInfo("{\"platform\":\"wechat\"}", "onWeChat");

        // WeChat answers the app's authorization request through the app's WeChat entry
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-code-1";
        answer.openId = "wx-open-1";
        // The response carries the authorization code and openId. The bridge passes them to
        // onWeChat with the platform name weixin.
        Robolectric.buildActivity(BaseWXEntryActivity.class).create().get().onResp(answer);
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onWeChat"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("wx-open-1"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("weixin"));

        // What the page does with the answer: the pass server signs in the account of that WeChat user
        String token = post("/pass/thirdparty/login", "platform=weixin&open_id=wx-open-1&access_token=wx-code-1")
                .getAsJsonObject("data").get("access_token").getAsString();
        // Passing the platform with the cookie makes the account record the WeChat login type that
        // is checked below.
        LoginJSEvent.getInstance().account_loginSuccess("{\"cookie\":\"" + token + "\",\"platform\":\"weixin\"}", "onLogin");
        waitFor(() -> AccountManager2.getInstance().isLogin());
        assertEquals(AccountManager2.LOGIN_TYPE_WEIXIN, AccountManager2.getInstance().getLoginType());
        long userId = AccountManager2.getInstance().getUserId();
        // After logout, the same open_id is signed in again with a different code, and the server
        // must map it to the same user_id.
        AccountManager2.getInstance().logout(activity);
        // The same WeChat user signs in to the same account again
        assertEquals(userId, post("/pass/thirdparty/login", "platform=weixin&open_id=wx-open-1&access_token=wx-code-3")
                .getAsJsonObject("data").get("user_id").getAsLong());
    }

    @Test
    public void backOnAPageOpenedTwiceGoesBackPastBothCopies() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.js_web_view);
        // The same URL is pushed twice onto the history above the page's first load.
        String url = page.getUrl();
        // The login page was opened, then opened again
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).pushEntryToHistory(url);
        // Back must skip both copies and land on entry 0 instead of finishing the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(0, page.copyBackForwardList().getCurrentIndex());
    }

    @Test
    public void theOnlineLoginPageWithoutAnAddressFromTheServerLoadsItsDefaultPageOverHttps() throws Exception {
        // With no online page address from the server, the activity falls back to its default
        // address, which must use https.
        OnlineLoginActivity activity = Robolectric.buildActivity(OnlineLoginActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.js_web_view);
        // the stand-in names no online page, so the login page loads its default one
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://"));
    }

    @Test
    public void theErrorReportOfARefusedPasswordLoginCarriesNoPassword() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.js_web_view);
        // A forged cookie sent with a password. The login fails, and its error report is queued
        // for upload.
        LoginJSEvent.getInstance().account_loginSuccess("{\"cookie\":\"forged\",\"password\":\"secret9\"}", "onFail");
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onFail"));

        // the upload alarm comes until the login's error report reaches the analytics server
        String sent = null;
        // Fires the upload alarm up to 100 times, 50 ms apart, until a record containing
        // cookieFromFrontend, the failed login's report, reaches the server. The looper is idled
        // each round so queued work runs.
        for (int i = 0; i < 100 && sent == null; i++) {
            new ReportAlarmReceiver().onReceive(activity, new Intent(activity.getPackageName() + ".REPORT_ALARM"));
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (JsonElement record : server.part(WebPart.class).analytics()) {
                if (record.toString().contains("cookieFromFrontend")) sent = record.toString();
            }
        }
        // The report must carry the cookie value but not the password that came with it.
        assertTrue(String.valueOf(sent), sent != null && sent.contains("forged"));
        assertFalse(sent.contains("secret9"));
    }

    /** The main screen's views stay account observers for the process's life; later tests must not hear them. */
    private static void forgetObservers(View view) {
        // Walks the whole view tree recursively and removes every view that is an AccountObserver
        // from AccountManager3's observers.
        if (view instanceof AccountObserver) AccountManager3.INSTANCE.removeObserver((AccountObserver) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) forgetObservers(((ViewGroup) view).getChildAt(i));
        }
    }

    /** A call the page makes to the pass server itself. */
    private JsonObject post(String path, String form) throws Exception {
        // Sends the form as a URL-encoded POST, as the page's script would, and parses the JSON
        // reply. getInputStream throws on an HTTP error status, which fails the test.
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
        // Up to 250 rounds of 20 ms, about five seconds. The main looper is idled after each sleep
        // so work posted to the main thread runs, and the final assertion fails the test if the
        // condition never held.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
