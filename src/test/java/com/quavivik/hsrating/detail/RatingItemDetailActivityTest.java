/*
 * The test opens RatingItemDetailActivity for a rating the stub server holds, identified by the
 * task id and creator id extras. The comment and star value the page loads must match the stored
 * rating.
 */
package com.quavivik.hsrating.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavivik.hsrating.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.LessonPart;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RatingItemDetailActivityTest {

    @Test
    public void theRatingOfTheLinkShowsItsStarsAndText() throws Exception {
        StubServer server = StubServer.startForApp();
        // The rating's creator id 10001 is passed below as the string extra "10001", so the page
        // finds this rating by task and creator.
        server.part(LessonPart.class).addRating("t7", 10001, "amy", 4.5f, "Clear and short lessons");
        // The extras the "ratingDetail" link carries (taskid, creatorid).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RatingItemDetailActivity.class)
                .putExtra("taskid", "t7").putExtra("creatorid", "10001");
        RatingItemDetailActivity activity = Robolectric.buildActivity(RatingItemDetailActivity.class, intent).setup().get();
        TextView comment = (TextView) activity.findViewById(R.id.rating_detail_comment);
        // The comment stays empty until loading ends, so its length is polled for up to 250 rounds
        // of 20 ms.
        for (int i = 0; i < 250 && comment.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Clear and short lessons", comment.getText().toString());
        // 0.01 is the float tolerance for the 4.5 star value.
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.rating_detail_star)).getRating(), 0.01f);
        server.stop();
    }
}
