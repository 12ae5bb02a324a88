package com.quavivik.hstask.lesson.menu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.quavivik.hstask.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.LessonPart;
import stubserver.StubServer;
import stubserver.TaskPart;

@RunWith(RobolectricTestRunner.class)
public class LessonMenuActivityTest {

    @Test
    public void theLessonPageShowsTheLessonAndItsSections() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t9", "Business English");
        server.part(LessonPart.class).addSection("t9", "s1", "Meetings",
                List.of(Map.of("id", "st1", "title", "Opening a meeting")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonMenuActivity.class).putExtra("taskid", "t9");
        LessonMenuActivity activity = Robolectric.buildActivity(LessonMenuActivity.class, intent).setup().get();
        TextView section = null;
        for (int i = 0; i < 250 && section == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            section = (TextView) activity.findViewById(R.id.lesson_menu_section_title);
        }
        assertEquals("Business English", ((TextView) activity.findViewById(R.id.normal_bar_title)).getText().toString());
        assertEquals("Meetings", section.getText().toString());
        server.stop();
    }
}
