/*
 * One end-to-end test runs against a stub server. The server offers a subtask whose media points
 * back at itself, and HSDownloadHammer downloads it. DownloadManagerActivity's DownloadedFragment
 * must then list the item, show its size and lesson title, and remove it on delete. Downloading,
 * loading and deleting all finish outside the test's own calls, so each step polls with a short
 * Thread.sleep plus main-looper idling up to a fixed count, then asserts.
 */
package com.quavivik.hsdownload.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavivik.hsdownload.R;
import com.quavivik.hsinterface.download.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import app.core.DownloadDataHelper;
import app.core.DownloadSettings;
import app.core.HSDownloadHammer;
import stubserver.StubServer;
import stubserver.SubtaskPart;

/** A subtask downloaded from the server is listed on the manager's downloaded tab and can be deleted there. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    @Test
    public void downloadedSubtaskIsListedAndDeleted() throws Exception {
        StubServer server = StubServer.startForApp();
        // Mobile downloads are enabled so that this setting cannot hold the download back.
        DownloadSettings.setMobileDownloadEnabled(true);
        Map<String, Object> subtask = server.part(SubtaskPart.class).addSubtask("t1", "s1", "Listening", Map.of());
        // The returned subtask map gets a single audio media entry whose URL is a path on the same
        // stub server, so the download has something to fetch.
        subtask.put("cms_media", List.of(Map.of("url", server.getUrl() + "/api/v1/tasks/t1/subtasks/s1", "type", "audio")));
        DownloadItem item = new DownloadItem("t1", "s1");
        item.setTaskTitle("Lesson 1");
        HSDownloadHammer.INSTANCE.addDownloadItem(item);
        // The stored status of the task's first item is polled for up to 250 rounds of 20 ms,
        // about five seconds.
        for (int i = 0; i < 250 && DownloadDataHelper.getDownloadItemsOfTask("t1").get(0).getDownloadStatus()
                != DownloadItem.DownloadStatus.COMPLETED; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        DownloadedFragment downloaded = null;
        // DownloadedFragment is found by type among the manager's fragments, not by tag or
        // position.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadedFragment) downloaded = (DownloadedFragment) f;
        }
        RecyclerView list = null;
        // The list is looked up again each round, because the fragment's view and its items may
        // appear only after the looper has run.
        for (int i = 0; i < 100 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.MILLISECONDS);
            list = downloaded.getView().findViewById(R.id.recycler_view);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // The row tells the size of what was downloaded and the lesson it belongs to.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        String subtitle = ((TextView) list.getChildAt(0).findViewById(R.id.download_item_subtitle)).getText().toString();
        // A subtitle starting with 0B would mean no downloaded bytes were counted. The message
        // argument shows the actual text on failure.
        assertTrue(subtitle, !subtitle.startsWith("0B") && subtitle.endsWith("Lesson 1"));

        // Deletion goes through the presenter at position 0, and both the stored items and the
        // adapter must end up empty.
        downloaded.getPresenter().onDelete(0);
        List<DownloadItem> left = null;
        for (int i = 0; i < 100 && (left == null || !left.isEmpty()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            left = DownloadDataHelper.getDownloadItemsOfTask("t1");
        }
        assertTrue(left.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        server.stop();
    }
}
