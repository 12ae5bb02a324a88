package com.quavivik.normandy.app.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.normandy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.AccountManager3;
import app.core.AccountObserver;
import app.core.MessageSettings;
import app.core.RequestCallback3;
import stubserver.CirclePart;
import stubserver.StubServer;

/** A user whose circle comment got a reply they have not read logs in on the main screen: the action bar's message dot shows. */
@RunWith(RobolectricTestRunner.class)
public class UnreadMessageDotTest {

    @Test
    public void theDotShowsForAnUnreadReply() throws Exception {
        StubServer server = StubServer.startForApp();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                    Robolectric.setupService(AudioPlayService.class).onBind(null));
            String token = register(server, "dora");
            CirclePart circles = server.part(CirclePart.class);
            long topic = (Long) circles.addTopic((Long) circles.addCircle("Reading").get("ID"), "Novels", "any tips?").get("ID");
            long mine = (Long) circles.addComment(token, topic, 0, "short ones first").get("ID");
            circles.addComment(null, topic, mine, "agreed");
            ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
            View dot = page.get().findViewById(R.id.action_bar_message_notify);
            ShadowLooper.idleMainLooper();
            assertTrue(dot.getVisibility() != View.VISIBLE);

            AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
                @Override
                public void onRequestSuccess(UserInfoResult result, int status) {
                    AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
                }
            });
            waitFor(() -> dot.getVisibility() == View.VISIBLE);
            forgetObservers(page.get().getWindow().getDecorView());
            page.pause().stop().destroy();
        } finally {
            AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
            MessageSettings.getInstance().put(0, false);
            server.stop();
        }
    }

    /** The main screen's views stay account observers for the process's life; later tests must not hear them. */
    private static void forgetObservers(View view) {
        if (view instanceof AccountObserver) AccountManager3.INSTANCE.removeObserver((AccountObserver) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) forgetObservers(((ViewGroup) view).getChildAt(i));
        }
    }

    private static String register(StubServer server, String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/pass/register").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user_name=" + name + "&password=pw1").getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
