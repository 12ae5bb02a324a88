/*
 * Exercises the lesson card pager against a local StubServer that each test starts and fills with
 * a task and its sections. Every test opens LessonCardActivity with a Task holding only its id
 * plus a section id. It then polls, sleeping 20 ms and idling the main looper, until the pager has
 * built its card views, and works on those views and the dialogs they open. The buy and redeem
 * steps read dialogs through ShadowDialog.getLatestDialog, so each step that opens one idles the
 * looper first. A test that logs in logs out at its end, since AccountManager2 is reached through
 * a shared instance.
 */
package com.quavivik.hstask.lesson.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hssubtask.news.NewsDetailActivity;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.lesson.card.view.LessonCardView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.RequestCallback3;
import stubserver.LessonPart;
import stubserver.PayPart;
import stubserver.StubServer;
import stubserver.TaskPart;

@RunWith(RobolectricTestRunner.class)
public class LessonCardActivityTest {

    /** The application binds the audio player's service at start. */
    @Before
    public void registerThePlayerService() {
        // Any bindService call for this component now receives the service's binder; this runs
        // before every test.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
    }

    @Test
    public void theCardsOfASectionShowAndThePaidOneOpensItsBuyLayer() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t9", "Business English");
        server.part(LessonPart.class).addSection("t9", "s1", "Meetings", List.of(
                Map.of("id", "st1", "title", "Opening a meeting"),
                Map.of("id", "st2", "title", "Closing a deal", "needPay", true, "price", 3.5)));
        // The stub accepts the registration parameters in the query string of a POST with no body;
        // the reply's data.access_token is the token used below.
        HttpURLConnection register = (HttpURLConnection) new URL(server.getUrl() + "/pass/register?user_name=ivy&password=pw4").openConnection();
        register.setRequestMethod("POST");
        String token = JsonParser.parseString(new String(register.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
        // The user info arrives through a callback, so the loop below keeps idling the looper
        // until the login it triggers makes isLogin true.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        for (int i = 0; i < 250 && !AccountManager2.getInstance().isLogin(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Only the id is set on the Task; together with the section id it tells the activity which
        // cards to load.
        Task task = new Task();
        task.setID("t9");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonCardActivity.class)
                .putExtra("menu_task_obj", task).putExtra("task_section_id", "s1");
        LessonCardActivity activity = Robolectric.buildActivity(LessonCardActivity.class, intent).setup().get();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.lesson_card_view_pager);
        // Waits until both cards of section s1 are in the pager, so getChildAt(0) and
        // getChildAt(1) are the free and the paid card in the server's order.
        for (int i = 0; i < 250 && pager.getChildCount() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        LessonCardView free = (LessonCardView) pager.getChildAt(0);
        LessonCardView paid = (LessonCardView) pager.getChildAt(1);
        assertEquals("Opening a meeting", free.titleView.getText().toString());
        assertEquals("Closing a deal", paid.titleView.getText().toString());
        // needPay with a price of 3.5 shows the price view on the second card; the first card has
        // no needPay, so its price view is gone.
        assertEquals(View.GONE, free.priceView.getVisibility());
        assertEquals(View.VISIBLE, paid.priceView.getVisibility());

        paid.performClick();
        // Idling lets the click's dialog show before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        Dialog buyLayer = ShadowDialog.getLatestDialog();
        assertNotNull(buyLayer.findViewById(R.id.exercise_pay_confirm));

        // Buying creates the order, then asks the server again, which answers unpaid: payment failed, no reason.
        buyLayer.findViewById(R.id.exercise_pay_confirm).performClick();
        // Waits up to 100 rounds for the latest dialog to be the one carrying a failure reason,
        // since the order and the recheck are HTTP round trips.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().findViewById(R.id.pay_failed_reason) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_failed_reason)).getText().toString());
        // Logs out so the shared AccountManager2 instance no longer holds this user for later
        // tests.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void aFreeCardOpensItsSubtask() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t6", "Daily news");
        // The card's type template is news; no user is logged in here, and the test shows that is
        // enough to open a free card.
        server.part(LessonPart.class).addSection("t6", "s1", "Monday",
                List.of(Map.of("id", "n1", "title", "Brave news", "type", Map.of("template", "news"))));
        Task task = new Task();
        task.setID("t6");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonCardActivity.class)
                .putExtra("menu_task_obj", task).putExtra("task_section_id", "s1");
        LessonCardActivity activity = Robolectric.buildActivity(LessonCardActivity.class, intent).setup().get();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.lesson_card_view_pager);
        for (int i = 0; i < 250 && pager.getChildCount() < 1; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // No idling comes after the click: getNextStartedActivity already holds the intent, so the
        // activity is started inside the click handling.
        pager.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The news template picks NewsDetailActivity, and the subtask and task ids go along as
        // extras.
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("n1", opened.getStringExtra("subtaskid"));
        assertEquals("t6", opened.getStringExtra("taskid"));
        server.stop();
    }

    @Test
    public void aRedeemCodeTheServerHoldsPaysTheCardAndAWrongOneIsRefused() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t3", "Business English");
        server.part(LessonPart.class).addSection("t3", "s1", "Meetings",
                List.of(Map.of("id", "st2", "title", "Closing a deal", "needPay", true, "price", 3.5)));
        // Only GIFT-1 is held by the server, so any other code is refused.
        server.part(PayPart.class).addRedeemCode("GIFT-1");
        Task task = new Task();
        task.setID("t3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonCardActivity.class)
                .putExtra("menu_task_obj", task).putExtra("task_section_id", "s1");
        LessonCardActivity activity = Robolectric.buildActivity(LessonCardActivity.class, intent).setup().get();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.lesson_card_view_pager);
        for (int i = 0; i < 250 && pager.getChildCount() < 1; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        redeem(pager.getChildAt(0), "WRONG");
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().findViewById(R.id.pay_failed_reason) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // The refusal comes back as the reason text of the latest dialog.
        assertEquals("Payment failed: invalid code",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pay_failed_reason)).getText().toString());

        redeem(pager.getChildAt(0), "GIFT-1");
        // The first child is looked up again each round, so the check still holds if the pager
        // rebuilds its card after the payment. A gone price view means the card now counts as
        // paid.
        for (int i = 0; i < 250 && ((LessonCardView) pager.getChildAt(0)).priceView.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.GONE, ((LessonCardView) pager.getChildAt(0)).priceView.getVisibility());
        server.stop();
    }

    /** Taps the card, then "Redeem a code" on its buy layer, and sends the code. */
    private static void redeem(View card, String code) {
        card.performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.exercise_pay_by_code2).performClick();
        // Each click is followed by an idle so that the dialog it opens is the latest one when it
        // is read.
        ShadowLooper.idleMainLooper();
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) codeDialog.findViewById(com.quavivik.hsview.R.id.common_dialog_container)).getChildAt(0)).setText(code);
        codeDialog.findViewById(com.quavivik.hsview.R.id.right_button).performClick();
    }

    @Test
    public void draggingPastTheLastCardOpensTheNextSection() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t8", "Travel English");
        // Two sections, s1 and s2, hold one card each; the activity starts on s1, so the drag
        // begins on its only card.
        server.part(LessonPart.class).addSection("t8", "s1", "Airport", List.of(Map.of("id", "st1", "title", "Checking in")));
        server.part(LessonPart.class).addSection("t8", "s2", "Hotel", List.of(Map.of("id", "st2", "title", "Booking a room")));
        Task task = new Task();
        task.setID("t8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonCardActivity.class)
                .putExtra("menu_task_obj", task).putExtra("task_section_id", "s1");
        LessonCardActivity activity = Robolectric.buildActivity(LessonCardActivity.class, intent).setup().get();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.lesson_card_view_pager);
        for (int i = 0; i < 250 && pager.getChildCount() < 1; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth();
        // Makes a leftward drag from 0.9w to 0.2w, one move every 20 ms, ending with an up at 0.1w
        // after 200 ms. For a width of 1000 that is 900 down to 100 pixels in 200 ms.
        float[] xs = {0.9f * w, 0.8f * w, 0.7f * w, 0.5f * w, 0.2f * w};
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], 100, 0));
        for (int i = 1; i < xs.length; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[i], 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 0.1f * w, 100, 0));
        LessonCardView card = null;
        // The pager is looked up by id again each round and its first child read, so views
        // replaced when s2 loads are still found. The loop stops once that card's title is the one
        // from s2.
        for (int i = 0; i < 250 && (card == null || !"Booking a room".equals(card.titleView.getText().toString())); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            ViewGroup shown = (ViewGroup) activity.findViewById(R.id.lesson_card_view_pager);
            card = shown.getChildCount() > 0 ? (LessonCardView) shown.getChildAt(0) : null;
        }
        assertEquals("Booking a room", card.titleView.getText().toString());
        server.stop();
    }
}
