package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavivik.hsinterface.download.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import stubserver.SubtaskPart;

@RunWith(RobolectricTestRunner.class)
public class HSDownloadImplTest {

    @Test
    public void queuedSubtaskIsFetchedWithItsMediaAndKeptAsCompleted() throws Exception {
        StubServer server = StubServer.startForApp();
        Map<String, Object> subtask = server.part(SubtaskPart.class).addSubtask("t1", "s1", "Listening", Map.of());
        String mediaUrl = server.getUrl() + "/api/v1/tasks/t1/subtasks/s1";
        subtask.put("cmsMedia", List.of(Map.of("url", mediaUrl, "type", "audio")));

        HSDownloadHammer.INSTANCE.addDownloadItem(new DownloadItem("t1", "s1"));
        DownloadItem stored = null;
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            stored = DownloadDataHelper.getDownloadItemsOfTask("t1").get(0);
            if (stored.getDownloadStatus() == DownloadItem.DownloadStatus.COMPLETED) break;
        }

        assertEquals(DownloadItem.DownloadStatus.COMPLETED, stored.getDownloadStatus());
        assertEquals("2/2", stored.getFilePorgress());
        File media = new File(HSDownloadHammer.INSTANCE.getDownloadFilePath("t1", "s1", mediaUrl));
        assertTrue(media.length() > 0);
        server.stop();
    }
}
