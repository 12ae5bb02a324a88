/*
 * Exercises the subtask comment page against a stub server. The first test registers a user over
 * HTTP, signs the app in with that token and posts a comment through the page's input and send
 * button. It then opens a second page for the same subtask and reads the comment back from its
 * list. The second test types text holding a face tag, recreates the page, and checks that the
 * text and one image span over the tag survive. The @Before player binding must be set before any
 * page is built.
 */
package com.quavivik.hstaskcomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.comment.R;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hstaskcomment.api.model.TaskComment;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.RequestCallback3;
import app.core.TaskCommentAdapter;
import com.google.gson.JsonParser;
import stubserver.StubServer;

/** A signed-in user posts a comment on a subtask; the comment page lists it from the server. */
@RunWith(RobolectricTestRunner.class)
public class TaskCommentActivityTest {

    /** The comment page's voice player binds the app's own player service. */
    @Before
    public void bindPlayerService() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
    }

    @Test
    public void aPostedCommentIsListedOnTheNextVisit() throws Exception {
        StubServer server = StubServer.startForApp();
        // Registration goes straight to the stub server as a form POST; the answer's
        // data.access_token is the token that signs the app in next.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/pass/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("user_name=eve&password=pw5".getBytes(StandardCharsets.UTF_8));
        }
        String token = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
        // The callback signs the app in some time after this call returns, so the next step polls
        // isLogin until it is true.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());

        Intent intent = commentPageIntent();
        TaskCommentActivity first = Robolectric.buildActivity(TaskCommentActivity.class, intent).setup().get();
        // The empty-tips view sits inside the request view; it is looked up once here and polled
        // in the next step.
        View loading = first.findViewById(com.quavivik.hstaskcomment.R.id.comment_list_data_request_view)
                .findViewById(com.quavivik.hstaskcomment.R.id.empty_tips);
        waitFor(() -> !loading.isShown()); // the first page has answered; a later answer would replace the list
        ((EditText) first.findViewById(R.id.content)).setText("Nice lesson");
        first.findViewById(R.id.send_replay).performClick();
        // The adapter is read after the click. Nothing was seeded for st1, so the single group
        // expected is the comment just posted.
        TaskCommentAdapter firstList = adapter(first);
        waitFor(() -> firstList.getGroupCount() == 1);

        // A second page built from the same intent loads its list anew, so finding the comment
        // here shows the server stored it.
        TaskCommentActivity second = Robolectric.buildActivity(TaskCommentActivity.class, intent).setup().get();
        TaskCommentAdapter secondList = adapter(second);
        waitFor(() -> secondList.getGroupCount() == 1);
        // Group 0 is the only group; its main comment carries the posted text.
        TaskComment comment = secondList.getLevelItem(0).getComment();
        assertEquals("Nice lesson", comment.getMainComment().getContent());
        server.stop();
    }

    @Test
    public void aTypedFaceStaysOnItsTagWhenThePageIsRecreated() throws Exception {
        StubServer server = StubServer.startForApp();
        Intent intent = commentPageIntent();
        // The controller is kept so recreate can run the destroy-and-rebuild cycle through it.
        ActivityController<TaskCommentActivity> page = Robolectric.buildActivity(TaskCommentActivity.class, intent).setup();
        ((EditText) page.get().findViewById(R.id.content)).setText("Nice [smile] lesson");

        page.recreate();
        // After recreate, get answers the new activity, so the content view is looked up again.
        EditText content = page.get().findViewById(R.id.content);
        assertEquals("Nice [smile] lesson", content.getText().toString());
        // "[smile]" starts at index 5 in "Nice [smile] lesson", since "Nice " fills 0 to 4, and is
        // 7 characters long. So the one ImageSpan is expected to run from 5 to 12.
        ImageSpan[] faces = content.getText().getSpans(0, content.length(), ImageSpan.class);
        assertEquals(1, faces.length);
        assertEquals(5, content.getText().getSpanStart(faces[0]));
        assertEquals(12, content.getText().getSpanEnd(faces[0]));
        server.stop();
    }

    /**
     * Both tests open the page for task t1, subtask st1, through these two extras.
     */
    private static Intent commentPageIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), TaskCommentActivity.class)
                .putExtra("task_comment_task_id", "t1").putExtra("task_comment_sub_task_id", "st1");
    }

    private static TaskCommentAdapter adapter(TaskCommentActivity activity) {
        // The page list wraps an ExpandableListView; its adapter is cast to TaskCommentAdapter so
        // group counts and levelled items can be read.
        PageExpandableListView<?, ?> list = activity.findViewById(com.quavivik.hstaskcomment.R.id.comment_list);
        return (TaskCommentAdapter) ((ExpandableListView) list.getRefreshableView()).getExpandableListAdapter();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 250 rounds of a 20 ms sleep plus a main-looper idle, about 5 seconds. The final
        // call is asserted, so a timeout fails the test instead of carrying on.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
