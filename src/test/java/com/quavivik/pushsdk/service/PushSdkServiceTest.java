/*
 * Hands push messages to PushSdkService as delivered intents and checks what follows. The first
 * test expects a notification with the message title. Its click, replayed into the same service,
 * must start an ACTION_VIEW activity for the message's action link, and three push analytics
 * events must reach the test server. The second test points the image at a path the server lacks
 * and still expects the notification.
 */
package com.quavivik.pushsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quavivik.pushsdk.model.QuavivikPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.WebPart;

@RunWith(RobolectricTestRunner.class)
public class PushSdkServiceTest {

    @Test
    public void receivedMessageShowsNotificationWhoseClickOpensTheLinkAndIsReported() throws Exception {
        StubServer server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        receive(lessonMessage(), "m1");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New lesson", shadowOf(notification).getContentTitle().toString());

        // The content intent is a PendingIntent; its saved intent is what a click would deliver,
        // and the test replays it into PushSdkService with start id 2.
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildService(PushSdkService.class, click).create().startCommand(0, 2);
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The opened link is the message's action string, unchanged.
        assertEquals("quavivik://com.quavivik.normandy/web?url=lesson", opened.getDataString());

        // the push analytics (arrived, showed, opened) reach the server
        for (int i = 0; i < 250 && server.part(WebPart.class).pushAnalytics().size() < 3; i++) {
            Thread.sleep(20);
        }
        // Sorting the type values makes the check independent of the order the events arrive in;
        // the loop above gives up after about five seconds.
        assertEquals("[1, 2, 3]", server.part(WebPart.class).pushAnalytics().stream().map(e -> e.get("type")).sorted().toList().toString());
        server.stop();
    }

    @Test
    public void messageWhoseImageFailsToDownloadIsStillShown() throws Exception {
        StubServer server = StubServer.startForApp();
        QuavivikPushMessage msg = lessonMessage();
        msg.setImage(server.getUrl() + "/push/missing.png");
        receive(msg, "m2");

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // the image's download fails (404); the notification is shown all the same
        for (int i = 0; i < 250 && shadowOf(nm).size() == 0; i++) {
            // The image download runs off the main thread, so the loop waits up to about five
            // seconds, idling the looper, for the notification to be posted.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, shadowOf(nm).size());
        server.stop();
    }

    /**
     * The action string set here is what the click test expects as the opened intent's data.
     */
    private static QuavivikPushMessage lessonMessage() {
        QuavivikPushMessage msg = new QuavivikPushMessage();
        msg.setTitle("New lesson");
        msg.setContent("Today's listening is ready");
        msg.setAction("quavivik://com.quavivik.normandy/web?url=lesson");
        msg.setMode(1);
        msg.setFlags(QuavivikPushMessage.Flags.DEFAULT_MUTE);
        return msg;
    }

    /** Hands the message to the service as the push channel delivers it. */
    private static void receive(QuavivikPushMessage msg, String msgId) {
        // The message travels as the data extra, together with its id and type 0; each call builds
        // a new service instance and starts it with start id 1.
        Intent received = new Intent("com.quavivik.pushsdk.server.MESSAGE_RECEIVE")
                .putExtra("data", msg).putExtra("msg_id", msgId).putExtra("type", 0);
        Robolectric.buildService(PushSdkService.class, received).create().startCommand(0, 1);
    }
}
