/*
 * Checks the magazine screens against a local stub server. One test opens an issue from the menu
 * list and turns to the next issue with the bottom tool bar. The other feeds raw touches to the
 * arrows of a bare tool bar and expects no click reports.
 */
package com.quavivik.normandy.app.card.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.view.HJTopicBottomToolsView;
import com.quavivik.normandy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.CirclePart;
import stubserver.StubServer;

/** An issue opened from the magazine's menu shows its topic; "next" turns to the following issue. */
@RunWith(RobolectricTestRunner.class)
public class MagazineDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // The topic page binds the player service, which runs in the app's process.
        AudioPlayService player = Robolectric.setupService(AudioPlayService.class);
        // Lets the topic page's bindService call for the player succeed with the real service's
        // binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), player.onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anIssueOpensAndTurnsToTheNext() throws Exception {
        // Creates a magazine card with two issues in this order; the menu reads the returned id
        // from its "cardid" extra, passed as a string.
        long cardId = server.part(CirclePart.class).addMagazine("Weekly", "Spring news", "Summer news");
        MagazineMenuActivity menu = Robolectric.buildActivity(MagazineMenuActivity.class,
                new Intent().putExtra("cardid", String.valueOf(cardId))).setup().get();
        ListView list = (ListView) ((SwipeRefreshPageListView) menu.findViewById(R.id.news_listView)).getListView();
        // Three rows means the header and both issues have been bound.
        waitFor(() -> list.getCount() >= 3);
        list.performItemClick(null, 1, 0); // the first issue, below the header

        MagazineDetailActivity issue = Robolectric.buildActivity(MagazineDetailActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        TextView title = issue.findViewById(R.id.topic_detail_title);
        // The next arrow must be enabled as well as the title shown before the tap below.
        waitFor(() -> "Spring news".contentEquals(title.getText()) && issue.findViewById(R.id.toolsview_next).isEnabled());
        Thread.sleep(100); // the issue's circle status too has arrived before the reader turns the page
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        issue.findViewById(R.id.toolsview_next).performClick();
        // The same title view shows the second issue once its topic has loaded.
        waitFor(() -> "Summer news".contentEquals(((TextView) issue.findViewById(R.id.topic_detail_title)).getText()));
    }

    @Test
    public void aNewToolBarsArrowsIgnoreTaps() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        HJTopicBottomToolsView bar = new HJTopicBottomToolsView(screen);
        screen.setContentView(bar);
        List<HJTopicBottomToolsView.ClickType> taps = new ArrayList<>();
        // Every reported click type lands in taps, so an empty list at the end means no arrow
        // reported a tap.
        bar.setToolsViewClickListener(taps::add);
        for (int id : new int[]{R.id.toolsview_previous, R.id.toolsview_next}) {
            View arrow = bar.findViewById(id);
            // A down then an up at (1, 1), inside the arrow, makes a full tap as far as the view's
            // own touch handling goes.
            arrow.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            arrow.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        // Runs any click the up event may have posted, so the check below comes after that click
        // would have been delivered.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(), taps);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 250 rounds of a 20 ms sleep plus 20 ms of looper time, about five seconds.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
