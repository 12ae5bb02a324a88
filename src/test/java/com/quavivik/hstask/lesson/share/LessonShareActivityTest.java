/*
 * Checks that the share page, loading the task named by its taskid extra, shows the name of the
 * teacher that the stub server lists as the task's creator.
 */
package com.quavivik.hstask.lesson.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.quavivik.hstask.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.TaskPart;

@RunWith(RobolectricTestRunner.class)
public class LessonShareActivityTest {

    @Test
    public void theSharePageShowsTheTeacherOfTheLessonTheServerSent() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t7", "Everyday English").put("creator", Map.of("name", "Ms Li", "imageUrl", ""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonShareActivity.class).putExtra("taskid", "t7");
        LessonShareActivity activity = Robolectric.buildActivity(LessonShareActivity.class, intent).setup().get();
        TextView teacher = (TextView) activity.findViewById(R.id.teacher_name);
        // The teacher name stays empty until the task's reply is shown, so the loop polls for up
        // to 250 rounds of a 20 ms sleep and a main looper idle.
        for (int i = 0; i < 250 && teacher.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Ms Li", teacher.getText().toString());
        server.stop();
    }
}
