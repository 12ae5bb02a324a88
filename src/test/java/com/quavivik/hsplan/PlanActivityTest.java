/*
 * Robolectric tests of the plan screen and its change page against a stub server. The main test
 * registers a user and completes a plan on the server with raw form POSTs, logs the user in
 * through AccountAPI and AccountManager2, then opens PlanActivity and follows its change link into
 * PlanModifyActivity. setUp starts the server and registers a RemindImpl with ReminderHelper;
 * tearDown removes that reminder from TaskEventDispatcher and stops the server, so each test gets
 * fresh ones. waitFor polls with real sleeps and main-looper idles for up to about five seconds.
 */
package com.quavivik.hsplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.normandy.R;
import com.quavivik.hsplan.modify.PlanModifyActivity;
import com.quavivik.hsplan.modify.PlanModifyView;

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

import com.google.gson.JsonParser;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.PlanController;
import app.core.ReminderHelper;
import app.core.RemindImpl;
import app.core.RequestCallback3;
import app.core.TaskEventDispatcher;
import stubserver.StubServer;

/** The plan page shows the days studied from the server; a new daily target is kept and shown. */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {
    private StubServer server;
    /**
     * Held in a field so tearDown removes the same object setUp registered.
     */
    private final RemindImpl reminder = new RemindImpl();

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        ReminderHelper.INSTANCE.register(reminder);
    }

    @After
    public void tearDown() {
        TaskEventDispatcher.getInstance().removeListener(reminder);
        server.stop();
    }

    @Test
    public void showsTheStudiedDaysAndKeepsANewDailyTarget() throws Exception {
        // The register response carries the token at data.access_token; post returns the parsed
        // body.
        String token = post("/pass/register", "user_name=fay&password=pw5", null)
                .getAsJsonObject("data").get("access_token").getAsString();
        // This single completion with target 10 is what the plan page later shows as one studied
        // day.
        post("/api/v1/me/plansv2/complete", "target=10", token);
        // The user info arrives asynchronously and login happens in the callback, so isLogin is
        // polled afterwards.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());

        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class).setup().get();
        // Lets 200 ms of posted work run so the page's first requests start before its views are
        // read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        TextView totalDays = plan.findViewById(R.id.plan_total_days);
        waitFor(() -> "1".equals(totalDays.getText().toString()));

        // The change link opens the change page.
        TextView change = plan.findViewById(R.id.plan_modify_view);
        assertEquals(plan.getString(R.string.plan_modify_title), change.getText().toString());
        change.performClick();
        Intent next = shadowOf(plan).getNextStartedActivity();
        assertEquals(PlanModifyActivity.class.getName(), next.getComponent().getClassName());
        PlanModifyActivity modify = Robolectric.buildActivity(PlanModifyActivity.class, next).setup().get();
        ListView list = modify.findViewById(R.id.plan_modify_list);
        // The list's first row is the PlanModifyView holding the target choices.
        ViewGroup choices = (PlanModifyView) list.getChildAt(0);
        // Picks the fifth choice, which the assertions below tie to a 30-minute target.
        choices.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();

        // The duration is kept in seconds: 30 × 60 = 1800.
        assertEquals(30 * 60, PlanController.INSTANCE.getTodayPlanDuration());
        TextView target = plan.findViewById(R.id.plan_today_duration_view);
        // The plan page opened earlier, still alive, now shows the new target as the Chinese label
        // for 30 minutes.
        assertEquals("30分钟", target.getText().toString());
    }

    /** The close control closes the plan page. */
    @Test
    public void theCloseControlClosesThePlanPage() {
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class).setup().get();

        plan.findViewById(R.id.plan_close_view).performClick();

        // isFinishing turns true once finish() has been called, without running the looper.
        assertTrue(plan.isFinishing());
    }

    /** A tap on the target row at the head of the change page keeps the page open. */
    @Test
    public void tappingTheTargetRowKeepsTheChangePageOpen() {
        PlanModifyActivity modify = Robolectric.buildActivity(PlanModifyActivity.class).setup().get();
        ListView list = modify.findViewById(R.id.plan_modify_list);

        // Clicks adapter position 0, the target row at the head of the list.
        list.performItemClick(list.getChildAt(0), 0, 0);

        assertFalse(modify.isFinishing());
    }

    /**
     * Sends form as a UTF-8 body, adding the Access-Token header only when a token is given.
     * getInputStream throws on an error status, so a failed request fails the test.
     */
    private com.google.gson.JsonObject post(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            c.setRequestProperty("Access-Token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 250 rounds of 20 ms of real time, idling the main looper each round.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
