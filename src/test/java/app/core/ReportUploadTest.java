/*
 * Starts SplashActivity on a cold start and waits until the StubServer has received a report on
 * the /bisdk/v1/client path.
 */
package app.core;

import static org.junit.Assert.assertTrue;

import com.quavivik.normandy.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.WebPart;

@RunWith(RobolectricTestRunner.class)
public class ReportUploadTest {

    @Test
    public void theClientDataReportOfTheAppsStartReachesTheServerOverHttps() throws Exception {
        StubServer server = StubServer.startForApp();
        try {
            // A cold start: the last page ended longer ago than a session lives, so a new session begins.
            PreferenceStore.getInstance().remove(AnalyticsKeys.SESSION_START_TIMESTAMP_KEY);
            // Setting up the splash screen is all that is needed for the start-up report to be
            // sent.
            Robolectric.buildActivity(SplashActivity.class).setup();
            // reports() lists the paths the server has received. The loop polls for about 5
            // seconds.
            for (int i = 0; i < 250 && !server.part(WebPart.class).reports().contains("/bisdk/v1/client"); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // On failure, the message lists every path that did arrive.
            assertTrue(server.part(WebPart.class).reports().toString(),
                    server.part(WebPart.class).reports().contains("/bisdk/v1/client"));
        } finally {
            // The finally block stops the server even when the assertion fails.
            server.stop();
        }
    }
}
