/*
 * Follows intensive listening from its deep link through the app's scheme router. The test sets
 * everything up inline. It starts the server, binds the audio service, fakes media info and a
 * Wi-Fi connection, and seeds a subtask with one lyric line. It registers a user and posts an
 * earlier record scored 0.87, then logs in through AccountAPI. The intent SchemeActivity starts is
 * used to build the listening screen. The test then waits for the player to load the subtask's
 * audio, the lyric to show and the last score to appear, and finally checks that tapping the score
 * opens the exercise.
 */
package com.quavivik.hssubtask.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.exercise.ExerciseListeningActivity;
import com.quavivik.normandy.app.scheme.SchemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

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

/** Intensive listening opened by its deep link: the server's audio plays, the lyrics show, the last record's score shows and leads to the exercise. */
@RunWith(RobolectricTestRunner.class)
public class IntensiveListeningActivityTest {

    @Test
    public void playsTheAudioShowsTheLyricsAndTheLastScore() throws Exception {
        // There is no setUp or tearDown here, so the server is created in the test and stopped on
        // its last line.
        StubServer server = StubServer.startForApp();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
        // Gives every media source a 3000 ms length so the shadow player can prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Reports a connected Wi-Fi network to connectivity checks.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String audio = server.getUrl() + "/listening/audio/i1";
        server.part(SubtaskPart.class).addSubtask("t1", "i1", "Morning talk", Map.of("audioUrl", audio, "duration", 3,
                "content", List.of(Map.of("original", "Good morning", "translation", "", "time_tag", "00:00.00"))));
        // With a null token, post returns the access token parsed from the registration answer.
        String token = post(server, "/pass/register", "user_name=ivy&password=pw7", null);
        // The record travels in the query string with an empty body. Its score of 0.87 is the one
        // the screen must later show as 87%.
        post(server, "/api/v1/tasks/t1/subtasks/i1/recordsv2?version=1&results=good&duration=3&score=0.87", "", token);
        // The login runs from the user info callback, so the wait below is what orders it before
        // the screen opens.
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quavivik://com.quavivik.normandy/intensive_listening?taskid=t1&subtaskid=i1"));
        // SchemeActivity turns the link into an intent for the listening screen; that recorded
        // intent builds the next activity, so the routing is tested too.
        Intent intent = shadowOf(Robolectric.buildActivity(SchemeActivity.class, link).setup().get()).getNextStartedActivity();
        IntensiveListeningActivity activity = Robolectric.buildActivity(IntensiveListeningActivity.class, intent).setup().get();
        // The current item must be the seeded audio URL, which shows the player was given the
        // server's audio.
        waitFor(() -> PlayControl.getInstance().getCurrentItem() != null && audio.equals(PlayControl.getInstance().getCurrentItem().getUrl()));
        waitFor(() -> find(activity.getWindow().getDecorView(), "Good morning") != null);

        TextView action = activity.findViewById(R.id.intensive_action_text_view);
        // Expected text: the listening_record string formatted with 87, which is 0.87 × 100, with
        // "%" appended.
        waitFor(() -> activity.getString(R.string.listening_record, 87).concat("%").equals(action.getText().toString()));
        action.performClick();
        // Tapping the score must start the dictation exercise.
        assertEquals(ExerciseListeningActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }

    /**
     * Depth-first search for a TextView with exactly this text, visible or not. It returns null
     * when none matches.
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
     * Sends an Access-Token header only when a token is given. With a token it returns the raw
     * answer; without one it treats the answer as a registration result and returns
     * data.access_token.
     */
    private static String post(StubServer server, String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("Access-Token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return token != null ? answer : JsonParser.parseString(answer).getAsJsonObject()
                .getAsJsonObject("data").get("access_token").getAsString();
    }

    /**
     * Up to 250 rounds of a 20 ms real sleep and 100 ms of main-looper idling, then a final
     * assert.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
