/*
 * Exercises two paths of the analytics pipeline under Robolectric. In the first, an event
 * submitted through LeagueBiUtils is stored, then sent to the local StubServer each time the
 * upload alarm's receiver runs. In the second, a FeatureQueue hands each feature it ran to the
 * observer given at construction. Both tests poll with short sleeps because the work finishes on
 * other threads.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavivik.bisdk.feature.impl.AnalyticsFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quavivik.bisdk.receiver.ReportAlarmReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;
import stubserver.WebPart;

@RunWith(RobolectricTestRunner.class)
public class PushRegistryTest {

    @Test
    public void anEventOfTheAppIsQueuedAndTheUploadAlarmSendsItToTheServer() throws Exception {
        StubServer server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();

        // The event name becomes the record's event_id, and the added param reaches the record's
        // value as the JSON text that the final assertion compares.
        LeagueBiUtils.getInstance().start(app, "dict_translate_more").addParam("word", "bonjour").submit();

        // the upload policy's alarm ("<package>.REPORT_ALARM") comes until the stored event is sent
        JsonObject event = null;
        // Up to 100 rounds of 50 ms, about five seconds. Each round fires the alarm, then scans
        // every record the server holds for the matching event_id, and stops once one is found.
        for (int i = 0; i < 100 && event == null; i++) {
            new ReportAlarmReceiver().onReceive(app, new Intent(app.getPackageName() + ".REPORT_ALARM"));
            Thread.sleep(50);
            for (JsonElement record : server.part(WebPart.class).analytics()) {
                JsonObject content = record.getAsJsonObject().getAsJsonObject("content");
                if (content.has("event_id") && content.get("event_id").getAsString().equals("dict_translate_more")) {
                    event = content;
                }
            }
        }
        assertEquals("{\"word\":\"bonjour\"}", event.get("value").getAsString());
        server.stop();
    }

    @Test
    public void aFeatureThatRanIsReportedToTheQueuesObserver() throws Exception {
        List<Object> ran = new CopyOnWriteArrayList<>();
        // One worker thread. The observer records each feature the queue reports as run, in a
        // copy-on-write list so that adds from the worker are visible to the polling loop.
        FeatureQueue queue = new FeatureQueue(1, (worker, feature) -> ran.add(feature));
        queue.start2();
        AnalyticsFeature page = AnalyticsFeature.newBuilder("MainActivity", 1).build();

        queue.addFeature(page);
        for (int i = 0; i < 100 && ran.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The queue is stopped before the assertion so the worker ends even when the check fails.
        // The list must hold exactly this one feature, once.
        queue.stop();
        assertEquals(List.of(page), ran);
    }
}
