/*
 * Checks the splash ad end to end against the stub server, and checks that a splash view styled
 * from XML keeps its timer's colours. The ad test seeds one ad whose image is a local PNG and
 * starts SplashActivity once so the ad is fetched. It waits until AdsActionHelper can parse the
 * ad, then starts a second SplashActivity, taps its layout and looks for the web page that opens.
 * Its waitFor sleeps real time and also moves the main looper's clock forward, because results
 * arrive after a delay.
 */
package com.quavivik.ads.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ads.R;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.normandy.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AdsActionHelper;
import stubserver.StubServer;
import stubserver.WebPart;

/** The splash ad: what the ad server gives at one start shows at the next, and a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SplashViewTest {

    @Test
    public void theAdFetchedAtOneStartShowsAtTheNextAndATapOpensItsPage() throws Exception {
        StubServer server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        // A 4x4 PNG in the app's files directory gives the ad a loadable image through a file URI,
        // with no network.
        File image = new File(app.getFilesDir(), "spring.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, Object> item = server.part(WebPart.class).addAd(101, "Spring", Uri.fromFile(image).toString(), "https://ads.example/spring");
        // The map returned by addAd is changed in place; the start and end times bracket any run
        // date, so the ad counts as current.
        item.put("action_type", 1);
        item.put("start_time", "2000-01-01 00:00");
        item.put("end_time", "2999-01-01 00:00");

        // The first start only fetches and stores the ad; its activity is not kept.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> AdsActionHelper.getInstance().parseEntity("101") != null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View ad = splash.findViewById(R.id.splash_layout);
        // A click listener on the layout is taken as the sign that the ad is shown and ready to
        // tap.
        waitFor(ad::hasOnClickListeners);
        ad.performClick();

        String opened = "";
        // Drains every started intent and keeps the URL of the last one aimed at
        // JSWebViewActivity; startsWith allows extra parameters appended to the ad's link.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (JSWebViewActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next.getStringExtra(JSWebViewActivity.JS_WEB_VIEW_URL);
            }
        }
        assertTrue(opened, opened.startsWith("https://ads.example/spring"));
        server.stop();
    }

    @Test
    public void aBackgroundColourSetInXmlLeavesTheTimerItsOwnColours() {
        SplashView view = new SplashView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.splashDefaultBgColor, "#FF000000").build());
        TextView timer = view.findViewById(R.id.splash_timerview);
        assertEquals(Color.WHITE, timer.getCurrentTextColor());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            // the image loader hands over its results after a short delay of the app's clock
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
