/*
 * Checks the global search screen against the stub server: the hot words come from the server's
 * list, and tapping one runs a search. The test reads the search results from the expandable list
 * inside the result fragment. setUp gives each test a fresh server and a bound player service, and
 * tearDown stops the server.
 */
package com.quavivik.normandy.app.league.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.normandy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.CirclePart;
import stubserver.StubServer;

/** The global search shows the server's hot words; tapping one lists the circles and topics it finds. */
@RunWith(RobolectricTestRunner.class)
public class LeagueSearchActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // The topic cards bind the player service, which runs in the app's process.
        AudioPlayService player = Robolectric.setupService(AudioPlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), player.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aHotWordSearchesCirclesAndTopics() throws Exception {
        CirclePart circles = server.part(CirclePart.class);
        circles.hotWords.add("Grammar");
        // addCircle returns the stored circle as a map; its ID is a Long, which links the topic to
        // this circle.
        long circleId = (Long) circles.addCircle("Grammar club").get("ID");
        circles.addTopic(circleId, "Grammar question", "a or the?");
        // This circle lacks the word, so the search has something to leave out.
        circles.addCircle("Chess club");

        // as the main screen's search button opens it
        LeagueSearchActivity search = Robolectric.buildActivity(LeagueSearchActivity.class,
                new Intent().putExtra("action_search_from", 3)).setup().get();
        ViewGroup hotWords = search.findViewById(R.id.hot_layout);
        // The hot words arrive from the server, so the layout fills in later.
        waitFor(() -> hotWords.getChildCount() > 0);
        TextView word = (TextView) hotWords.getChildAt(0);
        assertEquals("Grammar", word.getText().toString());
        word.performClick();

        // Two groups are expected, circles at position 0 and topics at 1; results is looked up
        // anew each time because the fragment may not exist yet.
        waitFor(() -> results(search) != null && results(search).getGroupCount() == 2);
        assertEquals("Grammar club", ((CircleInfo) results(search).getChild(0, 0)).getName());
        // Only one circle matched; Chess club was left out.
        assertEquals(1, results(search).getChildrenCount(0));
        assertEquals("Grammar question", ((TopicInfo) results(search).getChild(1, 0)).getTitle());
    }

    /**
     * Returns the adapter of the first SearchResultFragment whose view exists, or null before such
     * a fragment has been created and inflated.
     */
    private static ExpandableListAdapter results(LeagueSearchActivity search) {
        for (android.support.v4.app.Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchResultFragment && f.getView() != null) {
                return ((ExpandableListView) ((PageExpandableListView) f.getView().findViewById(R.id.listView)).getListView()).getExpandableListAdapter();
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 250 rounds, each sleeping 20 ms and moving the main looper clock 20 ms, so delayed
        // posts also run; about 5 seconds both real and simulated.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
