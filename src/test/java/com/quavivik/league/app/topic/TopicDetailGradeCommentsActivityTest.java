/*
 * Checks the thread screen for one comment. A test logs in a user, seeds a circle, a topic and a
 * comment on it, then opens TopicDetailGradeCommentsActivity for that comment. It posts a reply
 * through the screen's input view and reopens the thread to find the reply as the second row. The
 * open, comment and list helpers share one path to the rows: the page wrapper's inner
 * ExpandableListView, whose adapter groups hold TopicDetailModel items.
 */
package com.quavivik.league.app.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.TopicDetailModel;
import com.quavivik.league.api.model.comment.CommentInfo;

import org.junit.After;
import org.junit.Before;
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
import java.util.concurrent.TimeUnit;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.RequestCallback3;
import stubserver.CirclePart;
import stubserver.StubServer;

/** One comment's thread shows the comment; a reply to it reaches the server and shows when the thread is opened again. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailGradeCommentsActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // The topic cards bind the player service, which runs in the app's process.
        AudioPlayService player = Robolectric.setupService(AudioPlayService.class);
        // Binding the player's component yields the binder of a service built in this process, so
        // a screen's bindService call for the player reaches it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), player.onBind(null));
    }

    @After
    public void tearDown() {
        // Logs out before the server stops, so the shared account state starts empty for the next
        // test.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void aCommentsThreadTakesAReply() throws Exception {
        String token = register("ann", "pw10");
        // Login completes only in the callback, after the user info request returns; the waitFor
        // below blocks until then.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());
        CirclePart circles = server.part(CirclePart.class);
        long circleId = (Long) circles.addCircle("Pronunciation").get("ID");
        circles.join(token, circleId);
        long topicId = (Long) circles.addTopic(circleId, "The th sound", "how?").get("ID");
        // The comment's "ID" and the topic's id together are what the thread screen is opened
        // with.
        long commentId = (Long) circles.addComment(null, topicId, 0, "tongue between the teeth").get("ID");

        // One row is enough here: only the comment itself must be loaded before row 0 is read.
        TopicDetailGradeCommentsActivity thread = open(topicId, commentId, 1);
        assertEquals("tongue between the teeth", comment(thread, 0).getContent());
        View input = thread.findViewById(R.id.topic_detail_grade_reply_post_view);
        ((EditText) input.findViewById(R.id.content)).setText("thanks, it works");
        // No wait follows the send; the reopened thread below waits for two rows, which exist only
        // once the server holds the reply.
        input.findViewById(R.id.send_replay).performClick();

        // Row 0 is the comment and row 1 its first reply, so reading row 1 on a fresh screen shows
        // the reply was stored.
        assertEquals("thanks, it works", comment(open(topicId, commentId, 2), 1).getContent());
    }

    /** Opens the thread as the topic screen does and waits for its rows (the comment, then its replies). */
    private static TopicDetailGradeCommentsActivity open(long topicId, long commentId, int rows) throws Exception {
        // Both ids go as long extras, and the wait needs at least the given number of groups;
        // asking for 2 blocks until the reply exists, or fails once the wait runs out.
        TopicDetailGradeCommentsActivity thread = Robolectric.buildActivity(TopicDetailGradeCommentsActivity.class,
                new Intent().putExtra("topicid", topicId).putExtra("commentid", commentId)).setup().get();
        waitFor(() -> list(thread).getExpandableListAdapter() != null && list(thread).getExpandableListAdapter().getGroupCount() >= rows);
        return thread;
    }

    private static CommentInfo comment(TopicDetailGradeCommentsActivity thread, int row) {
        // Walks from the model in group row to its comment and then to the main comment; callers
        // first wait, in open, for that many groups.
        return ((TopicDetailModel) list(thread).getExpandableListAdapter().getGroup(row)).getTopicComment().getMainComment();
    }

    private static ExpandableListView list(TopicDetailGradeCommentsActivity thread) {
        // Looks the view up on every call, so lambdas that poll through it always read the
        // screen's current list.
        return (ExpandableListView) ((PageExpandableListView) thread.findViewById(R.id.topic_detail_grade_comment_listview)).getListView();
    }

    /**
     * Posts the register form and returns data.access_token from the JSON answer; the values are
     * not URL-encoded, and an error status throws from getInputStream.
     */
    private String register(String name, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/pass/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_name=" + name + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    /**
     * Up to 250 rounds of a 20 ms sleep plus 20 ms of main-looper time, about 5 s in all; after
     * the loop the condition is checked once more and asserted.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
