/*
 * Checks that the dictation result screen shows a record fetched from the server. After logging a
 * registered user in, the test uploads one result through ExerciseAPI and waits for the success
 * callback. It then opens ExerciseListeningResultActivity with a subtask object holding only an id
 * and a title. It waits for the score text and compares the duration and answer texts with values
 * derived from what was posted. The server lives from setUp to tearDown, and the HTTP and waiting
 * helpers match those of the dictation test.
 */
package com.quavivik.hssubtask.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2;
import com.quavivik.hstask.api.model.TaskResult;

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
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AccountManager2;
import app.core.Alias;
import app.core.ExerciseAPI;
import app.core.HSAPICallback;
import stubserver.StubServer;
import stubserver.SubtaskPart;

/** A dictation result the app uploaded is shown back from the server on the result screen. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseListeningResultActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test sees an empty server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        AudioPlayService service = Robolectric.setupService(AudioPlayService.class);
        // Registers the real service's binder so the activity's bindService call reaches an
        // AudioPlayService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheUploadedScoreAndAnswers() throws Exception {
        // The subtask carries no content; it only needs to exist under t1/s1 for the result posted
        // below.
        server.part(SubtaskPart.class).addSubtask("t1", "s1", "Dictation", Map.of());
        String token = register("ann", "pw1");
        AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), new GsonBuilder()
                .setFieldNamingStrategy(Alias.NAMING).create().fromJson(get("/pass/user", token), UserInfoResult.class).getUserInfo());
        waitFor(() -> AccountManager2.getInstance().isLogin());
        // A one-element array, because the anonymous callback can capture only effectively final
        // locals but may still change an element.
        final boolean[] posted = {false};
        // The posted values are answers "cat,dog", 65000 ms and score "0.50". 65000 ms is 65 s, or
        // 1 min 5 s, which the screen must render as "Time: 1:05". Only onRequestSuccess is
        // overridden, so a failed post leaves the flag false and waitFor fails.
        ExerciseAPI.Companion.postExerciseListeningResult("t1", "s1", 1, "cat,dog", 65000L, "0.50", new HSAPICallback<TaskResult>() {
            @Override
            public void onRequestSuccess(TaskResult data, int httpStatus, boolean fromCache) {
                posted[0] = true;
            }
        });
        waitFor(() -> posted[0]);

        // The screen receives the subtask whole as the action_subtask extra; only its id and title
        // are set.
        ExerciseListeningSubtaskV2 subtask = new ExerciseListeningSubtaskV2();
        subtask.setId("s1");
        subtask.setTitle("Dictation");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseListeningResultActivity.class)
                .putExtra("taskid", "t1").putExtra("action_subtask", subtask);
        ExerciseListeningResultActivity activity = Robolectric.buildActivity(ExerciseListeningResultActivity.class, intent).setup().get();
        TextView score = activity.findViewById(R.id.exercise_listening_result_score);
        // The score comes from the server, so it is the value waited on.
        waitFor(() -> "Score: 0.50".equals(score.getText().toString()));
        // Duration and answers are checked without waiting, so the screen must have set them no
        // later than the score. The answers are split on commas and joined with ", ".
        assertEquals("Time: 1:05", ((TextView) activity.findViewById(R.id.exercise_listening_result_duration)).getText().toString());
        assertEquals("Your answers: cat, dog", ((TextView) activity.findViewById(R.id.exercise_listening_result_answers)).getText().toString());
    }

    /**
     * Form-encoded registration; the values are not URL encoded. It returns data.access_token from
     * the answer.
     */
    private String register(String name, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/pass/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_name=" + name + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    /**
     * GET with the token in the Access-Token header; an error status throws from getInputStream.
     */
    private String get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestProperty("Access-Token", token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Polls up to 250 times, sleeping 20 ms of real time and then idling 100 ms of main-looper
     * time each round, and finally asserts the condition.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
