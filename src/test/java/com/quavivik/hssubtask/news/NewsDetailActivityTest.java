/*
 * Runs the news subtask page end to end against a StubServer that startServer creates for each
 * test, with the audio player service bound in the app's process. The main test seeds a task and a
 * subtask, registers and subscribes with post, and logs in through the account API. It then opens
 * the page from the intent that SchemeActivity produces for the news deep link. find locates views
 * by their exact text, and waitFor polls a condition while advancing the main looper, so each
 * asynchronous load settles before it is checked. The other tests cover the for-result starter and
 * a second start delivered to a page given no subtask id.
 */
package com.quavivik.hssubtask.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hssubtask.R;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hsview.textview.wordselect.WordSearchTextView;
import com.quavivik.normandy.app.scheme.SchemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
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
import stubserver.StubServer;
import stubserver.SubtaskPart;
import stubserver.TaskPart;

/** A news subtask opened by its deep link shows the server's paragraphs, a tapped word is looked up, and finishing reaches the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, so a tap lands on a word
public class NewsDetailActivityTest {

    @Test
    public void showsTheArticleLooksUpAWordAndFinishes() throws Exception {
        StubServer server = startServer();
        // The reward of 5 set here is the text the task completed dialog is expected to show at
        // the end.
        server.part(TaskPart.class).addTask("t9", "Daily news").put("reward", 5);
        // A second task, which the page's related list is expected to show as its only entry.
        server.part(TaskPart.class).addTask("t8", "Weekly news");
        // The payload has a title and two paragraphs; only the first paragraph's text, "Hello
        // brave world", is searched for and tapped later.
        server.part(SubtaskPart.class).addSubtask("t9", "n1", "Brave news", Map.of("title", "Brave news", "lang", "",
                "newsParagraphList", List.of(Map.of("type", 1, "content", "Hello brave world"),
                        Map.of("type", 2, "content", "A greeting"))));
        // The dictionary entry the word tap must bring up; the popup is matched on both the
        // headword and its meaning.
        server.part(SubtaskPart.class).addWord("brave", "adj.", "ready to face danger");
        // With a null token, post treats the call as a registration and returns the access token
        // parsed from the reply.
        String token = post(server, "/pass/register", "user_name=nora&password=pw9", null);
        // Subscribes t9 with the new user's token; the reply body is ignored.
        post(server, "/api/v1/tasks/t9/subscribe", "", token);
        // Login happens only in the success callback, so waitFor holds the test until isLogin
        // turns true; without a success the wait ends in a failed assertion.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());

        // SchemeActivity is used only to turn this link into a start intent, which is captured and
        // used to build the news page.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quavivik://com.quavivik.normandy/news?taskid=t9&subtaskid=n1"));
        Intent intent = shadowOf(Robolectric.buildActivity(SchemeActivity.class, link).setup().get()).getNextStartedActivity();
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Both texts come from the server, so this wait covers the subtask load.
        waitFor(() -> find(root, "Brave news") != null && find(root, "Hello brave world") != null);
        ListView recommended = activity.findViewById(R.id.related_category_listview);
        // Exactly one related entry is expected, with t8's title, so the open task t9 is not among
        // them.
        waitFor(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 1
                && "Weekly news".equals(((Task) recommended.getAdapter().getItem(0)).getTitle()));

        WordSearchTextView text = (WordSearchTextView) find(root, "Hello brave world");
        // Offset 8 of "Hello brave world" is the "a" of "brave", which spans offsets 6 to 10, so x
        // falls inside that word; adding the padding turns layout coordinates into view
        // coordinates.
        float x = text.getTotalPaddingLeft() + text.getLayout().getPrimaryHorizontal(8);
        float y = text.getTotalPaddingTop() + text.getLayout().getLineBaseline(0) - 2;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point, 50 ms apart and sharing one down time,
        // make up the tap.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The lookup result is read from the latest popup the application has shown, which must be
        // showing and hold both the word and its meaning.
        waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && find(popup.getContentView(), "brave") != null
                    && find(popup.getContentView(), "ready to face danger") != null;
        });

        // Finishing is refused until the page's minimum study time (the request timeout) has passed.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        Button finish = activity.findViewById(R.id.news_finish_bt);
        // The button must be visible once the study time has passed, before it is clicked.
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        // Passes only when the server has recorded n1 of t9 as done for this user and the button
        // text has changed to the completed string.
        waitFor(() -> server.part(SubtaskPart.class).isMarked(AccountManager2.getInstance().getUserId(), "t9", "n1")
                && activity.getString(R.string.completed).equals(finish.getText().toString()));
        // The task's only subtask is done: the task completed dialog shows its reward.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "5") != null);
        server.stop();
    }

    @Test
    public void aPageOpenedForAResultLoadsItsNews() throws Exception {
        StubServer server = startServer();
        server.part(TaskPart.class).addTask("t9", "Daily news");
        server.part(SubtaskPart.class).addSubtask("t9", "n1", "Brave news", Map.of("title", "Brave news", "lang", "",
                "newsParagraphList", List.of(Map.of("type", 1, "content", "Hello brave world"))));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host activity only collects the intent the starter sends; the page is then built
        // from that intent and must load the paragraph of subtask n1 in t9.
        NewsDetailActivity.startInSingleActivityForResult(host, "n1", "t9", "", 1);
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> find(activity.getWindow().getDecorView(), "Hello brave world") != null);
        server.stop();
    }

    @Test
    public void aPageOpenedWithoutASubtaskIdTakesASecondStart() throws Exception {
        StubServer server = startServer();
        // Single top, with no subtask id.
        Intent single = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("newsid", "7");
        // The first start carries only the "newsid" extra and the single-top flag.
        ActivityController<NewsDetailActivity> page = Robolectric.buildActivity(NewsDetailActivity.class, single).setup();
        // A copy of the same intent arrives as a second start; the page must not be finishing
        // afterwards.
        page.newIntent(new Intent(single));
        assertFalse(page.get().isFinishing());
        server.stop();
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given string exactly, or null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * With a null token the body is sent as a registration and data.access_token is returned from
     * the JSON reply; otherwise the token goes in the Access-Token header and the raw reply is
     * returned.
     */
    private static String post(StubServer server, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("Access-Token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream completes the request, and a status of 400 or above throws
        // here.
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return token != null ? answer : JsonParser.parseString(answer).getAsJsonObject()
                .getAsJsonObject("data").get("access_token").getAsString();
    }

    /**
     * Tries up to 250 times, each time sleeping 20 ms and advancing the main looper by 100 ms,
     * which allows about 5 s of wall time and 25 s of looper time. The last call is asserted, so a
     * condition that is still false fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }

    /** Starts the stand-in server, with the player service the page binds running in the app's process. */
    private static StubServer startServer() throws Exception {
        StubServer server = StubServer.startForApp();
        // The binder from the service's own onBind is returned for binds to this component, so the
        // page reaches a running service without a separate process.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
        return server;
    }
}
