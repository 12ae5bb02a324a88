/*
 * Exercises JSWebViewActivity and its JavaScript bridge. Most tests open a page, take the object
 * the page sees as HJApp from the shadow web view and call a bridge method with a callback name
 * and a JSON argument. They then read the answer from the shadow's last loaded URL, which is the
 * javascript: call back into the page. Other tests cover WeChat sharing through DummyActivity,
 * logins through LoginActivity and the stub server, the expired-session redirect, AudioPlayer with
 * overlapping and failing tracks, and HJWebViewActivity's debug panel. Tests that change the login
 * state log out in finally blocks.
 */
package com.quavivik.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.app.LoginActivity;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.browser.view.HJWebViewActivity;
import com.quavivik.share.DummyActivity;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AccountManager2;
import app.core.Alias;
import app.core.AudioPlayer;
import app.core.CallbackRegistry;
import app.core.JsHandler;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JSWebViewActivityTest {

    @Test
    public void pageOpensAndItsCallReachesTheHandlerWhoseAnswerComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        String page = "file:///android_asset/web/index.html";
        Intent intent = new Intent(app, JSWebViewActivity.class)
                .putExtra(JSWebViewActivity.JS_WEB_VIEW_URL, page)
                .putExtra(JSWebViewActivity.JS_WEB_VIEW_IS_SKIP_ACCOUNT_LOGIN, true);
        JSWebViewActivity activity = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.getWebView());
        // The activity loads the address from the extra as it is.
        assertEquals(page, web.getLastLoadedUrl());

        JsHandler bridge = (JsHandler) web.getJavascriptInterface("HJApp");
        // Called from the test thread as the page would call it; the JSON names the app's own
        // package, which is installed.
        bridge.service_isAppExist("onExist", "{\"packageName\":\"" + app.getPackageName() + "\"}");
        // The answer is posted to the main looper, so it only appears once the looper runs.
        ShadowLooper.idleMainLooper();

        String answer = web.getLastLoadedUrl();
        // The callback's argument is JSON passed inside a string, hence the backslash-escaped
        // quotes around exist.
        assertTrue(answer, answer.startsWith("javascript:onExist(") && answer.contains("\\\"exist\\\":true"));
    }

    @Test
    public void thePageSharesToWeChatFriendsAndHearsWeChatsAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, JSWebViewActivity.class)
                .putExtra(JSWebViewActivity.JS_WEB_VIEW_URL, "file:///android_asset/web/index.html")
                .putExtra(JSWebViewActivity.JS_WEB_VIEW_IS_SKIP_ACCOUNT_LOGIN, true);
        JSWebViewActivity activity = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.getWebView());
        // Only a request sent after this count is taken as the share.
        int before = WXAPIFactory.sentRequests().size();

        ((JsHandler) web.getJavascriptInterface("HJApp")).service_share("onShared",
                "{\"platform\":\"WXFriends\",\"title\":\"A page\",\"link\":\"https://share.example/p/1\"}");
        ShadowLooper.idleMainLooper();
        // Sharing starts a DummyActivity, and building it from that intent is what sends the
        // request to WeChat.
        Robolectric.buildActivity(DummyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        for (int i = 0; i < 250 && WXAPIFactory.sentRequests().size() == before; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        List<?> sent = WXAPIFactory.sentRequests();
        // The newest request must carry the page's title.
        assertEquals("A page", ((SendMessageToWX.Req) sent.get(sent.size() - 1)).message.title);

        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = 0;
        // WeChat's success reply, errCode 0, delivered through the entry activity; the page must
        // then get status 0 with the platform name.
        Robolectric.buildActivity(BaseWXEntryActivity.class).create().get().onResp(answer);
        ShadowLooper.idleMainLooper();
        String called = web.getLastLoadedUrl();
        assertTrue(called, called.startsWith("javascript:onShared(") && called.contains("\\\"status\\\":0")
                && called.contains("WXFriends"));
    }

    @Test
    public void thePageAsksForALoginAndGetsTheTokenOfTheUserWhoLoggedIn() throws Exception {
        StubServer server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        try {
            // Starting logged out makes service_login open LoginActivity.
            AccountManager2.getInstance().logout(app);
            Intent intent = new Intent(app, JSWebViewActivity.class)
                    .putExtra(JSWebViewActivity.JS_WEB_VIEW_URL, "file:///android_asset/web/index.html");
            ShadowWebView web = shadowOf(Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get().getWebView());

            ((JsHandler) web.getJavascriptInterface("HJApp")).service_login("onLogin", "{}");
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(LoginActivity.class, next).setup();
            // What the login page does: the pass server logs the user in, the page hands the app its cookie
            HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/pass/register").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write("user_name=pia&password=pw3".getBytes("UTF-8"));
            }
            String token = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), "UTF-8"))
                    .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
            // The token is handed over as the cookie in JSON; the page's callback must then carry
            // the access token AccountManager2 holds, that of the user who just logged in.
            LoginJSEvent.getInstance().account_loginSuccess("{\"cookie\":\"" + token + "\"}", "onPass");
            // String.valueOf turns a null last URL into text, so startsWith works before any load.
            for (int i = 0; i < 250 && !String.valueOf(web.getLastLoadedUrl()).startsWith("javascript:onLogin"); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            String called = web.getLastLoadedUrl();
            assertTrue(called, called.startsWith("javascript:onLogin(") && called.contains("\\\"status\\\":0"));
            assertTrue(called, called.contains(AccountManager2.getInstance().getAccessToken()));
        } finally {
            AccountManager2.getInstance().logout(app);
            server.stop();
        }
    }

    @Test
    public void anExpiredSessionOpensTheLoginPageAndTheReturnPageReloadsAfterTheLogin() throws Exception {
        StubServer server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        try {
            AccountManager2.getInstance().logout(app);
            Intent intent = new Intent(app, JSWebViewActivity.class).putExtra(JSWebViewActivity.JS_WEB_VIEW_URL, "asset://web/index.html");
            WebView view = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get().getWebView();
            ShadowWebView web = shadowOf(view);
            // Read back from the web view, since the loaded form of the address is what the later
            // reload is compared with.
            String page = web.getLastLoadedUrl();
            String returnUrl = "http://m.portal.example/course/7";

            // The client must claim the expired-session address by returning true and open
            // LoginActivity instead; returnurl names the page to come back to.
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view,
                    "http://pass.portal.example/m/expired.aspx?returnurl=" + returnUrl));
            ShadowLooper.idleMainLooper();
            assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/pass/register").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write("user_name=ray&password=pw4".getBytes("UTF-8"));
            }
            String token = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), "UTF-8"))
                    .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
            c = (HttpURLConnection) new URL(server.getUrl() + "/pass/user").openConnection();
            c.setRequestProperty("Access-Token", token);
            // Logs in without a login screen: the user record is fetched with the token, decoded
            // into UserInfoResult with the Alias naming strategy and passed to loginQuavivik.
            AccountManager2.getInstance().loginQuavivik(app, new GsonBuilder().setFieldNamingStrategy(Alias.NAMING).create()
                    .fromJson(new String(c.getInputStream().readAllBytes(), "UTF-8"), UserInfoResult.class).getUserInfo());
            // Right after loginQuavivik returns, the web view is already loading the return
            // address with the token in an access_token header.
            assertEquals(returnUrl, web.getLastLoadedUrl());
            assertEquals(token, web.getLastAdditionalHttpHeaders().get("access_token"));
            // the page's own address reloads with the login cookie when the server's answer comes
            for (int i = 0; i < 750 && !page.equals(web.getLastLoadedUrl()); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // Up to 750 rounds of 20 ms, about fifteen seconds, are allowed for this reload.
            assertEquals(page, web.getLastLoadedUrl());
        } finally {
            AccountManager2.getInstance().logout(app);
            server.stop();
        }
    }

    @Test
    public void aTrackPlayedWhileAnEarlierOneDownloadsKeepsPlayingWhenThatDownloadEnds() throws Exception {
        StubServer server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        // Every media source reports a 3000 ms track with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent intent = new Intent(app, JSWebViewActivity.class)
                .putExtra(JSWebViewActivity.JS_WEB_VIEW_URL, "file:///android_asset/web/index.html")
                .putExtra(JSWebViewActivity.JS_WEB_VIEW_IS_SKIP_ACCOUNT_LOGIN, true);
        AudioPlayer player = AudioPlayer.getInstance(Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get());
        try {
            String first = server.getUrl() + "/daily/audio/first.mp3";
            File firstFile = new File(AudioPlayer.getCachePath(first));
            // Deleting the cached copy makes play download the first track; its length growing
            // above zero marks the end of that download.
            firstFile.delete();
            File second = new File(app.getCacheDir(), "second.mp3");
            second.createNewFile();
            // A one-element array lets the lambda set a flag the test can read.
            boolean[] firstStarted = {false};

            // The first track is requested from the server, then a local second file is played at
            // once; the second must take over and stay playing.
            player.play(first, mp -> firstStarted[0] = true, null, null);
            player.playFile(second, null, null, null);
            ShadowLooper.idleMainLooper();
            assertTrue(player.isPlayingPath(second.getAbsolutePath()));
            // the first track's download ends while the second plays
            for (int i = 0; i < 250 && firstFile.length() == 0; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // After the download ends, a further half second of about 25 rounds gives the first
            // track time to start if it were going to; it must not.
            for (int i = 0; i < 25 && !firstStarted[0]; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(firstFile.length() > 0);
            assertFalse(firstStarted[0]);
            assertTrue(player.isPlayingPath(second.getAbsolutePath()));
        } finally {
            player.stop();
            server.stop();
        }
    }

    @Test
    public void aTrackThatFailsToPlayIsReportedAsFailedAndNotAsFinished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(3000, 0);
        // A MEDIA_ERROR_UNKNOWN is scheduled 100 ms into the track.
        broken.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> broken);
        File track = new File(app.getCacheDir(), "broken.mp3");
        track.createNewFile();
        int[] errors = {0};
        boolean[] finished = {false};
        AudioPlayer player = AudioPlayer.getInstance(app);
        try {
            // The third argument listens for completion and the fourth for errors; the test
            // requires exactly one error and no completion.
            player.playFile(track, null, mp -> finished[0] = true, new AudioPlayer.ErrorCallback() {
                @Override
                public void onError2(int phase, int errorCode) {
                    errors[0]++;
                }
            });
            for (int i = 0; i < 25 && errors[0] == 0; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the error comes 100 ms into the track
            }
            assertEquals(1, errors[0]);
            assertFalse(finished[0]);
        } finally {
            player.stop();
        }
    }

    @Test
    public void aClosedPagesDebugPanelNoLongerTakesThePageLogs() {
        Application app = RuntimeEnvironment.getApplication();
        // start builds the intent and starts HJWebViewActivity, which Robolectric only records, so
        // the page is built from that intent.
        HJWebViewActivity.start(app, "file:///android_asset/web/index.html", null);
        ActivityController<HJWebViewActivity> page = Robolectric.buildActivity(HJWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertNotNull(page.get().findViewById(R.id.web_view_debug_panel));
        page.pause().stop().destroy();
        // Destroying the page must clear the log listener its debug panel registered in
        // CallbackRegistry.
        assertNull(CallbackRegistry.getInstance().getLogListener());
    }
}
