/*
 * Tests more of the HJApp bridge of JSWebViewActivity: messages, key-value storage, network
 * requests, file uploads, how the token-refresh method is exposed, and sharing to QQ. openPage
 * builds the activity and keeps its controller in page, and tearDown destroys it after each test.
 * Every test therefore calls openPage, directly or through uploadNote. Answers arrive as
 * javascript: URLs on the shadow web view and are polled with waitForCall wherever a server is
 * involved.
 */
package com.quavivik.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import app.core.JsHandler;
import app.core.MessageCenter;
import stubserver.StubServer;
import stubserver.WebPart;

@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

    /**
     * Controller of the last opened page; only openPage sets it.
     */
    private ActivityController<JSWebViewActivity> page;

    @After
    public void tearDown() {
        // a page left open keeps listening to logins and sessions of later tests
        page.pause().stop().destroy();
    }

    /** The page uploads a twelve-byte note.txt to the server's path; returns the callback the page got. */
    private String uploadNote(StubServer server, String path) throws Exception {
        // The content is twelve UTF-8 bytes, so a successful reply is expected to give the name
        // note.txt and the size 12.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        java.nio.file.Files.write(file.toPath(), "twelve bytes".getBytes("UTF-8"));
        ShadowWebView web = shadowOf(openPage().getWebView());

        ((JsHandler) web.getJavascriptInterface("HJApp")).network_upload("up", "{\"host\":\"" + server.getUrl()
                + "\",\"path\":\"" + path + "\",\"file\":\"" + file.getAbsolutePath()
                + "\",\"success\":\"onUploaded\",\"failure\":\"onFailed\"}");
        return waitForCall(web, "javascript:onUploaded", "javascript:onFailed");
    }

    /** Waits until the page's last call starts with one of the prefixes, and returns it. */
    private static String waitForCall(ShadowWebView web, String... prefixes) throws InterruptedException {
        // Up to 250 rounds of 20 ms; after that the last URL is returned anyway, so the caller's
        // assertion shows what the page actually got.
        for (int i = 0; i < 250; i++) {
            for (String prefix : prefixes) {
                if (String.valueOf(web.getLastLoadedUrl()).startsWith(prefix)) return web.getLastLoadedUrl();
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return web.getLastLoadedUrl();
    }

    private JSWebViewActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSWebViewActivity.class)
                .putExtra(JSWebViewActivity.JS_WEB_VIEW_URL, "file:///android_asset/web/index.html")
                .putExtra(JSWebViewActivity.JS_WEB_VIEW_IS_SKIP_ACCOUNT_LOGIN, true);
        page = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup();
        return page.get();
    }

    @Test
    public void thePageAddsAMessageThatTheMessageCenterThenLists() {
        JSWebViewActivity activity = openPage();
        ShadowWebView web = shadowOf(activity.getWebView());

        ((JsHandler) web.getJavascriptInterface("HJApp")).service_addMessage("onAdded",
                "{\"userId\":7,\"title\":\"Spring course\",\"content\":\"Starts Monday\"}");
        ShadowLooper.idleMainLooper();

        String called = web.getLastLoadedUrl();
        assertTrue(called, called.startsWith("javascript:onAdded(") && called.contains("\\\"status\\\":0"));
        // The message is stored under userId 7, and getValidMessages(7) must list it first.
        assertEquals("Spring course", MessageCenter.getInstance(activity).getValidMessages(7).get(0).getTitle());
    }

    @Test
    public void thePageStoresAValueAndReadsItBack() {
        ShadowWebView web = shadowOf(openPage().getWebView());
        JsHandler bridge = (JsHandler) web.getJavascriptInterface("HJApp");

        bridge.storage_set("onSet", "{\"key\":\"level\",\"value\":\"B2\"}");
        ShadowLooper.idleMainLooper();
        // Set and get are separate calls, each drained before the next; the get's callback is the
        // last loaded URL and must carry the stored value.
        bridge.storage_get("onGet", "{\"key\":\"level\"}");
        ShadowLooper.idleMainLooper();

        String called = web.getLastLoadedUrl();
        assertTrue(called, called.startsWith("javascript:onGet(") && called.contains("B2"));
    }

    @Test
    public void thePagesNetworkRequestGetsTheServersAnswer() throws Exception {
        StubServer server = StubServer.startForApp();
        try {
            // Ad 5 is seeded so the page's request has an answer to carry.
            server.part(WebPart.class).addAd(5, "Spring offer", "https://img.example/5.png", "https://ads.example/5");
            ShadowWebView web = shadowOf(openPage().getWebView());

            ((JsHandler) web.getJavascriptInterface("HJApp")).network_request("req", "{\"host\":\"" + server.getUrl()
                    + "\",\"path\":\"/v2/appadvert/320/50\",\"method\":\"get\",\"params\":{\"adIDs\":\"5\"},"
                    + "\"success\":\"onAnswer\",\"failure\":\"onFail\"}");
            String called = waitForCall(web, "javascript:onAnswer");
            assertTrue(called, called.startsWith("javascript:onAnswer(") && called.contains("Spring offer"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void thePageUploadsAFileThatTheServerReceives() throws Exception {
        StubServer server = StubServer.startForApp();
        try {
            String called = uploadNote(server, "/web/upload");
            assertTrue(called, called.contains("note.txt") && called.contains("12"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUploadThatTheServerRefusesReachesThePagesFailureCallback() throws Exception {
        StubServer server = StubServer.startForApp();
        try {
            // The server has no handler at /web/elsewhere, and its "no such path" reply must reach
            // onFailed.
            String called = uploadNote(server, "/web/elsewhere");
            assertTrue(called, called.startsWith("javascript:onFailed(") && called.contains("no such path"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void thePageCanCallTheTokenRefresh() throws Exception {
        Object bridge = shadowOf(openPage().getWebView()).getJavascriptInterface("HJApp");
        // the web view exposes to the page only the methods marked as its interface
        assertTrue(bridge.getClass().getMethod("service_refreshToken", String.class, String.class)
                .isAnnotationPresent(android.webkit.JavascriptInterface.class));
    }

    @Test
    public void sharingToQqWithoutItsAppTellsThePage() {
        ShadowWebView web = shadowOf(openPage().getWebView());

        ((JsHandler) web.getJavascriptInterface("HJApp")).service_share("onShared",
                "{\"platform\":\"QQ\",\"title\":\"A page\",\"link\":\"https://share.example/p/2\"}");
        ShadowLooper.idleMainLooper();

        String called = web.getLastLoadedUrl();
        // With no QQ app installed, the share answers the page with status -1 and the platform
        // name.
        assertTrue(called, called.startsWith("javascript:onShared(") && called.contains("\\\"status\\\":-1")
                && called.contains("QQ"));
    }
}
