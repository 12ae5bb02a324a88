/*
 * Runs AdsApi.fetchAds against a local stub server that holds one ad with id 7. It then checks the
 * parsed title, and that the answer was cached in LegacyPreferences under the same id.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavivik.ads.api.entity.BaseAdsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.WebPart;

@RunWith(RobolectricTestRunner.class)
public class AdsApiTest {

    @Test
    public void fetchedAdsComeFromTheServerAndAreCachedByTheirId() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(WebPart.class).addAd(7, "Summer course", "http://127.0.0.1/ad.png", "quavivik://web?url=x");
        final BaseAdsEntity[] answer = new BaseAdsEntity[1];
        AdsApi.fetchAds("7", new ResponseCallback3<BaseAdsEntity>() {
            @Override
            public void onSuccess(BaseAdsEntity result, int requestCode) {
                answer[0] = result;
            }

            @Override
            public void onFailure(BaseAdsEntity result, int requestCode) {
            }
        });
        // Polls up to 250 times at 20 ms, about 5 seconds, idling the main looper so that
        // callbacks posted there run. If no answer arrives, answer[0] stays null and the assertion
        // below fails the test.
        for (int i = 0; i < 250 && answer[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Summer course", answer[0].getHJAdsEntitys().get(0).getHJAdsItems().get(0).getTitle());
        // The cached string also serves as the failure message, so a failure shows what was
        // stored.
        assertTrue(LegacyPreferences.getString("7", ""), LegacyPreferences.getString("7", "").contains("Summer course"));
        server.stop();
    }
}
