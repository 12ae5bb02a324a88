/*
 * A subscriber's rating flow runs against a stub server. A task is added, a user registers and
 * subscribes through raw POSTs that carry their fields in the query string, and the user is logged
 * in through AccountAPI. LessonMenuActivity then opens on its ratings tab, and the create button
 * of the empty header opens RatingViewDialog. Submitting a comment must make it appear as a rating
 * comment on the list. dialog finds the dialog by type among the activity's fragments on every
 * call, and waitFor polls up to 250 times with 20 ms sleeps and main-looper idling.
 */
package com.quavivik.hsrating.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hsrating.R;
import com.quavivik.hstask.lesson.menu.LessonMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import app.core.AccountAPI;
import app.core.AccountManager2;
import app.core.RequestCallback3;
import stubserver.StubServer;
import stubserver.TaskPart;

/** A subscriber writes a rating of a lesson from its ratings tab; the rating comes back on the list. */
@RunWith(RobolectricTestRunner.class)
public class RatingViewDialogTest {

    @Test
    public void aSubscriberRatesTheLessonAndSeesTheRatingOnTheList() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t7", "Kitchen words");
        // Register takes its fields from the query string with no body, and the token is read from
        // data.access_token of the reply.
        String token = JsonParser.parseString(post(server, "/pass/register?user_name=dora&password=pw7", null))
                .getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
        // Subscribing comes before the lesson is opened, because the test covers a subscriber.
        post(server, "/api/v1/tasks/t7/subscribe", token);
        AccountAPI.getUserInfo(token, new RequestCallback3<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult result, int status) {
                AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), result.getUserInfo());
            }
        });
        waitFor(() -> AccountManager2.getInstance().isLogin());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonMenuActivity.class)
                .putExtra("taskid", "t7").putExtra("action_task_rating", true);
        LessonMenuActivity activity = Robolectric.buildActivity(LessonMenuActivity.class, intent).setup().get();
        // The empty header and its create button are looked up on every poll, and the button must
        // be shown, not merely present, before it is clicked.
        waitFor(() -> activity.findViewById(R.id.ratingEmptyHeaderView) != null
                && activity.findViewById(R.id.ratingEmptyHeaderView).findViewById(R.id.rating_header_create_bt).isShown());
        activity.findViewById(R.id.ratingEmptyHeaderView).findViewById(R.id.rating_header_create_bt).performClick();
        // The dialog fragment and its view are awaited together, because the fragment can be found
        // before its view has been created.
        waitFor(() -> dialog(activity) != null && dialog(activity).getView() != null);

        ((EditText) dialog(activity).getView().findViewById(R.id.ratingContentET)).setText("Clear and short");
        dialog(activity).getView().findViewById(R.id.submit).performClick();
        // A non-empty length is awaited as well, since the comment view can exist before the text
        // is bound.
        waitFor(() -> activity.findViewById(R.id.rating_item_comment) != null
                && ((TextView) activity.findViewById(R.id.rating_item_comment)).length() > 0);
        assertEquals("Clear and short", ((TextView) activity.findViewById(R.id.rating_item_comment)).getText().toString());
        server.stop();
    }

    private static RatingViewDialog dialog(LessonMenuActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RatingViewDialog) return (RatingViewDialog) f;
        }
        return null;
    }

    private static String post(StubServer server, String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        // post sends no body, so everything the server needs is in the query string of the path or
        // in the header.
        if (token != null) c.setRequestProperty("Access-Token", token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
