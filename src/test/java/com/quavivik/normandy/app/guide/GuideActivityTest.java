/*
 * Runs the first-run guide under Robolectric against the stub server. One test clicks skip and
 * checks both the activity it starts and the flag it writes. The other seeds three tasks with
 * hobby data and logs a user in through the server's register and user-info calls. It then steps
 * the guide from language through interest to task and counts subscribers per task.
 * GuideStep.INSTANCE holds the step outside the activity, so that test resets it in finally along
 * with the login and the server.
 */
package com.quavivik.normandy.app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.main.MainActivity;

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
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.RequestCallback3;
import core.GuideStep;
import stubserver.StubServer;
import stubserver.TaskPart;

/**
 * Skipping the first-run guide opens the main screen, and the home tab (which reads the flag) shows it no more;
 * walked to its end, the guide subscribes the lessons of the interest picked and opens the subscribe tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void skipOpensTheMainScreenAndTheGuideIsNotShownAgain() throws Exception {
        StubServer server = StubServer.startForApp();
        org.robolectric.android.controller.ActivityController<GuideActivity> page = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = page.get();
        // onClickSkip is called directly, with the decor view passed as the clicked view.
        guide.onClickSkip(guide.getWindow().getDecorView());
        // Advancing the looper clock 2000 ms lets work posted or delayed by the skip run before
        // the started intent is read.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // the store that the home tab reads through LegacyPreferences (RemotePreferences)
        assertFalse(guide.getSharedPreferences("remote_preferences", 0).getBoolean("key_guide_need_show", true));
        page.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void theGuideSubscribesTheLessonsOfThePickedInterest() throws Exception {
        StubServer server = StubServer.startForApp();
        try {
            TaskPart tasks = server.part(TaskPart.class);
            // t1 and t3 share the title Travel but t3 is French, so with English picked the list
            // holds Travel and Work once each, giving the four items expected below.
            tasks.addTask("t1", "Travel English").put("hobby", Map.of("title", "Travel", "language", "en"));
            tasks.addTask("t2", "Business English").put("hobby", Map.of("title", "Work", "language", "en"));
            tasks.addTask("t3", "Paris trip").put("hobby", Map.of("title", "Travel", "language", "fr"));
            logIn(server, "gina");
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            ((GridView) guide.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.circleColorView).performClick(); // English
            // The click moves the shared GuideStep to its interest step; waiting on that state
            // tells when the interest list can be read.
            waitFor(() -> GuideStep.INSTANCE.getState() == GuideStep.interestStep);
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            RecyclerView interests = guide.findViewById(R.id.guide_category_container).findViewById(R.id.recyclerView);
            assertEquals(4, interests.getAdapter().getItemCount()); // header, Travel, Work, footer
            rowWithText(interests, "Travel").performClick();
            guide.findViewById(R.id.guide_lesson_next).performClick();
            // The next click switches the step without idling, so the state is checked straight
            // away.
            assertEquals(GuideStep.taskStep, GuideStep.INSTANCE.getState());
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            guide.findViewById(R.id.guide_lesson_done).performClick();
            // The done click ends with the guide finishing, so isFinishing marks when its started
            // intent can be read.
            waitFor(guide::isFinishing);
            assertEquals("subscribe", shadowOf(guide).getNextStartedActivity().getStringExtra(MainActivity.KEY_SELECT_TAB));
            // Only the English Travel task t1 gained a subscriber; t2 belongs to Work, which was
            // not picked.
            assertEquals(1, tasks.subscriberCount("t1"));
            assertEquals(0, tasks.subscriberCount("t2"));
        } finally {
            // Resetting the step, logging out and stopping the server in finally keeps a failed
            // assertion from leaving later tests at the task step, logged in, or with the server
            // still running.
            GuideStep.INSTANCE.setState(GuideStep.languageStep);
            AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
            server.stop();
        }
    }

    /**
     * Scans only attached rows and compares the CheckBox text with contentEquals because getText
     * returns a CharSequence; a missing row fails at once instead of returning null.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.category);
            if (box != null && text.contentEquals(box.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Registers through the stub server's form POST and takes data.access_token from the JSON
     * reply. It fetches the user info with that token and logs the user in from the success
     * callback. The wait covers the callback arriving later.
     */
    private static void logIn(StubServer server, String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/pass/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_name=" + name + "&password=pw1").getBytes(StandardCharsets.UTF_8));
        }
        String token = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());
    }

    /**
     * Each round sleeps 20 ms and also moves the looper clock 20 ms, so delayed posts fire; 750
     * rounds give about 15 s before the final assert decides.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
