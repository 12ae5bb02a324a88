/*
 * The tests drive the choice exercise against a stub server. setUp starts the server and registers
 * AudioPlayService's binder, so that binding to the service from the app reaches this instance.
 * The test adds a two-question subtask, registers and logs in a user, opens ExerciseChoiceActivity
 * and answers through its views. question builds each question. page finds a question's page by
 * its position tag. find and option walk the view tree to an option's text and then up to its list
 * row. After the right first answer the pager moves on by itself. After the wrong second answer it
 * waits for the result button, and then the score and the stored answers are checked.
 */
package com.quavivik.hssubtask.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.content.exercise.ExerciseView;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hssubtask.R;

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

import app.core.AccountManager2;
import app.core.Alias;
import stubserver.StubServer;
import stubserver.SubtaskPart;

/** The choice exercise shows the server's questions; a right answer moves on, a wrong one waits, and the answers reach the server. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseChoiceActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // The service is created directly and its binder is registered for its component, so that
        // bindService calls for AudioPlayService connect to it.
        AudioPlayService service = Robolectric.setupService(AudioPlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void answersTheQuestionsAndUploadsTheScore() throws Exception {
        // Question 1 is answered right and question 2 wrong below, so the expected score is one of
        // two, 50.0.
        server.part(SubtaskPart.class).addSubtask("t1", "s1", "Quiz", Map.of("questionItems", List.of(
                question(1, "2 + 2 = ?", "3", "4"), question(2, "The capital of France?", "Rome", "Paris"))));
        String token = register("eve", "pw1");
        // This test parses the /pass/user reply itself with Gson, using Alias.NAMING for field
        // names, instead of going through AccountAPI's callback.
        AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), new GsonBuilder()
                .setFieldNamingStrategy(Alias.NAMING).create().fromJson(get("/pass/user", token), UserInfoResult.class).getUserInfo());
        waitFor(() -> AccountManager2.getInstance().isLogin());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseChoiceActivity.class)
                .putExtra("taskid", "t1").putExtra("subtaskid", "s1");
        ExerciseChoiceActivity activity = Robolectric.buildActivity(ExerciseChoiceActivity.class, intent).setup().get();
        TextView progress = activity.findViewById(R.id.exercise_choice_progress_text);
        ExerciseView pages = activity.findViewById(R.id.exercise_choice_view);
        waitFor(() -> "1/2".equals(progress.getText().toString()) && find(page(pages, 0), "2 + 2 = ?") != null);

        // The right answer advances with no further click: the progress becomes 2/2 and the
        // pager's current item becomes 1.
        option(page(pages, 0), "4").performClick();
        waitFor(() -> "2/2".equals(progress.getText().toString()) && pages.getCurrentItem() == 1);

        // A wrong answer does not advance. On the last question the page instead shows its
        // after-answer next control, labelled See result.
        option(page(pages, 1), "Rome").performClick();
        TextView next = page(pages, 1).findViewById(R.id.exercise_choice_after_next_text);
        waitFor(() -> next.isShown() && "See result".equals(next.getText().toString()));
        page(pages, 1).findViewById(R.id.exercise_choice_after_answer_next).performClick();

        waitFor(activity::isFinishing);
        // The started result activity is read from the application's shadow.
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExerciseH5ResultActivity.class.getName(), result.getComponent().getClassName());
        // score=50.0 follows from one right answer out of two.
        assertTrue(result.getStringExtra("js_web_view_url").contains("score=50.0"));
        // full_records keeps the answers as a JSON string in data.results, so the reply is parsed
        // twice. It must hold two answers, and the first must be marked correct.
        JsonArray answers = JsonParser.parseString(JsonParser.parseString(get("/api/v1/tasks/t1/subtasks/s1/full_records", token))
                .getAsJsonObject().getAsJsonObject("data").get("results").getAsString()).getAsJsonArray();
        assertEquals(2, answers.size());
        assertTrue(answers.get(0).getAsJsonObject().get("isCorrect").getAsBoolean());
    }

    private static Map<String, Object> question(int id, String body, String wrong, String right) {
        // Option ids are id*10 for the wrong option and id*10+1 for the right one, for example 10
        // and 11 for question 1, so ids never clash between questions. The wrong option is always
        // listed first.
        return Map.of("itemID", id, "questionType", "OPTION", "questionBody", body, "options", List.of(
                Map.of("optionID", id * 10, "context", wrong, "isCorrect", false, "optionType", 1),
                Map.of("optionID", id * 10 + 1, "context", right, "isCorrect", true, "optionType", 1)));
    }

    private static View page(ExerciseView pages, int index) {
        // Pages carry their position as an Integer tag, so findViewWithTag(0) finds the first
        // question's page.
        return pages.findViewWithTag(index);
    }

    /** The option's row in its list (the row takes the click). */
    private static View option(View page, String text) {
        View view = find(page, text);
        // The climb goes from the text view up to the direct child of the RecyclerView, which is
        // the row that takes the click.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        // A depth-first search returns the first TextView whose whole text equals the target, or
        // null if none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String register(String name, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/pass/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The form body is not URL-encoded, so the name and password must not contain & or =.
            out.write(("user_name=" + name + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    private String get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestProperty("Access-Token", token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            // Each round sleeps 20 ms to give server threads time, then runs main-looper tasks due
            // within the next 100 ms, for up to 250 rounds.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
