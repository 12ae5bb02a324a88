/*
 * Checks both tabs of the favourites page against the stub server. Each test seeds content on the
 * server, registers a user, fetches the profile over HTTP and logs in with it. It then favourites
 * the item through the app's own API client, builds MyFavoritesActivity, and polls its child
 * fragments until that tab's list has rows. onActionClicked turns on edit mode, the row's delete
 * icon is clicked, and the server's favourites count must drop to zero. tearDown logs out after
 * each test.
 */
package com.quavivik.normandy.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.app.me.MyFavTopicFragment;
import com.quavivik.normandy.R;

import org.junit.After;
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

import app.core.Alias;
import app.core.AccountManager2;
import app.core.HSAPICallback;
import app.core.SocialApi;
import app.core.SubtaskApi;
import stubserver.CirclePart;
import stubserver.StubServer;
import stubserver.SubtaskPart;

/** A favourited subtask or circle topic is listed on its tab of the favourites page; in edit mode its delete icon unfavourites it on the server. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoritesActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, so even a failed test leaves the next one logged out.
        AccountManager2.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void favouriteIsListedAndRemovedInEditMode() throws Exception {
        StubServer server = StubServer.startForApp();
        // The subtask is stored as a map; its nested task map is given a title, while the row
        // checked below shows the subtask's own title.
        Map<String, Object> subtask = server.part(SubtaskPart.class).addSubtask("t1", "s1", "Morning news", Map.of());
        ((Map<String, Object>) subtask.get("task")).put("title", "Lesson one");
        String token = register(server, "fay", "pw1");
        // The raw profile JSON is parsed with Alias.NAMING as the field naming strategy so its
        // keys land on UserInfoResult's fields; the result logs the user in.
        UserInfoResult me = new GsonBuilder().setFieldNamingStrategy(Alias.NAMING).create()
                .fromJson(get(server, "/pass/user", token), UserInfoResult.class);
        AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), me.getUserInfo());
        waitFor(() -> AccountManager2.getInstance().isLogin());
        // A one-element array lets the anonymous callback set a flag the wait can read.
        final boolean[] faved = {false};
        SubtaskApi.Companion.favSubTask("t1", "s1", new HSAPICallback<BooleanRequestData>() {
            @Override
            public void onRequestSuccess(BooleanRequestData data, int status) {
                faved[0] = true;
            }
        });
        // The favourite is stored before the page is built, so the page's first load includes it.
        waitFor(() -> faved[0]);

        MyFavoritesActivity activity = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        ListView list = null;
        // Up to 150 rounds of a 20 ms sleep and 100 ms of simulated time. Each round looks again
        // for MyTasksFragment among the container fragment's child fragments, because it may
        // appear only later. The loop stops once the list has rows.
        for (int i = 0; i < 150 && (list == null || rows(list).getCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.my_posts_container)
                    .getChildFragmentManager().getFragments()) {
                if (f instanceof MyTasksFragment && f.getView() != null) {
                    list = (ListView) ((SwipeRefreshPageListView) f.getView().findViewById(R.id.page_list_view)).getListView();
                }
            }
        }
        assertEquals(1, rows(list).getCount());
        View row = rows(list).getView(0, null, list);
        assertEquals("Morning news", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Outside edit mode the delete icon is GONE.
        assertEquals(View.GONE, row.findViewById(R.id.delete_image_view).getVisibility());

        // The row is built again after edit mode is turned on, so it reflects the new mode.
        activity.onActionClicked();
        row = rows(list).getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_image_view).getVisibility());
        row.findViewById(R.id.delete_image_view).performClick();
        // A final copy for the lambda, since list was reassigned inside the loop.
        final ListView shown = list;
        waitFor(() -> rows(shown).getCount() == 0);
        // The server must agree: its favourites list reports totalCount 0 after the delete.
        assertEquals(0, JsonParser.parseString(get(server, "/api/v1/me/favorites", token)).getAsJsonObject()
                .getAsJsonObject("data").get("totalCount").getAsInt());
        server.stop();
    }

    @Test
    public void favouriteTopicIsListedAndRemovedInEditMode() throws Exception {
        StubServer server = StubServer.startForApp();
        CirclePart circles = server.part(CirclePart.class);
        long circleId = (Long) circles.addCircle("Reading club").get("ID");
        Map<String, Object> topic = circles.addTopic(circleId, "Weekend reading", "Who reads what this weekend?");
        // A poster is added to the stored topic; the row's description must show the poster's
        // name.
        topic.put("poster", Map.of("ID", 7L, "name", "ann"));
        String token = register(server, "gil", "pw2");
        UserInfoResult me = new GsonBuilder().setFieldNamingStrategy(Alias.NAMING).create()
                .fromJson(get(server, "/pass/user", token), UserInfoResult.class);
        AccountManager2.getInstance().loginQuavivik(RuntimeEnvironment.getApplication(), me.getUserInfo());
        waitFor(() -> AccountManager2.getInstance().isLogin());
        final boolean[] faved = {false};
        // The topic is favourited as type circleTopic with this user's token. faved follows
        // data.isSuccess, so a reply that reports failure keeps the wait going until it fails.
        SocialApi.addFavorite((Long) topic.get("ID"), circleId, "circleTopic", token,
                new HSAPICallback<com.quavivik.league.api.model.BooleanRequestData>() {
                    @Override
                    public void onRequestSuccess(com.quavivik.league.api.model.BooleanRequestData data, int status) {
                        faved[0] = data.isSuccess();
                    }
                });
        waitFor(() -> faved[0]);

        MyFavoritesActivity activity = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
        // The idle lets the tabs be built; then the second tab, the topics, is selected.
        ShadowLooper.idleMainLooper();
        ((TabWidget) activity.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        ListView list = null;
        // The same search as in the first test, for MyFavTopicFragment, with up to 750 rounds.
        for (int i = 0; i < 750 && (list == null || rows(list).getCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Fragment f : activity.getSupportFragmentManager().findFragmentById(R.id.my_posts_container)
                    .getChildFragmentManager().getFragments()) {
                if (f instanceof MyFavTopicFragment && f.getView() != null) {
                    list = (ListView) ((SwipeRefreshPageListView) f.getView().findViewById(R.id.page_list_view)).getListView();
                }
            }
        }
        assertEquals(1, rows(list).getCount());
        View row = rows(list).getView(0, null, list);
        assertEquals("Weekend reading", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("ann", ((TextView) row.findViewById(R.id.description)).getText().toString());

        activity.onActionClicked();
        row = rows(list).getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_image_view).getVisibility());
        row.findViewById(R.id.delete_image_view).performClick();
        final ListView shown = list;
        waitFor(() -> rows(shown).getCount() == 0);
        // Topic favourites are counted through their own endpoint, filtered by type.
        assertEquals(0, JsonParser.parseString(get(server, "/User/Favorite?type=circleTopic", token)).getAsJsonObject()
                .getAsJsonObject("data").get("totalCount").getAsInt());
        server.stop();
    }

    /**
     * Returns the adapter holding the data rows: the wrapped one when the list adds headers or
     * footers, else the list's own, so position 0 is the first favourite.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Posts name and password to the register endpoint and returns data.access_token from the JSON
     * reply.
     */
    private static String register(StubServer server, String name, String password) throws Exception {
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
     * A GET, HttpURLConnection's default method, with the token header; it returns the raw body
     * for the caller to parse.
     */
    private static String get(StubServer server, String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestProperty("Access-Token", token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 750 rounds of a 20 ms sleep and a main-looper idle that does not move the clock,
        // about 15 seconds; the final assertTrue fails the test if the condition never held.
        for (int i = 0; i < 750 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
