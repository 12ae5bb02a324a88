/*
 * Robolectric tests that drive the audio player's singletons through a real AudioPlayService.
 * playLesson creates and binds the service, clears earlier state, queues a local file and waits
 * until it plays with a foreground notification. The tests then pause it through the
 * notification's first action, a noisy-audio broadcast or direct PlayControl calls. The last test
 * instead starts a download from a stub server, switches tracks on the service's handler, and
 * checks which data source the shadow media player prepared last. dropEarlierPlayers runs after
 * every test and again inside playLesson, after the new service exists but before binding.
 */
package com.quavivik.hjaudioplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hjaudioplayer.service.AudioPlayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.core.AudioCache;
import core.AudioFocusDispatcher;
import stubserver.StubServer;


/** The play/pause button of the player's notification, or unplugging the headset, pauses the audio that plays; the play state follows the player. */
@RunWith(RobolectricTestRunner.class)
public class PlayNotificationReceiverTest {

    // The player's singletons outlive a test: the binding to an earlier test's service, the earlier
    // services listening for audio focus (a focus loss pauses the player) and a range an earlier test
    // set on the shared player are dropped, and this test's after.
    @After
    public void dropEarlierPlayers() throws Exception {
        // PlayControl's mPlayService is private, so it is reached by reflection and nulled on the
        // singleton instance.
        Field service = PlayControl.class.getDeclaredField("mPlayService");
        service.setAccessible(true);
        service.set(PlayControl.getInstance(), null);
        AudioFocusDispatcher.getInstance().release();
        // This is the same file player the download test gets from getFilePlayer, so its range is
        // reset for whatever runs next.
        HJAudioPlayer.getFilePlayer(RuntimeEnvironment.getApplication()).setRange(0, 0);
    }

    @Test
    public void playPauseButtonPausesThePlayingAudio() throws Exception {
        AudioPlayService service = playLesson();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // actions[0] is taken to be the play/pause button; send() fires its PendingIntent, which
        // arrives through the looper, so the state is polled rather than asserted at once.
        notification.actions[0].actionIntent.send();
        waitFor(() -> PlayControl.getInstance().getPlayState() == IHJAudioPlayerControl.PlayState.PAUSE);
        // The title check shows that pausing kept the same item current.
        assertEquals("Lesson 1", PlayControl.getInstance().getCurrentItem().getTitle());
    }

    @Test
    public void headsetUnplugPausesThePlayingAudio() throws Exception {
        playLesson();
        // ACTION_AUDIO_BECOMING_NOISY is the system broadcast for a headset being unplugged; sent
        // on the application, it reaches the receivers registered there.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitFor(() -> PlayControl.getInstance().getPlayState() == IHJAudioPlayerControl.PlayState.PAUSE);
    }

    @Test
    public void playStateFollowsThePlayer() throws Exception {
        playLesson();
        assertEquals(IHJAudioPlayerControl.PlayState.PLAYING, PlayControl.getInstance().getPlayState());
        // No looper step runs between each call and its assertion, so the state must change
        // synchronously; stop is expected to report COMPLETION, not a separate stopped state.
        PlayControl.getInstance().pause();
        assertEquals(IHJAudioPlayerControl.PlayState.PAUSE, PlayControl.getInstance().getPlayState());
        PlayControl.getInstance().play();
        assertEquals(IHJAudioPlayerControl.PlayState.PLAYING, PlayControl.getInstance().getPlayState());
        PlayControl.getInstance().stop();
        assertEquals(IHJAudioPlayerControl.PlayState.COMPLETION, PlayControl.getInstance().getPlayState());
    }

    @Test
    public void anEarlierTracksDownloadEndingAfterASwitchLeavesTheNewTrackLoaded() throws Exception {
        StubServer server = StubServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(AudioPlayService.class); // its handler starts the player's downloads
        List<DataSource> loaded = new ArrayList<>();
        // Records every data source the shadow player prepares, in order, and gives each a 3000 ms
        // duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            loaded.add(source);
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
        HJAudioPlayer player = HJAudioPlayer.getFilePlayer(app);
        String first = server.getUrl() + "/daily/audio/first.mp3";
        // The cached copy of the first URL is deleted so the player has to download it; the file's
        // length then signals that the download has written it.
        File firstFile = new File(AudioCache.getCachePath(app, first));
        firstFile.delete();
        // The second track is a local empty file that must exist, or setDataSource on its Uri
        // throws FileNotFoundException.
        File second = new File(app.getFilesDir(), "lesson2.mp3");
        second.createNewFile();
        try {
            player.setDataSource(Uri.parse(first));
            player.start();
            // the second track is chosen right after the first one's download starts, before it answers
            AudioPlayService.handler.post(() -> {
                try {
                    player.setDataSource(Uri.fromFile(second));
                } catch (FileNotFoundException e) {
                    throw new AssertionError(e);
                }
            });
            // Waits up to 250 rounds of 20 ms (5 s) for the download to write the cache file,
            // idling the main looper each round so posted callbacks run.
            for (int i = 0; i < 250 && firstFile.length() == 0; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            DataSource firstLoaded = DataSource.toDataSource(app, Uri.fromFile(firstFile));
            // Then allows up to 25 × 20 ms (0.5 s) more for the finished download to prepare the
            // cached file, stopping early once it does.
            for (int i = 0; i < 25 && !loaded.contains(firstLoaded); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(firstFile.length() > 0);
            // Whatever the first download's completion prepared in between, the last prepared
            // source must be the second file.
            assertEquals(DataSource.toDataSource(app, Uri.fromFile(second)), loaded.get(loaded.size() - 1));
        } finally {
            // Runs even when an assertion fails, so the player and the server's port don't leak
            // into later tests.
            player.stop();
            server.stop();
        }
    }

    private AudioPlayService playLesson() throws Exception {
        AudioPlayService service = Robolectric.setupService(AudioPlayService.class);
        // Registers this service's binder for its component, so bindService connects to this
        // instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), service.onBind(null));
        // As long as can be: earlier tests' background workers sleep in loops, which moves the test clock on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));

        dropEarlierPlayers();
        // A one-element array, because the lambda can only capture effectively final locals; the
        // callback writes success into it.
        boolean[] bound = new boolean[1];
        PlayControl.getInstance().bindPlayService(success -> bound[0] = success);
        waitFor(() -> bound[0]);
        AudioItemModel item = new AudioItemModel();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lesson1.mp3");
        file.createNewFile();
        item.setLocal(true);
        item.setPath(file.getPath());
        item.setUrl(file.toURI().toString());
        item.setTitle("Lesson 1");
        PlayControl.getInstance().setAudioInfo(item);
        PlayControl.getInstance().play();
        // Waits for both the playing state and a foreground notification, which
        // playPauseButtonPausesThePlayingAudio reads.
        waitFor(() -> PlayControl.getInstance().isPlaying() && shadowOf(service).getLastForegroundNotification() != null);
        return service;
    }

    // One task at a time: with the clock moving on, idling the looper would run the player's progress ticks on and on.
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before each task; after 2000 tasks the final assertion fails
        // the test instead of hanging.
        for (int i = 0; i < 2000 && !done.call(); i++) {
            ShadowLooper.shadowMainLooper().runOneTask();
        }
        assertTrue(done.call());
    }
}
