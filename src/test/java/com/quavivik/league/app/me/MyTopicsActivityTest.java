/*
 * Checks the "my topics" screen against a stub server: the signed-in user's posted topics on the
 * first tab and the user's replies on the second. setUp and tearDown start the server with a
 * player binding, then sign out and stop it. The test seeds a circle the user joins and a topic
 * added without a token, which the user replies to. It also posts the user's own topic over HTTP.
 * It then builds the screen and reads the first row of each tab through first.
 */
package com.quavivik.league.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.CircleRelation;
import com.quavivik.league.api.model.circle.TopicInfo;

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

/** "My topics" lists, from the server, the topics the user posted and, on its second tab, the user's replies. */
@RunWith(RobolectricTestRunner.class)
public class MyTopicsActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // The topic cards bind the player service, which runs in the app's process.
        AudioPlayService player = Robolectric.setupService(AudioPlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), player.onBind(null));
    }

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void myTopicsListMyPostsAndMyReplies() throws Exception {
        String token = register("dan", "pw12");
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());
        CirclePart circles = server.part(CirclePart.class);
        long circleId = (Long) circles.addCircle("Writing").get("ID");
        // join passes the token, so the membership is the signed-in user's; the user's own topic
        // below is posted to this same circle.
        circles.join(token, circleId);
        long topicId = (Long) circles.addTopic(circleId, "Essay tips", "short sentences").get("ID");
        // The user's reply on the seeded topic, which the replies tab is expected to show first.
        circles.addComment(token, topicId, 0, "and clear words");
        // Form values go pre-encoded; %20 is a space, so the title arrives as "My essay", the text
        // asserted on the first tab.
        post("/Circle/Topic/Add", token, "circleId=" + circleId + "&title=My%20essay&content=please%20read");

        MyTopicsActivity mine = Robolectric.buildActivity(MyTopicsActivity.class).setup().get();
        assertEquals("My essay", ((TopicInfo) first(mine, MyPostFragment.class)).getTitle());
        ((ViewGroup) mine.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
        assertEquals("and clear words", ((CircleRelation) first(mine, MyReplyFragment.class)).getContent());
    }

    /** Waits for the tab's list and answers its first item. */
    private static Object first(MyTopicsActivity mine, Class<? extends Fragment> tab) throws Exception {
        ListView[] list = new ListView[1];
        waitFor(() -> {
            // The tabs are child fragments of the activity's first fragment; the scan keeps the
            // one of the given class that already has a view.
            for (Fragment f : mine.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    list[0] = (ListView) ((SwipeRefreshPageListView) f.getView().findViewById(R.id.page_list_view)).getListView();
                }
            }
            // At least one item beyond headers and footers means the server answer has filled the
            // list.
            return list[0] != null && list[0].getAdapter().getCount() > list[0].getHeaderViewsCount() + list[0].getFooterViewsCount();
        });
        // Answered untyped; each caller casts it to its tab's item model, TopicInfo or
        // CircleRelation.
        return list[0].getAdapter().getItem(list[0].getHeaderViewsCount());
    }

    private String register(String name, String password) throws Exception {
        return post("/pass/register", null, "user_name=" + name + "&password=" + password).get("access_token").getAsString();
    }

    private JsonObject post(String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        // The token header is set only when given, so register can use this same method without
        // one.
        if (token != null) c.setRequestProperty("Access-Token", token);
        c.setDoOutput(true);
        // The form content type is set explicitly, so the body is sent as url-encoded fields.
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Same 5-second bound as the message-screen test, and the looper clock also moves 20 ms
        // per round so briefly delayed posts run.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
