/*
 * Robolectric tests of the listening dictation screen against a stub server. setUp starts the
 * server and binds the application to a real AudioPlayService instance. openPets adds subtask s2
 * of task t1 to the server, logs in the user fetched from /pass/user, opens the screen with those
 * ids and waits for its two word buttons. The first test picks both words, finishes, and reads the
 * stored record back from the server; the second checks how the exit question is dismissed.
 * waitFor sleeps 20 ms and advances the looper 100 ms per round, for at most 250 rounds.
 */
package com.quavivik.hssubtask.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hssubtask.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

import app.core.AccountManager2;
import app.core.Alias;
import stubserver.StubServer;
import stubserver.SubtaskPart;

/** The dictation plays the server's sentence, the picked words fill its blanks, and the answers and score reach the server. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseListeningActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        AudioPlayService service = Robolectric.setupService(AudioPlayService.class);
        // Registers the service's binder, so the screen's bindService connects to this instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fillsTheBlanksAndUploadsTheAnswers() throws Exception {
        // The server restarts for each test, so the same name can be registered again.
        String token = register("kim", "pw1");
        ExerciseListeningActivity activity = openPets(token);
        ViewGroup words = activity.findViewById(R.id.flow_layout);

        word(words, "have").performClick();
        // A picked word is disabled, so it can't fill a second blank.
        assertFalse(word(words, "have").isEnabled());
        Thread.sleep(60);
        // With this pick both blanks are filled, and the next-sentence button is expected to
        // switch to its result label.
        word(words, "cat").performClick();
        TextView next = activity.findViewById(R.id.next_sentence);
        waitFor(() -> "Show result".equals(next.getText().toString()));
        activity.findViewById(R.id.next_sentence_wrap_layout).performClick();

        waitFor(activity::isFinishing);
        assertEquals(ExerciseH5ResultActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        JsonObject record = JsonParser.parseString(get("/api/v1/tasks/t1/subtasks/s2/full_records", token))
                .getAsJsonObject().getAsJsonObject("data");
        // Results are joined in the order picked, comma-separated, giving "have,cat"; both picks
        // match correct_words, so the score is "1.00".
        assertEquals("have,cat", record.get("results").getAsString());
        assertEquals("1.00", record.get("score").getAsString());
    }

    @Test
    public void aTapBesideTheExitQuestionKeepsItOpen() throws Exception {
        ExerciseListeningActivity activity = openPets(register("kim", "pw1"));

        // Back shows an exit question instead of finishing.
        activity.onBackPressed();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // common_dialog_boot is the area beside the question's panel; tapping it must not dismiss
        // the dialog.
        question.findViewById(R.id.common_dialog_boot).performClick();

        assertTrue(question.isShowing());
        assertFalse(activity.isFinishing());
        // The left button dismisses the question.
        question.findViewById(R.id.left_button).performClick();
        assertFalse(question.isShowing());
    }

    /** Logs the token's user in and opens the exercise "Pets" (one sentence, two words to place) once its words show. */
    private ExerciseListeningActivity openPets(String token) throws Exception {
        // The question has two "#{}" blanks; select_words lists cat before have, while
        // correct_words expects have then cat.
        server.part(SubtaskPart.class).addSubtask("t1", "s2", "Pets", Map.of("version", 3, "audioUrl", server.getUrl() + "/audio/pets",
                "duration", 4000, "content", List.of(Map.of("question", "I #{} a #{}", "original", "I have a cat",
                        "time_tag", "00:00.00", "select_words", List.of("cat", "have"), "correct_words", List.of("have", "cat")))));
        // The user JSON is parsed with Alias.NAMING, so the server's keys map onto
        // UserInfoResult's fields.
        AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), new GsonBuilder()
                .setFieldNamingStrategy(Alias.NAMING).create().fromJson(get("/pass/user", token), UserInfoResult.class).getUserInfo());
        waitFor(() -> AccountManager2.getInstance().isLogin());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseListeningActivity.class)
                .putExtra("taskid", "t1").putExtra("subtaskid", "s2");
        ExerciseListeningActivity activity = Robolectric.buildActivity(ExerciseListeningActivity.class, intent).setup().get();
        ViewGroup words = activity.findViewById(R.id.flow_layout);
        // Two children means both select_words have been laid out as buttons.
        waitFor(() -> words.getChildCount() == 2);
        return activity;
    }

    /**
     * Returns null when no word has the text, so a caller clicking the result then throws
     * NullPointerException.
     */
    private static TextView word(ViewGroup words, String text) {
        for (int i = 0; i < words.getChildCount(); i++) {
            TextView word = (TextView) words.getChildAt(i);
            if (text.equals(word.getText().toString())) return word;
        }
        return null;
    }

    private String register(String name, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/pass/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Name and password are sent unencoded, so they must hold no '&', '=' or other
            // characters that need URL encoding.
            out.write(("user_name=" + name + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    /**
     * A plain GET with the Access-Token header; the body is returned undecoded, as a string.
     */
    private String get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestProperty("Access-Token", token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
