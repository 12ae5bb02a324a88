/*
 * Runs HSDownloadHammer's download queue against a StubServer and checks the records
 * DownloadDataHelper keeps for each task. Each test registers subtasks on the server, gives each
 * one a single audio media entry whose URL points back at the server, then queues DownloadItems by
 * task and subtask id. Each polling round sleeps so background work can move on, then drains the
 * Robolectric main looper so callbacks posted there run, until the expected status appears or the
 * round limit runs out. DownloadSettings.setMobileDownloadEnabled must be on before anything
 * downloads; the third test queues without it and expects PAUSE.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavivik.hsinterface.download.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import stubserver.SubtaskPart;

@RunWith(RobolectricTestRunner.class)
public class HSDownloadImplTest {

    @Test
    public void queuedSubtaskIsFetchedWithItsMediaAndKeptAsCompleted() throws Exception {
        StubServer server = StubServer.startForApp();
        DownloadSettings.setMobileDownloadEnabled(true);
        // addSubtask returns a map, and the media entry is put into that same map after the
        // subtask is added.
        Map<String, Object> subtask = server.part(SubtaskPart.class).addSubtask("t1", "s1", "Listening", Map.of());
        // The media URL is the subtask's own API path on the server. The file check below only
        // asks that some bytes arrived.
        String mediaUrl = server.getUrl() + "/api/v1/tasks/t1/subtasks/s1";
        subtask.put("cms_media", List.of(Map.of("url", mediaUrl, "type", "audio")));

        HSDownloadHammer.INSTANCE.addDownloadItem(new DownloadItem("t1", "s1"));
        DownloadItem stored = null;
        // At most 250 rounds of 20 ms, about 5 seconds. get(0) relies on addDownloadItem having
        // stored the record before the first poll.
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            stored = DownloadDataHelper.getDownloadItemsOfTask("t1").get(0);
            if (stored.getDownloadStatus() == DownloadItem.DownloadStatus.COMPLETED) break;
        }

        assertEquals(DownloadItem.DownloadStatus.COMPLETED, stored.getDownloadStatus());
        // For a subtask with one media entry the progress must read 2/2, so the count covers more
        // than the media file alone.
        assertEquals("2/2", stored.getFilePorgress());
        // getDownloadFilePath maps task, subtask and URL to the local file. length() is 0 for a
        // missing file, so the check below also proves that the file exists.
        File media = new File(HSDownloadHammer.INSTANCE.getDownloadFilePath("t1", "s1", mediaUrl));
        assertTrue(media.length() > 0);
        server.stop();
    }

    @Test
    public void threeQueuedSubtasksAllComplete() throws Exception {
        StubServer server = StubServer.startForApp();
        DownloadSettings.setMobileDownloadEnabled(true);
        List<DownloadItem> items = new ArrayList<>();
        for (String id : List.of("s1", "s2", "s3")) {
            server.part(SubtaskPart.class).addSubtask("t2", id, "Listening " + id, Map.of())
                    .put("cms_media", List.of(Map.of("url", server.getUrl() + "/api/v1/tasks/t2/subtasks/" + id, "type", "audio")));
            items.add(new DownloadItem("t2", id));
        }

        // All three items are queued in one call. The loop then allows 500 rounds, about 10
        // seconds, for all of them to finish.
        HSDownloadHammer.INSTANCE.addDownloadItems(items);
        for (int i = 0; i < 500 && completed("t2") < 3; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, completed("t2"));
        server.stop();
    }

    @Test
    public void onMobileDataNothingDownloadsUntilTheSwitchAllowsIt() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(SubtaskPart.class).addSubtask("t3", "s1", "Listening", Map.of())
                .put("cms_media", List.of(Map.of("url", server.getUrl() + "/api/v1/tasks/t3/subtasks/s1", "type", "audio")));
        HSDownloadHammer.INSTANCE.addDownloadItem(new DownloadItem("t3", "s1"));
        DownloadItem stored = null;
        // stored is null only before the first round. The loop stops as soon as the record shows
        // PAUSE, or after about 2 seconds.
        for (int i = 0; i < 100 && (stored == null || stored.getDownloadStatus() != DownloadItem.DownloadStatus.PAUSE); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            stored = DownloadDataHelper.getDownloadItemsOfTask("t3").get(0);
        }
        assertEquals(DownloadItem.DownloadStatus.PAUSE, stored.getDownloadStatus());

        DownloadSettings.setMobileDownloadEnabled(true);
        // A new DownloadItem with the same ids restarts the stored item, so items are matched by
        // task and subtask id.
        HSDownloadHammer.INSTANCE.startDownloadItem(new DownloadItem("t3", "s1"));
        for (int i = 0; i < 250 && completed("t3") < 1; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, completed("t3"));
        server.stop();
    }

    /**
     * Counts the task's stored records that are COMPLETED. A task with no records gives 0.
     */
    private static int completed(String taskId) {
        int count = 0;
        for (DownloadItem item : DownloadDataHelper.getDownloadItemsOfTask(taskId)) {
            if (item.getDownloadStatus() == DownloadItem.DownloadStatus.COMPLETED) count++;
        }
        return count;
    }
}
