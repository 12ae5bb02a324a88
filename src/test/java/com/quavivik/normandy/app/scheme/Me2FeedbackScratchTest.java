package com.quavivik.normandy.app.scheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Me2FeedbackScratchTest {
    @Test
    public void feedback() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quavivik://com.quavivik.normandy/feedback"));
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        Intent next = shadowOf(scheme).getNextStartedActivity();
        System.out.println("ME2NEXT " + next + " opens=" + FeedbackAPI.getOpenCount() + " finishing=" + scheme.isFinishing());
        assertEquals(1, FeedbackAPI.getOpenCount());
    }
}
