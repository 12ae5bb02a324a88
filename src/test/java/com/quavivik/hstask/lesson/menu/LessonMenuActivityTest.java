/*
 * Checks the lesson menu page against a StubServer that each test seeds with tasks, sections or
 * ratings. The page is built either from an intent carrying a task id or, through openLink, from
 * the intent that SchemeActivity produces for a "taskmenu" link. The page loads asynchronously, so
 * each test polls up to 250 times before it asserts, sleeping 20 ms and running the main looper's
 * pending work between checks.
 */
package com.quavivik.hstask.lesson.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavivik.hssubtask.news.NewsDetailActivity;
import com.quavivik.hstask.R;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.SwipeRefreshTouchExpandableListView;
import com.quavivik.hsview.loading.LoadingView;
import com.quavivik.normandy.app.scheme.SchemeActivity;

import java.util.ArrayList;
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
        // Built directly with the taskid extra, without going through the link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonMenuActivity.class).putExtra("taskid", "t9");
        LessonMenuActivity activity = Robolectric.buildActivity(LessonMenuActivity.class, intent).setup().get();
        TextView section = null;
        // Loops until the section row has been inflated; the title bar and section texts are read
        // only once it exists.
        for (int i = 0; i < 250 && section == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            section = (TextView) activity.findViewById(R.id.lesson_menu_section_title);
        }
        assertEquals("Business English", ((TextView) activity.findViewById(R.id.normal_bar_title)).getText().toString());
        assertEquals("Meetings", section.getText().toString());
        server.stop();
    }

    @Test
    public void aSubtaskTappedInTheContentsOpensInItsLesson() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t5", "Daily news");
        // The child's "type" map names the news template, so tapping it is expected to open the
        // news page.
        server.part(LessonPart.class).addSection("t5", "s1", "Monday",
                List.of(Map.of("id", "n1", "title", "Brave news", "type", Map.of("template", "news"))));
        LessonMenuActivity activity = openLink("taskmenu?taskid=t5");
        ExpandableListView list = ((SwipeRefreshTouchExpandableListView) activity.findViewById(R.id.lesson_menu_listView)).getRefreshableView();
        // The group count stays 0 until the sections arrive from the server.
        for (int i = 0; i < 250 && list.getExpandableListAdapter().getGroupCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The view for group 0, child 0 is asked of the adapter with no view to reuse, so the
        // click listener the adapter sets is exercised without the list laying out rows.
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        child.performClick();
        // The click must start NewsDetailActivity with the lesson's task id, t5, as its taskid
        // extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t5", opened.getStringExtra("taskid"));
        server.stop();
    }

    @Test
    public void anUnknownLessonShowsTheErrorPage() throws Exception {
        StubServer server = StubServer.startForApp();
        // No task "nope" is seeded, so the load must end in the error status.
        LessonMenuActivity activity = openLink("taskmenu?taskid=nope");
        LoadingView loading = (LoadingView) activity.findViewById(R.id.lesson_menu_request_view);
        for (int i = 0; i < 250 && loading.getStatus() != LoadingStatus.STATUS_ERROR; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(LoadingStatus.STATUS_ERROR, loading.getStatus());
        server.stop();
    }

    @Test
    public void theRatingsHeaderShowsTheAverageAndCountOfTheRatingsHeld() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t4", "Grammar");
        // Ratings of 4 and 5 give an average of (4 + 5) / 2 = 4.5 over 2 ratings, the two texts
        // asserted below.
        server.part(LessonPart.class).addRating("t4", 1, "ann", 4f, "Good");
        server.part(LessonPart.class).addRating("t4", 2, "bob", 5f, "Great");
        LessonMenuActivity activity = openLink("taskmenu?taskid=t4");
        // The header view may not exist yet, so the loop checks for its absence as well as its
        // text before sleeping again.
        for (int i = 0; i < 250 && (activity.findViewById(R.id.rating_header_total) == null
                || !"2 ratings".equals(((TextView) activity.findViewById(R.id.rating_header_total)).getText().toString())); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("2 ratings", ((TextView) activity.findViewById(R.id.rating_header_total)).getText().toString());
        assertEquals("4.5", ((TextView) activity.findViewById(R.id.rating_header_score)).getText().toString());
        server.stop();
    }

    @Test
    public void aListenerSetOnTheHeaderHearsItsClick() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t3", "Travel English");
        View header = openLink("taskmenu?taskid=t3").findViewById(R.id.lesson_menu_header);
        List<View> clicked = new ArrayList<>();
        // The test's own listener is set on the header; one click must reach it exactly once, with
        // the header as its argument.
        header.setOnClickListener(clicked::add);
        header.performClick();
        assertEquals(List.of(header), clicked);
        server.stop();
    }

    /**
     * Fails early if the link does not route to LessonMenuActivity, then builds the page from the
     * routed intent.
     */
    private static LessonMenuActivity openLink(String path) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quavivik://com.quavivik.normandy/" + path));
        Intent intent = shadowOf(Robolectric.buildActivity(SchemeActivity.class, link).setup().get()).getNextStartedActivity();
        assertEquals(LessonMenuActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LessonMenuActivity.class, intent).setup().get();
    }
}
