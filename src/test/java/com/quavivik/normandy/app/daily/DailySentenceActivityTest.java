/*
 * Drives the daily sentence screen against a local stub server under Robolectric. Each test seeds
 * HomePart with a sentence for a date, then opens the activity either directly or through a scheme
 * link. It then polls the ViewPager until a page showing that sentence is attached. setUp starts
 * the server, routes binds for AudioPlayService to a locally created instance and gives every
 * media source a fixed duration, so playback can finish here. tearDown stops the server. Tests
 * that destroy the activity also null the player's service field, because the PlayControl instance
 * keeps it after the activity is gone.
 */
package com.quavivik.normandy.app.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.IHJAudioPlayerControl;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.share.DummyActivity;
import com.quavivik.share.FullScreenShareActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.HomePart;
import stubserver.StubServer;

/** The daily sentence screen shows today's sentence from the server and plays its audio. */
@RunWith(RobolectricTestRunner.class)
public class DailySentenceActivityTest {
    /**
     * Started fresh in setUp and stopped in tearDown; its URL is used to build the audio links the
     * tests expect back.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // The player service runs in the app's process: its binder goes to PlayControl's bind.
        AudioPlayService service = Robolectric.setupService(AudioPlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), service.onBind(null));
        // MediaInfo(3000, 0) gives every data source a 3000 ms duration and no preparation delay,
        // so once the looper clock passes three seconds the shadow player can report completion.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTodaysSentenceAndPlaysItsAudio() throws Exception {
        // Locale.US keeps the yyyyMMdd key in ASCII digits, so the key is the same string whatever
        // the default locale is.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        server.part(HomePart.class).addSentence(today, "Practice makes perfect.", "Übung macht den Meister.",
                server.getUrl() + "/daily/audio/" + today);

        DailySentenceActivity activity = Robolectric.buildActivity(DailySentenceActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // A one-slot array lets the lambda hand back the page it found, since captured locals must
        // be effectively final.
        View[] page = new View[1];
        waitFor(() -> (page[0] = todaysPage(pager, "Practice makes perfect.")) != null);

        page[0].findViewById(R.id.play_image_button).performClick();
        // The sentence audio is downloaded from the server, played, and played to its end.
        waitFor(() -> PlayControl.getInstance().getPlayState() == IHJAudioPlayerControl.PlayState.COMPLETION);
        // Comparing the current item's URL with the seeded one shows that the player took this
        // sentence's audio and not some other item.
        assertEquals(server.getUrl() + "/daily/audio/" + today, PlayControl.getInstance().getCurrentItem().getUrl());
    }

    @Test
    public void aLinkToAPastDateOpensThatDaysSentence() throws Exception {
        // 3 * 86400000 ms is three 24-hour days, so the key names the date three days back from
        // now.
        String past = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        server.part(HomePart.class).addSentence(past, "Slow and steady.", "Langsam und stetig.", server.getUrl() + "/daily/audio/" + past);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quavivik://com.quavivik.normandy/dailysentence?date=" + past));
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        // Draining the started intents one by one skips anything SchemeActivity starts before the
        // daily screen; the loop stops at the first intent whose component is
        // DailySentenceActivity, or at null when none is left.
        Intent daily = shadowOf(scheme).getNextStartedActivity();
        while (daily != null && !DailySentenceActivity.class.getName().equals(daily.getComponent().getClassName())) {
            daily = shadowOf(scheme).getNextStartedActivity();
        }
        ActivityController<DailySentenceActivity> page = Robolectric.buildActivity(DailySentenceActivity.class, daily).setup();
        ViewPager pager = page.get().findViewById(R.id.viewpager);
        // The link's date is three days back, and the pager is expected to open three positions
        // below 8192.
        assertEquals(8192 - 3, pager.getCurrentItem());
        waitFor(() -> todaysPage(pager, "Slow and steady.") != null);
        page.pause().stop().destroy();
        // The page bound the player to this test's service; later tests bind their own.
        Field service = PlayControl.class.getDeclaredField("mPlayService");
        // getDeclaredField reaches the field whatever its access modifier, and setAccessible
        // allows writing it.
        service.setAccessible(true);
        service.set(PlayControl.getInstance(), null);
    }

    @Test
    public void theShareOpensItsPanelAndAWeChatShareReachesWeChat() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        server.part(HomePart.class).addSentence(today, "Practice makes perfect.", "Übung macht den Meister.",
                server.getUrl() + "/daily/audio/" + today);
        ActivityController<DailySentenceActivity> page = Robolectric.buildActivity(DailySentenceActivity.class).setup();
        ViewPager pager = page.get().findViewById(R.id.viewpager);
        View[] shown = new View[1];
        waitFor(() -> (shown[0] = todaysPage(pager, "Practice makes perfect.")) != null);

        shown[0].findViewById(R.id.share).performClick();
        // The sentence has no cover: the share icon is fetched in the background before the panel opens.
        Intent[] panel = new Intent[1];
        // The panel[0] check short-circuits once an intent is caught, because every
        // getNextStartedActivity call removes an intent from the queue and a later call would lose
        // the one already found.
        waitFor(() -> panel[0] != null || (panel[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(FullScreenShareActivity.class.getName(), panel[0].getComponent().getClassName());
        // Counting first makes index before the first request this share adds, even if earlier
        // tests left requests behind.
        int before = WXAPIFactory.sentRequests().size();
        Robolectric.buildActivity(FullScreenShareActivity.class, panel[0]).setup().get()
                .findViewById(com.quavivik.share.R.id.item_wx_friend).performClick();
        // The share click starts a DummyActivity; building and setting it up from the next started
        // intent lets that step run before waiting for the request.
        Robolectric.buildActivity(DummyActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        waitFor(() -> WXAPIFactory.sentRequests().size() > before);
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sentRequests().get(before);
        assertEquals("http://127.0.0.1/daily/" + today + "?ch_source=fa_example_platform",
                ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        page.pause().stop().destroy();
        Field service = PlayControl.class.getDeclaredField("mPlayService");
        service.setAccessible(true);
        service.set(PlayControl.getInstance(), null);
    }

    /**
     * Looks only at the pager's attached children, so it sees only pages the ViewPager has already
     * created; it returns null until a page shows exactly this sentence text.
     */
    private static View todaysPage(ViewPager pager, String sentence) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = pager.getChildAt(i).findViewById(R.id.sentence);
            if (text != null && sentence.equals(text.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Polls up to 750 times with a 20 ms sleep, about 15 s of real time, idling the main looper
     * between checks so results posted from background work are delivered; the final assertTrue
     * fails when the condition never held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 750 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
