/*
 * Checks the topic report screen end to end against a stub server. The test opens the screen for
 * content 5002 of type "topic", picks the reason at list position 4, and sends twice. The first
 * send has an empty reason box and must only show the need-input toast. The second comes after a
 * reason is typed; it must finish the screen and leave exactly one report on the server, holding
 * that text and report type "5".
 */
package com.quavivik.league.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.quavivik.league.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.CirclePart;
import stubserver.StubServer;

/** Reporting a topic as "Other" needs a written reason; with one, the report reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class TopicReportActivityTest {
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
    public void aReportOfOtherWithoutAReasonIsRefused() throws Exception {
        Activity report = Robolectric.buildActivity(TopicReportActivity.class,
                new android.content.Intent().putExtra("contentId", 5002L).putExtra("typeKey", "topic")).setup().get();
        ListView reasons = report.findViewById(R.id.topic_report_listview);
        reasons.performItemClick(null, 4, 4);
        report.findViewById(R.id.base_action_bar_action_txt).performClick();
        assertEquals(report.getString(R.string.report_need_input), ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.topic_report_edittext)).setText("copied from elsewhere");
        report.findViewById(R.id.base_action_bar_action_txt).performClick();
        // Sending runs in the background, so the test polls until the screen finishes instead of
        // checking at once.
        waitFor(report::isFinishing);
        CirclePart circles = server.part(CirclePart.class);
        // One report, not two, shows that the refused first click sent nothing.
        assertEquals(1, circles.reports.size());
        assertEquals("copied from elsewhere", circles.reports.get(0).get("reason"));
        assertEquals("5", circles.reports.get(0).get("reportType"));
    }

    /**
     * Polls the condition up to 250 times, sleeping 20 ms and running the main looper's due tasks
     * between checks, about five seconds in all. The final call is asserted, so a condition that
     * is still false fails the test.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
