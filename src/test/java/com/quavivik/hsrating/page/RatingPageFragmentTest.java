/*
 * The tests check that LessonMenuActivity, opened on its ratings tab for a task, lists the stub
 * server's rating comment, both at first and after the activity is recreated. waitForComment polls
 * up to 250 rounds, each a 20 ms sleep followed by main-looper idling. It stops as soon as a
 * rating_item_comment view exists in the given activity and returns that view, or null if none
 * appears.
 */
package com.quavivik.hsrating.page;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.quavivik.hsrating.R;
import com.quavivik.hstask.lesson.menu.LessonMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.LessonPart;
import stubserver.StubServer;
import stubserver.TaskPart;

@RunWith(RobolectricTestRunner.class)
public class RatingPageFragmentTest {

    @Test
    public void theRatingsTabOfALessonListsItsRatings() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t5", "Travel phrases");
        server.part(LessonPart.class).addRating("t5", 10002, "ben", 5f, "Exactly what I needed");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonMenuActivity.class)
                .putExtra("taskid", "t5").putExtra("action_task_rating", true);
        LessonMenuActivity activity = Robolectric.buildActivity(LessonMenuActivity.class, intent).setup().get();
        assertEquals("Exactly what I needed", waitForComment(activity).getText().toString());
        server.stop();
    }

    @Test
    public void theRatingsTabStillListsItsRatingsAfterTheScreenIsRecreated() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t6", "Travel phrases");
        server.part(LessonPart.class).addRating("t6", 10002, "ben", 5f, "Clear and short");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonMenuActivity.class)
                .putExtra("taskid", "t6").putExtra("action_task_rating", true);
        ActivityController<LessonMenuActivity> controller = Robolectric.buildActivity(LessonMenuActivity.class, intent).setup();
        // The first load is awaited before recreating, so the second wait checks the list that the
        // new activity rebuilds.
        waitForComment(controller.get());

        controller.recreate();

        // After recreate, controller.get() returns the new activity, so the comment is looked up
        // among its own views.
        assertEquals("Clear and short", waitForComment(controller.get()).getText().toString());
        server.stop();
    }

    private static TextView waitForComment(LessonMenuActivity activity) throws Exception {
        TextView comment = null;
        for (int i = 0; i < 250 && comment == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            comment = (TextView) activity.findViewById(R.id.rating_item_comment);
        }
        // There is no assertion here; callers compare the text of the returned view.
        return comment;
    }
}
