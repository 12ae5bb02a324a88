/*
 * Exercises the messages screen opened through "messagecenter" links, with a StubServer started
 * before each test and stopped after it. setUp also binds the audio player service in the app's
 * process, and tearDown logs out so no test starts with an earlier test's login. The first test
 * registers and logs in a user and seeds a circle, a topic that names the user, and a reply to the
 * user's comment. firstMessage then opens each tab from its link and reads the first row its list
 * shows. The second test delivers a tab link to a screen that is already running, through
 * newIntent.
 */
package com.quavivik.league.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.CircleRelation;
import com.quavivik.normandy.app.scheme.SchemeActivity;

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
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.RequestCallback3;
import stubserver.CirclePart;
import stubserver.StubServer;

/**
 * The message-centre link opens the messages screen, which lists, from the server, what names the user ("@me") and
 * the replies to the user's comments, and keeps running while its badges' delayed posts run.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleMsgActivityTest {
    /**
     * Assigned in setUp and stopped in tearDown, so each test gets its own server.
     */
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
        // The account manager is a shared instance, so logging out here keeps one test's login
        // from carrying into the next.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void theMessagesListAtMeAndRepliesToMe() throws Exception {
        String token = register("bob", "pw11");
        // Login completes only in the success callback, so waitFor holds the test until isLogin is
        // true.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());
        CirclePart circles = server.part(CirclePart.class);
        // Seeded records come back as maps whose "ID" value is a Long.
        long circleId = (Long) circles.addCircle("Listening").get("ID");
        // The topic text names "@bob", the registered user, so it must appear under the @me tab.
        long topicId = (Long) circles.addTopic(circleId, "Podcasts", "which ones, @bob?").get("ID");
        // Added with bob's token, so this comment is bob's; its id is passed as the third argument
        // of the next call.
        long mine = (Long) circles.addComment(token, topicId, 0, "try the news").get("ID");
        // Added without bob's token and under bob's comment; the replies tab is expected to list
        // it.
        circles.addComment(null, topicId, mine, "good tip");

        // The plain link opens the @me tab and the tab=replyme link opens the replies tab; each
        // check takes that tab's first message row.
        assertEquals("which ones, @bob?", firstMessage("messagecenter", AtMeFragment.class).getContent());
        assertEquals("good tip", firstMessage("messagecenter?tab=replyme", ReplyMeFragment.class).getContent());
    }

    @Test
    public void aRunningMessagesScreenTurnsToTheTabANewLinkAsksFor() {
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("quavivik://com.quavivik.normandy/messagecenter?tab=replyme"))).setup().get();
        // The screen is first started with a plain intent; the second intent, from the tab=replyme
        // link, must turn the pager to index 1.
        ActivityController<CircleMsgActivity> messages = Robolectric.buildActivity(CircleMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleMsgActivity.class)).setup();
        messages.newIntent(shadowOf(scheme).getNextStartedActivity());
        ViewPager pages = messages.get().findViewById(R.id.fragment_channel_viewpager);
        assertEquals(1, pages.getCurrentItem());
    }

    /** Opens the messages screen from its link and answers the first message the tab's list shows. */
    private static CircleRelation firstMessage(String link, Class<? extends Fragment> tab) throws Exception {
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("quavivik://com.quavivik.normandy/" + link))).setup().get();
        CircleMsgActivity messages = Robolectric.buildActivity(CircleMsgActivity.class, shadowOf(scheme).getNextStartedActivity()).setup().get();
        Fragment pages = messages.getSupportFragmentManager().findFragmentById(R.id.circle_msg_container);
        // A one-element array, because the lambda can capture only effectively final locals yet
        // must hand the found list back out.
        ListView[] list = new ListView[1];
        waitFor(() -> {
            // The tab fragments live in the child fragment manager of the container fragment; only
            // an instance of the requested class that already has a view is used.
            for (Fragment f : pages.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    list[0] = (ListView) ((SwipeRefreshPageListView) f.getView().findViewById(R.id.page_list_view)).getListView();
                }
            }
            // Passes once the adapter holds more items than its headers and footers combined, that
            // is, at least one message row.
            return list[0] != null && list[0].getAdapter().getCount() > list[0].getHeaderViewsCount() + list[0].getFooterViewsCount();
        });
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the badges are set and hidden later
        // The screen must still be running after those delayed posts have run.
        assertFalse(messages.isFinishing());
        // The first message comes right after the headers, at index getHeaderViewsCount().
        return (CircleRelation) list[0].getAdapter().getItem(list[0].getHeaderViewsCount());
    }

    /**
     * Registers with a form-encoded POST and returns data.access_token from the JSON reply; a
     * failing status throws from getInputStream.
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
     * Up to 250 tries, each sleeping 20 ms and advancing the main looper by 20 ms, which allows
     * about 5 s of both wall and looper time; the last call is asserted.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
