/*
 * Checks that a small bulb ad served by the stub server opens its deep link as a VIEW intent when
 * its layout is tapped.
 */
package com.quavivik.ads.module.bulb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.ads.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.WebPart;

@RunWith(RobolectricTestRunner.class)
public class SmallBulbViewTest {

    @Test
    public void tappingTheServedAdOpensItsDeepLink() throws Exception {
        StubServer server = StubServer.startForApp();
        String link = "quavivik://com.quavivik.normandy/web?url=gift";
        // Ad 9 is served with action_type 3 and the deep link as its target; the test expects that
        // pair to become a VIEW intent carrying exactly the link.
        server.part(WebPart.class).addAd(9, "Gift", "", link).put("action_type", 3);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmallBulbView bulb = new SmallBulbView(activity, null);
        bulb.loadAds("9", activity);
        // Loading is asynchronous, so this waits up to about 5 seconds until the bulb layout has a
        // click listener, taken as the sign the ad was bound.
        for (int i = 0; i < 250 && !bulb.findViewById(R.id.small_bulb_layout).hasOnClickListeners(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // The click fires even if the wait ran out; in that case no intent is started and the null
        // check fails the test.
        bulb.findViewById(R.id.small_bulb_layout).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        server.stop();
    }
}
