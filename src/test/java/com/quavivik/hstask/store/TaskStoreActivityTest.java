/*
 * Checks the lesson store list against a stub server in two ways: once through the app's link
 * handler with a sort-by-new link, and once opened directly with language and level extras. Each
 * test seeds lessons, builds the store screen and polls the main looper until the paged list holds
 * enough rows. It then reads the list's data. The link test captures the intent SchemeActivity
 * starts for the link and replays it into a fresh TaskStoreActivity.
 */
package com.quavivik.hstask.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.TaskPart;

@RunWith(RobolectricTestRunner.class)
public class TaskStoreActivityTest {

    @Test
    public void theStoreLinkSortedByNewListsTheLastAddedLessonFirst() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t1", "Daily words");
        server.part(TaskPart.class).addTask("t2", "Debates");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quavivik://com.quavivik.normandy/cardstore?lang=en&sort=new"));
        // Robolectric does not launch the next activity by itself; the shadow only records the
        // intent SchemeActivity started, and the next line builds the store from it.
        Intent intent = shadowOf(Robolectric.buildActivity(SchemeActivity.class, link).setup().get()).getNextStartedActivity();
        TaskStoreActivity activity = Robolectric.buildActivity(TaskStoreActivity.class, intent).setup().get();
        SwipeRefreshPageListView<?> list = null;
        // Waits for two rows so both seeded lessons are present. With sort=new, t2, seeded after
        // t1, is expected first, hence "Debates" at index 0.
        for (int i = 0; i < 250 && (list == null || list.getDataCount() < 2); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list = (SwipeRefreshPageListView<?>) activity.findViewById(R.id.card_store_listview);
        }
        assertEquals("Debates", ((Task) list.getDataList().get(0)).getTitle());
        server.stop();
    }

    @Test
    public void theStoreListsTheLessonsOfTheLevelChosen() throws Exception {
        StubServer server = StubServer.startForApp();
        // The object addTask returns takes a level entry, so t1 is level 1 and t2 level 2. With
        // tagLevel 2, exactly one row is expected.
        server.part(TaskPart.class).addTask("t1", "Daily words").put("level", "1");
        server.part(TaskPart.class).addTask("t2", "Debates").put("level", "2");
        // Opened as a link to the store with level 2 chosen.
        TaskStoreActivity activity = Robolectric.buildActivity(TaskStoreActivity.class,
                new android.content.Intent().putExtra("lang", "en").putExtra("tagLevel", "2")).setup().get();
        SwipeRefreshPageListView<?> list = null;
        // Stops as soon as any row is present, then asserts the count is exactly 1, the single
        // lesson at level 2.
        for (int i = 0; i < 250 && (list == null || list.getDataCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list = (SwipeRefreshPageListView<?>) activity.findViewById(R.id.card_store_listview);
        }
        assertEquals(1, list.getDataCount());
        server.stop();
    }
}
