/*
 * Runs the circle tab of the main screen against a local stub server, hosted in a bare
 * FragmentActivity. Each test registers and logs in a user over HTTP, seeds circles and topics,
 * and then opens the tab with openTab. openTab adds the fragment, lets it load, and polls until
 * both the horizontal row of circles and the topic list have content. Both tests read the first
 * circle's title view from that row through firstCircleTitle. waitFor here only runs tasks already
 * due on the main looper and does not advance its clock.
 */
package com.quavivik.league.app.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.hjhorizontalscrollView.HJHorizontalScrollView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.normandy.app.league.LeagueHomeFragment;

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

/** The circle tab shows the user's circles from the server and the topics posted in them. */
@RunWith(RobolectricTestRunner.class)
public class MyCirclesFragmentTest {
    /**
     * Recreated in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // The topic cards bind the player service, which runs in the app's process.
        AudioPlayService player = Robolectric.setupService(AudioPlayService.class);
        // Lets the tab's bindService call for the player component receive the real service's
        // binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), player.onBind(null));
    }

    @After
    public void tearDown() {
        // Clears the logged-in user from the singleton before the next test starts.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void theCircleTabListsMyCirclesAndTheirTopics() throws Exception {
        String token = logIn("eve", "pw5");
        CirclePart circles = server.part(CirclePart.class);
        // The topic is posted before the user joins, so the tab must show topics posted before the
        // join.
        long circleId = (Long) circles.addCircle("English corner").get("ID");
        circles.addTopic(circleId, "Hello", "my first topic");
        circles.join(token, circleId);

        FragmentActivity host = openTab().get();
        ListView list = (ListView) ((SwipeRefreshPageListView) host.findViewById(R.id.page_list_view)).getRefreshableView();
        assertEquals("English corner", firstCircleTitle(host).getText().toString());
        // With a single topic posted, the first item after the headers must be that topic.
        TopicInfo topic = (TopicInfo) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Hello", topic.getTitle());
    }

    @Test
    public void aReopenedCircleTabMarksTheTopicsPostedSinceItWasLastShown() throws Exception {
        String token = logIn("gus", "pw15");
        // As on a fresh install, no topic counts have been seen yet.
        LocalCache.getInstance().put("key_circle_topic_count", new HashMap<Long, Integer>());
        CirclePart circles = server.part(CirclePart.class);
        long circleId = (Long) circles.addCircle("Chess club").get("ID");
        circles.addTopic(circleId, "Opening", "");
        circles.join(token, circleId);
        // The first opening shows the circle with one topic, which becomes the count already seen;
        // the host is then torn down.
        openTab().pause().stop().destroy();

        // One topic is posted after that count was seen, so the next opening has something new to
        // mark.
        circles.addTopic(circleId, "Endgame", "");
        openTab().pause().stop().destroy();
        // Shown a third time (the circle itself still unopened), the tab still marks it.
        FragmentActivity host = openTab().get();
        // Index 2 of getCompoundDrawables is the right-hand drawable, so the mark counts as shown
        // once that slot is set.
        waitFor(() -> firstCircleTitle(host).getCompoundDrawables()[2] != null);
    }

    /** Shows the circle tab of the main screen in a new host, once its circles and topics have come. */
    private ActivityController<FragmentActivity> openTab() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The main screen's home fragment is a MyCirclesFragment, so adding it brings up the
        // circle tab under test.
        MyCirclesFragment tab = new LeagueHomeFragment(); // the circle tab of the main screen
        // commitNow attaches the fragment synchronously, so its view exists by the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the tab loads once it has been shown
        ListView list = (ListView) ((SwipeRefreshPageListView) host.get().findViewById(R.id.page_list_view)).getRefreshableView();
        // Requires both the circle row to be shown and the topic list to have data rows; the
        // adapter is checked for null first because it can be missing before the first load.
        waitFor(() -> tab.getView().findViewById(R.id.my_circle_horizontal_root_view).isShown()
                && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        return host;
    }

    private static TextView firstCircleTitle(FragmentActivity host) {
        HJHorizontalScrollView scroller = host.findViewById(R.id.my_circle_horizontal_root_view);
        // The scroller's first content child is the first circle, and its title view carries both
        // the name and the new-topics mark.
        return scroller.getContentViewAt(0).findViewById(R.id.my_circle_title);
    }

    /** Registers the user with the server and logs them in; answers their token. */
    private String logIn(String name, String password) throws Exception {
        String token = register(name, password);
        // Login finishes in this callback on the main looper, which waitFor drives.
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
        // Registers directly with the stub server, with name and password put into the form as
        // given.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/pass/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_name=" + name + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // The token comes from data.access_token of the JSON reply.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 250 rounds of 20 ms sleeps; idleMainLooper() runs only what is due now, without
        // moving the clock.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // A final check, so a condition that never held fails the test.
        assertTrue(done.call());
    }
}
