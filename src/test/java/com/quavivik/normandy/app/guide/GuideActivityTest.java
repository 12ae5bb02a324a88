package com.quavivik.normandy.app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.quavivik.normandy.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Skipping the first-run guide opens the main screen, and the home tab (which reads the flag) shows it no more. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void skipOpensTheMainScreenAndTheGuideIsNotShownAgain() throws Exception {
        StubServer server = StubServer.startForApp();
        org.robolectric.android.controller.ActivityController<GuideActivity> page = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = page.get();
        guide.onClickSkip(guide.getWindow().getDecorView());
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // the store that the home tab reads through LegacyPreferences (RemotePreferences)
        assertFalse(guide.getSharedPreferences("remote_preferences", 0).getBoolean("key_guide_need_show", true));
        page.pause().stop().destroy();
        server.stop();
    }
}
