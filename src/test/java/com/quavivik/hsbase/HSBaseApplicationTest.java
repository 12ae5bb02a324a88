/*
 * These tests check how HSBaseApplication tracks activities through Robolectric lifecycles. The
 * top activity is the newest one that is not finishing, and resuming an activity after
 * goToBackground makes isForeground true again.
 */
package com.quavivik.hsbase;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class HSBaseApplicationTest {
    @Test
    public void topActivityIsTheNewestOneNotFinishing() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        HSBaseApplication app = HSBaseApplication.getInstance();
        assertSame(second, app.getTopActivity());
        // finish() alone, without driving the lifecycle to destroy, must be enough for
        // getTopActivity to skip the second activity.
        second.finish();
        assertSame(first, app.getTopActivity());
    }

    @Test
    public void returningToAnOpenScreenFromTheBackgroundIsForeground() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        HSBaseApplication app = HSBaseApplication.getInstance();
        screen.pause().stop();
        // goToBackground is called by hand after stop, so a true isForeground below can only come
        // from the restart, start and resume path.
        app.goToBackground();

        screen.restart().start().resume();

        assertTrue(app.isForeground());
    }
}
