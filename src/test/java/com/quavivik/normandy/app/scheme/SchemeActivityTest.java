/*
 * Feeds web links through SchemeActivity and follows the intents it starts: first the browser
 * activity for the target page, then the main screen. Each browser is built from the very intent
 * that was started, and the looper is idled so its page load runs. find() then digs the WebView
 * out of the view tree so its last loaded URL can be compared. The two shorter tests share one
 * helper that varies only the end of the query string.
 */
package com.quavivik.normandy.app.scheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.normandy.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    @Test
    public void theWebLinkOpensItsPageInTheBrowserOverTheMainScreen() throws Exception {
        StubServer server = StubServer.startForApp();
        String page = server.getUrl() + "/web/page.html";
        // The page URL is percent-encoded so its own ':' and '/' stay inside the url parameter
        // instead of breaking up the link's query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quavivik://com.quavivik.normandy/web?url=" + Uri.encode(page)));
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();

        // Started activities are queued in order, browser first and main screen second, so these
        // two getNextStartedActivity calls must stay in this order.
        Intent web = shadowOf(scheme).getNextStartedActivity();
        assertEquals(JSWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(scheme).getNextStartedActivity().getComponent().getClassName());
        JSWebViewActivity browser = Robolectric.buildActivity(JSWebViewActivity.class, web).setup().get();
        ShadowLooper.idleMainLooper();
        WebView view = find(browser.getWindow().getDecorView());
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        server.stop();
    }

    @Test
    public void aWebLinkWithAnExtraParameterStillLoadsItsPage() throws Exception {
        assertWebLinkLoadsItsPage("&hj_activity_info=spring");
    }

    @Test
    public void aWebLinkWithAnEmptyParameterStillLoadsItsPage() throws Exception {
        assertWebLinkLoadsItsPage("&&from=push");
    }

    /** A web link whose query ends with the given text still opens its target page in the browser. */
    private static void assertWebLinkLoadsItsPage(String queryTail) throws Exception {
        StubServer server = StubServer.startForApp();
        try {
            String page = server.getUrl() + "/web/page.html";
            // This link names the page with target_url. The tail is appended unencoded, so its '&'
            // begins new parameters, and '&&' puts an empty one in between.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quavivik://com.quavivik.normandy/web?target_url="
                    + Uri.encode(page) + queryTail));
            SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
            Intent web = shadowOf(scheme).getNextStartedActivity();
            JSWebViewActivity browser = Robolectric.buildActivity(JSWebViewActivity.class, web).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals(page, shadowOf(find(browser.getWindow().getDecorView())).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first search that returns the first WebView it meets, or null when the tree holds
     * none.
     */
    private static WebView find(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
