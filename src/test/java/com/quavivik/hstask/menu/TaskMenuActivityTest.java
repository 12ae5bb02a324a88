package com.quavivik.hstask.menu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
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

import app.core.AppContext;
import app.core.JSONHammer;
import app.core.JsonParserImpl;
import stubserver.LessonPart;
import stubserver.StubServer;
import stubserver.TaskPart;

@RunWith(RobolectricTestRunner.class)
public class TaskMenuActivityTest {

    @Test
    public void theTaskMenuShowsTheTaskAndTheSubtasksOfItsSections() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t7", "Travel English").put("template", "standard_task");
        server.part(LessonPart.class).addSection("t7", "s1", "At the airport",
                List.of(Map.of("id", "st1", "title", "Checking in")));
        AppContext.getInstance().init(RuntimeEnvironment.getApplication(), "1.0", "test");
        JSONHammer.instance.inject(new JsonParserImpl());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskMenuActivity.class).putExtra("taskid", "t7");
        TaskMenuActivity activity = Robolectric.buildActivity(TaskMenuActivity.class, intent).setup().get();
        ExpandableListView list = activity.mExpandableListView;
        for (int i = 0; i < 250 && list.getExpandableListAdapter().getGroupCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Travel English", ((TextView) activity.findViewById(R.id.task_menu_header_unsub_title)).getText().toString());
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("Checking in", ((TextView) child.findViewById(R.id.task_menu_title_text_view)).getText().toString());
        server.stop();
    }
}
