/*
 * Runs the "My circles" screen against a local stub server. Each test first registers and logs in
 * a user over HTTP, then seeds circles and topics through the server's circle part. It then builds
 * the activity and polls its list until the server's answer has been bound. waitFor does the
 * polling: it alternates real sleeps, which give network threads time, with advancing the main
 * looper, which runs callbacks posted to the UI thread. setUp and tearDown surround every test
 * with a fresh server, the player service binding and a logout.
 */
package com.quavivik.league.app.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.CircleInfo;

import org.junit.After;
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
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.LocalCache;
import app.core.RequestCallback3;
import stubserver.CirclePart;
import stubserver.StubServer;

/** "My circles" lists the circles the user joined, from the server. */
@RunWith(RobolectricTestRunner.class)
public class MyAllCirclesActivityTest {
    /**
     * Started anew in setUp and stopped in tearDown, so each test sees only the data it seeded
     * itself.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // The topic cards bind the player service, which runs in the app's process.
        AudioPlayService player = Robolectric.setupService(AudioPlayService.class);
        // With this binding registered, a bindService call for the player component is answered
        // with the real service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), player.onBind(null));
    }

    @After
    public void tearDown() {
        // Logging out here keeps the session singleton from carrying this test's user into the
        // next test.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void myCirclesListTheJoinedCircles() throws Exception {
        String token = logIn("eli", "pw13");
        server.part(CirclePart.class).addCircle("Chess club");
        // Only "Debate" is joined; "Chess club" exists on the server but must not appear as the
        // first row.
        server.part(CirclePart.class).join(token, (Long) server.part(CirclePart.class).addCircle("Debate").get("ID"));

        MyAllCirclesActivity mine = Robolectric.buildActivity(MyAllCirclesActivity.class).setup().get();
        ListView list = (ListView) ((SwipeRefreshPageListView) mine.findViewById(R.id.page_list_view)).getRefreshableView();
        // Data rows are the ones beyond headers and footers, so this waits until at least one
        // circle is bound, not just the list's fixed rows.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first data row sits right after the headers, hence that index.
        assertEquals("Debate", ((CircleInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getName());
    }

    @Test
    public void aNewTopicsBadgeStaysUntilTheCircleIsOpened() throws Exception {
        String token = logIn("fay", "pw14");
        // As on a fresh install, no topic counts have been seen yet.
        LocalCache.getInstance().put("key_circle_topic_count", new HashMap<Long, Integer>());
        CirclePart circles = server.part(CirclePart.class);
        long circleId = (Long) circles.addCircle("Poetry").get("ID");
        circles.join(token, circleId);
        circles.addTopic(circleId, "Opening", "");

        // The first visit shows the circle with one topic, which becomes the count already seen.
        visitMyCircles(1);
        circles.addTopic(circleId, "Rebuttal", "");
        circles.addTopic(circleId, "Closing", "");
        // Two topics were added after a count of one was seen, so 3 - 1 gives the badge "2".
        assertEquals("2", visitMyCircles(3).getText().toString());
        // Opened again, the circle itself still unopened: its two topics are still new.
        TextView badge = visitMyCircles(3);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    /** Opens "My circles" until its first circle has topicCount topics, shows that row and leaves; answers the row's badge. */
    private TextView visitMyCircles(int topicCount) throws Exception {
        ActivityController<MyAllCirclesActivity> mine = Robolectric.buildActivity(MyAllCirclesActivity.class).setup();
        ListView list = (ListView) ((SwipeRefreshPageListView) mine.get().findViewById(R.id.page_list_view)).getRefreshableView();
        // The wait checks the topic count as well as the row, so the row shows the server's latest
        // data and not a stale count.
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                && ((CircleInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getTopicCount() == topicCount);
        // getView builds a fresh row for the first data row, so the badge is read as the adapter
        // renders it, whether or not the row is on screen.
        TextView badge = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.count);
        // The returned badge view outlives the activity, so its text and visibility can still be
        // checked after the full teardown.
        mine.pause().stop().destroy();
        return badge;
    }

    /** Registers the user with the server and logs them in; answers their token. */
    private String logIn(String name, String password) throws Exception {
        String token = register(name, password);
        // Login completes only when this callback runs on the main looper; waitFor below drives
        // the looper until it has.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());
        return token;
    }

    private String register(String name, String password) throws Exception {
        // Registration goes straight to the stub server over HTTP, with name and password put into
        // the form as given.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/pass/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_name=" + name + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // The token is read from data.access_token of the JSON reply.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs at most 250 rounds of a 20 ms sleep plus 20 ms of looper time, about five seconds,
        // and stops early once the condition holds.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // A final check, so a condition that never held fails the test here.
        assertTrue(done.call());
    }
}
