package com.quavivik.hsbase;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        second.finish();
        assertSame(first, app.getTopActivity());
    }
}
