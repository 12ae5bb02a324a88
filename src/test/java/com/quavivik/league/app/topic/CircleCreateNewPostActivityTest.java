/*
 * Tests a circle's new-post page against a StubServer started and stopped around each test, with a
 * logout in tearDown so login state does not carry over. logIn registers a user and logs in
 * through the account API, and that user then joins a seeded circle. A post is sent by clicking
 * the action bar's text; the page then finishes with RESULT_OK and a "topic_info" extra, and the
 * tests read the circle's topic list back with get. openPostWithPicture feeds a picked picture
 * through the page's onActivityResult, and sendAndFetchThePicture compares it with the bytes the
 * server serves for it.
 */
package com.quavivik.league.app.topic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.view.input.model.ImageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.RequestCallback3;
import stubserver.CirclePart;
import stubserver.StubServer;

/** A member writes a new post in a circle; the post is sent and comes back in the circle's topics. */
@RunWith(RobolectricTestRunner.class)
public class CircleCreateNewPostActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
    }

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void aPostedTopicComesBackInTheCircle() throws Exception {
        String token = logIn("fay", "pw6");
        CirclePart circles = server.part(CirclePart.class);
        long circleId = (Long) circles.addCircle("Reading club").get("ID");
        // Joins with the same token, so the logged-in user is a member when posting.
        circles.join(token, circleId);

        // The circle id is passed as a long extra under "bundle_new_post_topic_id".
        Activity post = Robolectric.buildActivity(CircleCreateNewPostActivity.class,
                new Intent().putExtra("bundle_new_post_topic_id", circleId)).setup().get();
        ((EditText) post.findViewById(R.id.title)).setText("My first post");
        ((EditText) post.findViewById(R.id.content)).setText("Hello everyone in the club");
        post.findViewById(R.id.base_action_bar_action_txt).performClick();
        // The page finishes only after the send has completed.
        waitFor(post::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
        // The result intent carries the sent topic as a serializable extra.
        TopicInfo sent = (TopicInfo) shadowOf(post).getResultIntent().getSerializableExtra("topic_info");
        assertEquals("My first post", sent.getTitle());
        // The reply is read at data.topicList.data[0]; with a single post in the circle, that
        // entry is this post.
        JsonObject listed = JsonParser.parseString(get("/Circle/TopicList?circleId=" + circleId, token)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("topicList").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("My first post", listed.get("title").getAsString());
        assertEquals("Hello everyone in the club", listed.get("content").getAsString());
    }

    @Test
    public void aPostedPictureGoesOutAndIsServedFromTheTopic() throws Exception {
        String token = logIn("gus", "pw7");
        CirclePart circles = server.part(CirclePart.class);
        long circleId = (Long) circles.addCircle("Photo club").get("ID");
        circles.join(token, circleId);
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 0, 1, (byte) 0x80, 'x', (byte) 0xFF, (byte) 0xD9};

        CircleCreateNewPostActivity post = openPostWithPicture(circleId, "My garden", "A picture of my garden in spring", picture);
        // The served bytes must equal the picked bytes exactly, so the picture went out unchanged.
        assertArrayEquals(picture, sendAndFetchThePicture(post, circleId, token));
    }

    @Test
    public void aLargePictureThatCannotBeDecodedGoesOutAsPicked() throws Exception {
        String token = logIn("ivy", "pw9");
        CirclePart circles = server.part(CirclePart.class);
        long circleId = (Long) circles.addCircle("Scan club").get("ID");
        circles.join(token, circleId);
        // 600 * 1024 = 614400 bytes; only the first two are set, and the rest stay zero.
        byte[] picture = new byte[600 * 1024]; // over the 500 KB that asks for a smaller copy
        picture[0] = (byte) 0xFF;
        picture[1] = (byte) 0xD8;

        CircleCreateNewPostActivity post = openPostWithPicture(circleId, "My scan", "A scan too large to decode", picture);
        // The file cannot be decoded, so the page is expected to upload it as picked, and all
        // 614400 served bytes must match.
        assertArrayEquals(picture, sendAndFetchThePicture(post, circleId, token));
    }

    @Test
    public void aPostWhoseUploadWasCancelledCanBeSentAgain() throws Exception {
        String token = logIn("hal", "pw8");
        CirclePart circles = server.part(CirclePart.class);
        long circleId = (Long) circles.addCircle("Garden club").get("ID");
        circles.join(token, circleId);

        CircleCreateNewPostActivity post = openPostWithPicture(circleId, "My roses", "The roses are out in my garden",
                new byte[]{(byte) 0xFF, (byte) 0xD8, 0, 1, (byte) 0xFF, (byte) 0xD9});
        CustomInputView input = post.findViewById(R.id.circle_reply_post_view);
        // This click starts the send and shows the loading dialog that is fetched just below.
        post.findViewById(R.id.base_action_bar_action_txt).performClick();
        // The user cancels the loading dialog while the picture uploads: this send stops.
        ShadowDialog.getLatestDialog().cancel();
        // Waits until the input view reports that no send is running; the page must still be open.
        waitFor(() -> !input.isSending());
        assertTrue(!post.isFinishing());

        // A second click with the same content must complete, finishing the page with the post's
        // title in the result.
        post.findViewById(R.id.base_action_bar_action_txt).performClick();
        waitFor(post::isFinishing);
        assertEquals("My roses", ((TopicInfo) shadowOf(post).getResultIntent().getSerializableExtra("topic_info")).getTitle());
    }

    @Test
    public void theCategoryPanelOpensWithItsTags() throws Exception {
        // Nothing is seeded and no one is logged in; only the tag loading and the panel's opening
        // are checked.
        Activity post = Robolectric.buildActivity(CircleCreateNewPostActivity.class,
                new Intent().putExtra("bundle_new_post_topic_id", 1L)).setup().get();
        ViewGroup tags = post.findViewById(R.id.auto_wrap_categray_view);
        // The tags arrive from the server, so the wait lasts until at least one child exists.
        waitFor(() -> tags.getChildCount() > 0);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the page turns to the title first
        // After the looper is advanced by another 600 ms, the click must have left the tag panel
        // shown with a nonzero height.
        post.findViewById(R.id.category_view).performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(tags.isShown() && tags.getHeight() > 0);
    }

    private String logIn(String name, String password) throws Exception {
        // The success callback of the user info request performs the login; waitFor blocks until
        // isLogin is true and fails if it never is.
        String token = register(name, password);
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());
        return token;
    }

    /** Opens the new-post page for the circle with a title, a text and one picked picture holding these bytes. */
    private CircleCreateNewPostActivity openPostWithPicture(long circleId, String title, String content, byte[] picture)
            throws Exception {
        // The picked picture is a temporary file holding exactly the given bytes, and originPath
        // points the item at it.
        File file = File.createTempFile("picture", ".jpg");
        Files.write(file.toPath(), picture);
        ImageItem picked = new ImageItem();
        picked.originPath = file.getPath();
        CircleCreateNewPostActivity post = Robolectric.buildActivity(CircleCreateNewPostActivity.class,
                new Intent().putExtra("bundle_new_post_topic_id", circleId)).setup().get();
        ((EditText) post.findViewById(R.id.title)).setText(title);
        ((EditText) post.findViewById(R.id.content)).setText(content);
        // Simulates the picker returning, with the request code the page checks, RESULT_OK, and
        // the list of picked items under the key the page reads.
        post.onActivityResult(CircleCreateNewPostActivity.REQUEST_CODE_PHOTO_PICKED_WITH_DATA, Activity.RESULT_OK,
                new Intent().putExtra("bundle_fragment_search_circle_history", new ArrayList<>(List.of(picked))));
        return post;
    }

    /** Sends the post and reads back the first picture of the circle's first topic, as the server serves it. */
    private byte[] sendAndFetchThePicture(CircleCreateNewPostActivity post, long circleId, String token) throws Exception {
        post.findViewById(R.id.base_action_bar_action_txt).performClick();
        waitFor(post::isFinishing);
        // The first picture's address is data.topicList.data[0].imageList[0] in the topic list
        // reply.
        String address = JsonParser.parseString(get("/Circle/TopicList?circleId=" + circleId, token)).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("topicList").getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonArray("imageList").get(0).getAsString();
        // Opening the address returns the picture's bytes as the server stores them.
        try (InputStream in = new URL(address).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Form-encoded registration POST; returns data.access_token from the JSON reply.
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
     * A GET, the connection's default method, with the user's token in the Access-Token header;
     * returns the raw reply.
     */
    private String get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestProperty("Access-Token", token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Up to 750 tries, each a 20 ms sleep followed by running the main looper's pending work,
     * which is about 15 s of wall time. It does not advance the looper by a set time, so delayed
     * steps need an explicit idle, as in the category test. The last call is asserted.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
