/*
 * Drives the slide lesson end to end against a local StubServer. setUp starts the server, hands
 * the audio service's binder to bind requests and gives every media source a fixed length. The
 * test then seeds a two-page subtask, registers and logs in over HTTP, and opens the activity with
 * the task and subtask ids. Every step that waits on the server or the looper goes through
 * waitFor, which polls a condition while letting the main looper run. The last check reads the
 * subtask back from the server with the same token, so it sees the state that the app's swipes
 * left there.
 */
package com.quavivik.hssubtask.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.card.CardSlidePanel;
import com.quavivik.content.slide.view.LessonSlideStackView;
import com.quavivik.hjaudioplayer.PlayControl;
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
import org.robolectric.shadows.ShadowMediaPlayer;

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

/** The slide lesson shows the server's cards, plays a card's audio, and swiping past the last card completes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class LessonSlideActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // Robolectric creates the service, and the shadow application then returns its binder to
        // any bindService call for that component, so the player can connect without a real
        // service start.
        AudioPlayService service = Robolectric.setupService(AudioPlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), service.onBind(null));
        // Every media source reports a 3000 ms duration and no preparation delay, which lets the
        // card's audio prepare and play without reading the stub URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void swipesTheCardsWithAudioAndFinishesOnTheLast() throws Exception {
        String audio = server.getUrl() + "/slide/audio/1";
        server.part(SubtaskPart.class).addSubtask("t1", "s1", "Greetings", Map.of("pages", List.of(
                Map.of("content", "<hs-text>Hello there</hs-text><hs-audio src=\"" + audio + "\" duration=\"3\"></hs-audio>"),
                Map.of("content", "<hs-text>Good bye</hs-text>"))));
        String token = register("sam", "pw1");
        // Reads the user from the server's /pass/user reply, mapping its fields with Alias.NAMING,
        // and signs that user in; waitFor then holds the test until isLogin is true, so the
        // activity opens signed in.
        AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), new GsonBuilder()
                .setFieldNamingStrategy(Alias.NAMING).create().fromJson(get("/pass/user", token), UserInfoResult.class).getUserInfo());
        waitFor(() -> AccountManager2.getInstance().isLogin());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonSlideActivity.class)
                .putExtra("taskid", "t1").putExtra("subtaskid", "s1");
        LessonSlideActivity activity = Robolectric.buildActivity(LessonSlideActivity.class, intent).setup().get();
        TextView progress = activity.findViewById(R.id.lesson_slide_progress_text);
        // The server sends two pages yet the counter reads 1/3, so the panel counts one card more
        // than the pages; the text check also needs the first card's text to be on screen.
        waitFor(() -> "1/3".equals(progress.getText().toString()) && find(activity.getWindow().getDecorView(), "Hello there") != null);

        activity.findViewById(R.id.audio_play_icon).performClick();
        // Passes once the player's current item carries the audio URL from the first page's
        // markup, which shows the tap reached the player.
        waitFor(() -> PlayControl.getInstance().getCurrentItem() != null && audio.equals(PlayControl.getInstance().getCurrentItem().getUrl()));

        CardSlidePanel cards = ((LessonSlideStackView) activity.findViewById(R.id.lesson_slide_card_panel)).getCardSlidePanel();
        // Each dismissCard moves the counter by one: 1/3 to 2/3, then 2/3 to 3/3, where the
        // complete view shows.
        cards.dismissCard(true);
        waitFor(() -> "2/3".equals(progress.getText().toString()));
        cards.dismissCard(true);
        waitFor(() -> "3/3".equals(progress.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lesson_slide_complete_view).getVisibility());
        // Reads the subtask's status as the server now holds it; the test expects 2 once the last
        // card is reached.
        assertEquals(2, JsonParser.parseString(get("/api/v1/tasks/t1/subtasksv2/s1", token)).getAsJsonObject()
                .getAsJsonObject("data").get("status").getAsInt());
    }

    /**
     * Searches depth-first for the first shown TextView whose text equals the given string and
     * returns null when nothing matches. isShown needs the view and all its ancestors visible, so
     * text on a hidden card doesn't match.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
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
            // The form body goes out unencoded, so name and password must not hold characters that
            // form encoding would change.
            out.write(("user_name=" + name + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // The token is read from data.access_token in the reply and is sent as the Access-Token
        // header by get.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    private String get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestProperty("Access-Token", token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Polls up to 250 times, sleeping 20 ms for the server's threads and advancing the main
     * looper's clock by 100 ms so that posted and delayed work runs. The final assertTrue reruns
     * the condition, so a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
