/*
 * Follows one commented subtask from its comment list into its reply thread. The test signs out
 * any earlier user and provides the player binding. It then registers a user and, with that token,
 * posts one comment and four replies to it over raw HTTP. Next it builds the comment page, waits
 * until the third reply shows, and clicks the "All 4 replies" link. Finally it builds the thread
 * page from the intent that click started and waits for five groups and the fourth reply.
 */
package com.quavivik.hstaskcomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import app.core.AccountManager2;
import stubserver.StubServer;

/** A subtask comment with replies: the comment list shows its first replies, and "all replies" opens the whole thread. */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailGradeCommentsActivityTest {

    @Test
    public void theRepliesShowUnderTheCommentAndInItsThread() throws Exception {
        StubServer server = StubServer.startForApp();
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication()); // an earlier test's user
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
        String token = data(post(server, "/pass/register", "user_name=ann&password=pw7", null)).get("access_token").getAsString();
        String comments = "/api/v1/tasks/t1/subtasks/st1/comments";
        // The new comment's ID, read from the answer's data object, becomes the commentId that
        // ties each reply to it.
        String id = data(post(server, comments, "contents=Great talk", token)).get("ID").getAsString();
        // Replies 1 to 4 go to the same comment. The list page is then awaited until Reply 3
        // shows, and its link text names all four.
        for (int i = 1; i <= 4; i++) {
            post(server, comments, "contents=Reply " + i + "&commentId=" + id, token);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskCommentActivity.class)
                .putExtra("task_comment_task_id", "t1").putExtra("task_comment_sub_task_id", "st1");
        TaskCommentActivity list = Robolectric.buildActivity(TaskCommentActivity.class, intent).setup().get();
        // find searches the whole window by text prefix; "ann: Reply 3" is the user name, a colon
        // and the reply as the list page renders it.
        waitFor(() -> find(list.getWindow().getDecorView(), "ann: Reply 3") != null);
        TextView more = (TextView) find(list.getWindow().getDecorView(), "All 4 replies");
        assertNotNull(more);
        more.performClick();

        // The click only records the started intent, so its target is checked to be
        // TaskDetailGradeCommentsActivity before that screen is built from it.
        Intent thread = shadowOf(list).getNextStartedActivity();
        assertEquals(TaskDetailGradeCommentsActivity.class.getName(), thread.getComponent().getClassName());
        TaskDetailGradeCommentsActivity detail = Robolectric.buildActivity(TaskDetailGradeCommentsActivity.class, thread).setup().get();
        PageExpandableListView<?, ?> replies = detail.findViewById(R.id.topic_detail_grade_comment_listview);
        ExpandableListView listView = (ExpandableListView) replies.getRefreshableView();
        // Five groups are expected, matching the one comment and four replies posted; the adapter
        // is null-checked first because it may not be set yet.
        waitFor(() -> listView.getExpandableListAdapter() != null && listView.getExpandableListAdapter().getGroupCount() == 5);
        // The thread page is expected to render "ann :Reply 4", with the space before the colon,
        // unlike the list page's "ann: Reply 3"; the prefix must match exactly.
        waitFor(() -> find(detail.getWindow().getDecorView(), "ann :Reply 4") != null);
        server.stop();
    }

    /** A shown TextView whose text starts with the given text. */
    private static View find(View view, String text) {
        // Depth-first, answering the first match. isShown is false for a view that is hidden or
        // has a hidden ancestor, so such rows are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String post(StubServer server, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The Access-Token header is set only when a token is given; registration goes without
        // one.
        if (token != null) c.setRequestProperty("Access-Token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole body. HttpURLConnection's getInputStream throws on an error status, so a
        // rejected post fails the test here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static com.google.gson.JsonObject data(String answer) {
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
