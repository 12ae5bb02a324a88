/*
 * Opens a circle's home screen against a stub server and checks its topic list, its tag tabs and
 * its join and check-in button. setUp clears the cached circle statuses and binds the player
 * service before any screen is built. tearDown logs out and clears the statuses again, because
 * both live in app-wide singletons. The first test logs a user in, seeds a circle with one tag and
 * two topics, filters by the tag and then uses the button. The second asks for a circle the server
 * does not hold and expects the error view.
 */
package com.quavivik.league.app.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.CircleStatusApi;
import app.core.RequestCallback3;
import stubserver.CirclePart;
import stubserver.StubServer;

/** A circle lists its topics of the chosen tag from the server; its button joins it and then checks in. */
@RunWith(RobolectricTestRunner.class)
public class CircleHomeActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // Circle statuses an earlier test kept would answer first and load the page a second time.
        CircleStatusApi.getInstance().getStatusArray().clear();
        // The topic cards bind the player service, which runs in the app's process.
        AudioPlayService player = Robolectric.setupService(AudioPlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), player.onBind(null));
    }

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        CircleStatusApi.getInstance().getStatusArray().clear();
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCircleListsItsTopicsAndIsJoinedAndCheckedIn() throws Exception {
        String token = register("kim", "pw7");
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());
        // The test edits the maps that addCircle and addTopic return, and the screen later shows
        // those edits, so these maps are the server's own records.
        Map<String, Object> club = server.part(CirclePart.class).addCircle("Grammar club");
        ((List<Object>) club.get("tags")).add(Map.of("boardID", 7, "title", "Verbs", "typeID", 0));
        long circleId = (Long) club.get("ID");
        // Only "Tenses" carries tagID 7, which matches the boardID of the "Verbs" tag, so
        // filtering by that tag should leave just this topic.
        server.part(CirclePart.class).addTopic(circleId, "Tenses", "past or present?").put("tagID", 7);
        server.part(CirclePart.class).addTopic(circleId, "Articles", "a or the?");

        CircleHomeActivity circle = Robolectric.buildActivity(CircleHomeActivity.class,
                new Intent().putExtra("circleid", String.valueOf(circleId))).setup().get();
        ListView list = (ListView) ((SwipeRefreshPageListView) circle.findViewById(R.id.page_list_view)).getRefreshableView();
        // Adapter counts include header and footer views, so the rows are the total minus those; 2
        // means both topics show under the first tab.
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 2);
        ViewGroup tags = (ViewGroup) ((ViewGroup) circle.findViewById(R.id.circle_tab_group)).getChildAt(0);
        assertEquals("Verbs", ((TextView) tags.getChildAt(tags.getChildCount() - 1)).getText().toString());
        tags.getChildAt(tags.getChildCount() - 1).performClick(); // the circle's own tag, after "all" and "best"
        // Once the "Verbs" tab is chosen, exactly one row is left, and it must be the tagged
        // topic.
        waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);
        assertEquals("Tenses", ((TopicInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getTitle());

        Button action = circle.findViewById(R.id.circle_action_button);
        action.performClick(); // join
        // The button's text shows its state: after the join it must show the check-in label, and
        // after the check-in it must show check_number formatted with 1.
        waitFor(() -> "签到".contentEquals(action.getText()));
        action.performClick(); // check in
        waitFor(() -> circle.getString(R.string.check_number, 1).contentEquals(action.getText()));
    }

    @Test
    public void aCircleThatFailsToLoadShowsTheErrorView() throws Exception {
        CircleHomeActivity circle = Robolectric.buildActivity(CircleHomeActivity.class,
                new Intent().putExtra("circleid", "404")).setup().get(); // the server holds no circle 404
        ViewGroup status = circle.findViewById(R.id.data_request_view);
        TextView tips = status.getChildAt(status.getChildCount() - 1).findViewById(R.id.empty_tips); // its own status view, added last
        waitFor(() -> tips.isShown() && circle.getString(R.string.tips_request_error).contentEquals(tips.getText()));
    }

    /**
     * Registers through a form POST and returns data.access_token, which is then used to fetch the
     * user's info for the login.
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
     * Polls up to 250 times, sleeping 20 ms and advancing the main looper by 20 ms each round so
     * that delayed posts also run, about five seconds in all; the final call is asserted.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
