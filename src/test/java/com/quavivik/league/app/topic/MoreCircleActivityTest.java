/*
 * Checks the "more circles" screen against a stub server. Two circles are added, and the second is
 * put on its own board with ID 2, so the server should report two boards. The test waits for both
 * boards and a first circle, and expects the first board's first circle to be "English corner". It
 * then picks the second board and waits for "Chess club" at the top of the list. Only the player
 * service binding is set up; no user logs in.
 */
package com.quavivik.league.app.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.widget.ListView;

import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.CircleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.CirclePart;
import stubserver.StubServer;

/** "More circles" lists the server's boards; each board lists its circles. */
@RunWith(RobolectricTestRunner.class)
public class MoreCircleActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // The screen binds the player service, which runs in the app's process.
        AudioPlayService player = Robolectric.setupService(AudioPlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), player.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachBoardListsItsCircles() throws Exception {
        server.part(CirclePart.class).addCircle("English corner");
        // Replacing "circleBoard" on the returned map moves this circle to a separate board, which
        // gives the board list its second entry.
        server.part(CirclePart.class).addCircle("Chess club").put("circleBoard", Map.of("ID", 2L, "name", "Games"));
        MoreCircleActivity more = Robolectric.buildActivity(MoreCircleActivity.class).setup().get();
        ListView boards = more.findViewById(R.id.circle_boards);
        for (int i = 0; i < 50; i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); }
        ListView dbg = (ListView) ((SwipeRefreshPageListView) more.findViewById(R.id.circle_list)).getListView();
        System.out.println("DBG " + boards.getCount() + " " + dbg.getAdapter() + " " + (dbg.getAdapter() == null ? -1 : dbg.getAdapter().getCount()) + " " + dbg.getHeaderViewsCount() + " " + dbg.getFooterViewsCount() + " " + ((SwipeRefreshPageListView) more.findViewById(R.id.circle_list)).getDataCount());
        waitFor(() -> boards.getCount() == 2 && firstCircle(more) != null);
        assertEquals("English corner", firstCircle(more).getName());

        // Clicking position 1 chooses the second board, the one the test set up for the chess
        // circle.
        boards.performItemClick(null, 1, 0);
        waitFor(() -> firstCircle(more) != null && "Chess club".equals(firstCircle(more).getName()));
    }

    /** The first circle the chosen board lists, if any. */
    private static CircleInfo firstCircle(MoreCircleActivity more) {
        ListView list = (ListView) ((SwipeRefreshPageListView) more.findViewById(R.id.circle_list)).getListView();
        boolean any = list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
        return any ? (CircleInfo) list.getAdapter().getItem(list.getHeaderViewsCount()) : null;
    }

    /**
     * Polls up to 250 times with a 20 ms sleep and a 20 ms looper advance each round, about five
     * seconds; the final call is asserted.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the result page loads a moment after it is shown
        }
        assertTrue(done.call());
    }
}
