/*
 * Checks circle search against a stub server seeded with two circles, only one of whose names
 * contains the keyword. The screen opens with keyword and type extras, and the test polls until
 * the result list has a real row. It checks there is exactly one row and that it is the matching
 * circle. It then polls the app's stored search history until it contains the keyword.
 */
package com.quavivik.league.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.CircleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AppContext2;
import stubserver.CirclePart;
import stubserver.StubServer;

/** A circle search lists the server's matching circles and keeps the keyword in the search history. */
@RunWith(RobolectricTestRunner.class)
public class CircleSearchActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSearchListsTheMatchingCirclesAndIsKept() throws Exception {
        server.part(CirclePart.class).addCircle("English corner");
        server.part(CirclePart.class).addCircle("Chess club");
        CircleSearchActivity search = Robolectric.buildActivity(CircleSearchActivity.class,
                new Intent().putExtra("keyword", "English").putExtra("type", "1")).setup().get();
        // The view, the adapter and a row beyond headers and footers are checked in that order, so
        // the && chain stops before any null dereference while the page loads.
        waitFor(() -> search.findViewById(R.id.result_listView) != null
                && list(search).getAdapter() != null && list(search).getAdapter().getCount() > list(search).getHeaderViewsCount() + list(search).getFooterViewsCount());

        ListView results = list(search);
        // Real rows are the adapter count minus headers and footers; only "English corner"
        // contains "English", so one is expected.
        assertEquals(1, results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());
        assertEquals("English corner", ((CircleInfo) results.getAdapter().getItem(results.getHeaderViewsCount())).getName());
        // The history is polled too, with "" as the default, so contains stays false until the key
        // is written.
        waitFor(() -> AppContext2.instance.getString("key_search_history", "").contains("English"));
    }

    private static ListView list(CircleSearchActivity search) {
        // The result view wraps its ListView, which getListView answers.
        return (ListView) ((SwipeRefreshPageListView) search.findViewById(R.id.result_listView)).getListView();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the result page loads a moment after it is shown
        }
        assertTrue(done.call());
    }
}
