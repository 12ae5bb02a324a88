/*
 * Checks the task menu against a local StubServer: each test adds a task, binds the audio player's
 * service, logs a user in through logIn, and opens TaskMenuActivity with the taskid extra. logIn
 * registers over HTTP, fetches the user through AccountAPI and waits until AccountManager2 reports
 * a login. call sends raw requests with the token so the test can read what the server stored.
 * waitFor polls each condition, idling the main looper between tries, and asserts it at the end.
 */
package com.quavivik.hstask.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hstask.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.RequestCallback3;
import stubserver.LessonPart;
import stubserver.StubServer;
import stubserver.TaskPart;

/** A signed-in user opens a task's menu, sees its sections, and starts the task: the server keeps the subscription. */
@RunWith(RobolectricTestRunner.class)
public class TaskMenuActivityTest {

    @Test
    public void theTaskMenuShowsTheTaskAndItsSubtasksAndStartsTheTask() throws Exception {
        StubServer server = StubServer.startForApp();
        // addTask returns the task's map, and the fields put into it afterwards are part of what
        // the server answers with.
        Map<String, Object> task = server.part(TaskPart.class).addTask("t7", "Travel English");
        task.put("template", "standard_task");
        task.put("type", "Listening");
        task.put("level", "1");
        server.part(LessonPart.class).addSection("t7", "s1", "At the airport",
                List.of(Map.of("id", "st1", "title", "Checking in")));
        // The application binds the audio player's service at start.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
        String token = logIn(server, "tina", "pw3");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskMenuActivity.class).putExtra("taskid", "t7");
        TaskMenuActivity activity = Robolectric.buildActivity(TaskMenuActivity.class, intent).setup().get();
        ExpandableListView list = activity.mExpandableListView;
        // One section was added, so the list holds one group once it has loaded.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("Travel English", ((TextView) activity.findViewById(R.id.task_menu_header_unsub_title)).getText().toString());
        // The header joins type and level: the test expects Listening with level "1" to read
        // "Listening Beginner".
        assertEquals("Listening Beginner", ((TextView) activity.findViewById(R.id.task_menu_header_unsub_category_text_view)).getText().toString());
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("Checking in", ((TextView) child.findViewById(R.id.task_menu_title_text_view)).getText().toString());

        activity.mStartTaskBt.performClick();
        // The start button hides once the subscription succeeds; the server's list of the user's
        // tasks then names the task.
        waitFor(() -> activity.mStartTaskBt.getVisibility() == View.GONE);
        assertTrue(call(server, "GET", "/api/v1/me/tasks", token).contains("Travel English"));
        // Logs out before stopping the server, since the login sits in AccountManager2's shared
        // instance.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void startTappedBeforeLoggingInStartsTheTaskWhenTappedAgainAfterLogin() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t8", "Business English").put("template", "standard_task");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskMenuActivity.class).putExtra("taskid", "t8");
        TaskMenuActivity activity = Robolectric.buildActivity(TaskMenuActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.task_menu_header_unsub_title);
        waitFor(() -> "Business English".equals(title.getText().toString()));
        // This first tap happens with no user signed in; nothing is asserted about it.
        activity.mStartTaskBt.performClick();

        String token = logIn(server, "ulla", "pw4");
        activity.mStartTaskBt.performClick();
        // The login also reloads the page, whose answer may race the subscription's: the server decides.
        waitFor(() -> call(server, "GET", "/api/v1/me/tasks", token).contains("Business English"));
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
        server.stop();
    }

    private static String logIn(StubServer server, String name, String password) throws Exception {
        // No token is sent for registration; the stub takes name and password as query parameters,
        // which go out unencoded.
        String token = JsonParser.parseString(call(server, "POST", "/pass/register?user_name=" + name + "&password=" + password, null))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
        // The login happens in the user-info callback, so waitFor keeps the looper running until
        // isLogin is true.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());
        return token;
    }

    private static String call(StubServer server, String method, String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod(method);
        // A null token sends the request without the Access-Token header.
        if (token != null) c.setRequestProperty("Access-Token", token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Makes up to 250 tries, each sleeping 20 ms and running the main looper's due tasks without
     * advancing its clock. The final assertTrue reruns the condition, so a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
