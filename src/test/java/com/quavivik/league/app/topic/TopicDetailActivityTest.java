/*
 * Drives the topic screen end to end against a local StubServer. A test registers and logs in a
 * user, seeds a circle and a topic through CirclePart, opens TopicDetailActivity with the topic's
 * id and acts on its views. Every wait goes through waitFor, which alternates real sleeps with
 * advancing the main looper, so both the server's replies and the screen's posted work can land.
 * setUp must run before any screen opens, since the screens bind the player service, and tearDown
 * logs out before the server stops.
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
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.api.model.TopicDetailModel;
import com.quavivik.league.api.model.circle.TopicComment;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.RequestCallback3;
import stubserver.CirclePart;
import stubserver.StubServer;

/** A topic is read with its comments; a reply and a like reach the server and show when it is opened again. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {
    /**
     * Started fresh for each test in setUp and stopped in tearDown; register and every seeding
     * call go through it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // The topic cards bind the player service, which runs in the app's process.
        AudioPlayService player = Robolectric.setupService(AudioPlayService.class);
        // Maps the player's component to the binder of a service built in this process, so a
        // screen's bindService call for the player reaches a live service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), player.onBind(null));
    }

    @After
    public void tearDown() {
        // Logging out keeps this test's account from carrying into the next test, which shares the
        // same AccountManager2 instance.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void aTopicIsReadRepliedToAndLiked() throws Exception {
        String token = register("max", "pw9");
        // The user info arrives through the callback, not as a return value, so login finishes
        // later; the waitFor below holds the test until isLogin is true.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());
        CirclePart circles = server.part(CirclePart.class);
        // addCircle and addTopic return the created record as a map whose "ID" entry is a Long,
        // cast before it is unboxed.
        long circleId = (Long) circles.addCircle("Phrasal verbs").get("ID");
        circles.join(token, circleId);
        long topicId = (Long) circles.addTopic(circleId, "Give up", "when to use it").get("ID");

        TopicDetailActivity topic = open(topicId);
        TextView like = topic.findViewById(R.id.topic_detail_like);
        waitFor(() -> "0".contentEquals(like.getText())); // the topic's counts have loaded
        // After the click, the wait gives the server time to answer; an assertion made at once
        // would still see "0".
        like.performClick();
        waitFor(() -> "1".contentEquals(like.getText()));
        // The comment button opens the reply input, and the same view's text is read below as the
        // reply count.
        topic.findViewById(R.id.topic_detail_comment).performClick();
        View input = topic.findViewById(R.id.topic_detail_reply_post_view);
        ((EditText) input.findViewById(R.id.content)).setText("never give up");
        input.findViewById(R.id.send_replay).performClick();
        TextView replies = topic.findViewById(R.id.topic_detail_comment);
        // The count reads "1" only once the reply was accepted, so the screen opened next can find
        // it on the server.
        waitFor(() -> "1".contentEquals(replies.getText()));

        // A second screen for the same topic loads everything again, so what it shows comes from
        // the server and not from the first screen's views.
        TopicDetailActivity again = open(topicId);
        ExpandableListView comments = (ExpandableListView) ((PageExpandableListView) again.findViewById(R.id.topic_detail_list)).getListView();
        // Group 0 holds the topic itself and comments follow it, so more than one group means the
        // new reply has loaded.
        waitFor(() -> comments.getExpandableListAdapter() != null && comments.getExpandableListAdapter().getGroupCount() > 1);
        TopicComment reply = ((TopicDetailModel) comments.getExpandableListAdapter().getGroup(1)).getTopicComment();
        assertEquals("never give up", reply.getMainComment().getContent());
        // On the reopened screen only a stored like can make the count "1".
        waitFor(() -> "1".contentEquals(((TextView) again.findViewById(R.id.topic_detail_like)).getText()));
    }

    @Test
    public void aTopicWithALinkWhoseTextHasADollarShowsIt() throws Exception {
        CirclePart circles = server.part(CirclePart.class);
        long circleId = (Long) circles.addCircle("Phrasal verbs").get("ID");
        // The content carries a reference marker that the topic's contentExt is to resolve into a
        // link.
        Map<String, Object> t = circles.addTopic(circleId, "Give up", "cheap seats: [!--URL#1--]");
        // The ext is put into the map addTopic returned before the screen opens and asks for the
        // topic; its url entry ties the marker to a link address and to a link text holding a
        // dollar sign.
        t.put("contentExt", Map.of("url", List.of(Map.of("ref", "[!--URL#1--]", "src", "https://tickets.test/seats", "text", "from $5"))));

        TopicDetailActivity topic = open((Long) t.get("ID"));
        ExpandableListView list = (ExpandableListView) ((PageExpandableListView) topic.findViewById(R.id.topic_detail_list)).getListView();
        // Checks that the topic group and its rich-text list exist and are not empty, so the reads
        // on the following line cannot meet a null.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                && ((TopicDetailModel) list.getExpandableListAdapter().getGroup(0)).getSubList() != null
                && !((TopicDetailModel) list.getExpandableListAdapter().getGroup(0)).getSubList().isEmpty());
        RichTextItemModel text = ((TopicDetailModel) list.getExpandableListAdapter().getGroup(0)).getSubList().get(0);
        // The marker is replaced by an anchor whose text keeps "$5" as written; in Java regex
        // replacement strings "$" refers to a group, and this checks it comes through literally.
        assertEquals("cheap seats: <a href=\"https://tickets.test/seats\">from $5</a>", text.getText());
    }

    /**
     * Runs the screen through create, start and resume, with the id as a String "topicid" extra,
     * then waits until the title reads "Give up", the title every topic in this file is seeded
     * with, so callers get a screen whose topic has loaded.
     */
    private static TopicDetailActivity open(long topicId) throws Exception {
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("topicid", String.valueOf(topicId))).setup().get();
        TextView title = topic.findViewById(R.id.topic_detail_title);
        waitFor(() -> title != null && "Give up".contentEquals(title.getText()));
        return topic;
    }

    /**
     * Registers a user through the server's form endpoint and returns data.access_token from the
     * JSON answer. The fields are joined without URL encoding, so names and passwords must avoid
     * '&', '=' and other reserved characters; an error status makes getInputStream throw and fails
     * the test there.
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
     * Polls done up to 250 times; each miss sleeps 20 ms of real time for the server's thread and
     * moves the main looper 20 ms to run posted work, about 5 s (250 × 20 ms) in all. The last
     * call checks once more and fails the test with an AssertionError if the condition never held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
