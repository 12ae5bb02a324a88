/*
 * Robolectric tests of the extensive listening screen opened through its deep link. setUp starts
 * the stub server, binds a real AudioPlayService, gives every media source 3000 ms and reports a
 * connected Wi-Fi network. addListening puts subtasks of section sec1 on the server, and
 * openFirstTalk turns the link's query parameters into intent extras. Each test waits until lyric
 * text is shown, then drives the play list popup, the play mode, next and previous, the lyrics
 * adapter read by reflection from ListeningLrcFragment, or a newly built SimpleListeningAudioUI.
 * tearDown stops the shared PlayControl and the server.
 */
package com.quavivik.hssubtask.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.quavivik.content.listening.SimpleListeningAudioUI;
import com.quavivik.content.listening.fragment.ListeningLrcFragment;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView;
import com.quavivik.hssubtask.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.core.AudioPlayerController;
import app.core.LyricsAdapter;
import app.core.SubtaskSchemeHelper;
import stubserver.StubServer;
import stubserver.SubtaskPart;

/** Extensive listening opened by its deep link: the section's play list and the lyrics come from the server, the play mode changes. */
@RunWith(RobolectricTestRunner.class)
public class ExtensiveListeningActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        AudioPlayService service = Robolectric.setupService(AudioPlayService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class), service.onBind(null));
        // Every source the shadow player prepares reports a 3000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The active network is reported as connected Wi-Fi (type WIFI, subtype 0, available).
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        PlayControl.getInstance().stop(); // the player outlives the test; a later screen would find it playing
        server.stop();
    }

    @Test
    public void showsThePlayListAndLyricsAndChangesThePlayMode() throws Exception {
        addListening("s1", "First talk", "Hello there");
        addListening("s2", "Second talk", "Good bye");

        ExtensiveListeningActivity activity = openFirstTalk();
        // Two entries means both subtasks of section sec1 joined the play list.
        waitFor(() -> AudioPlayerController.getInstance().getPlaylist().size() == 2);
        // find only matches TextViews that are shown, so a lyric that is laid out but hidden
        // doesn't count.
        waitFor(() -> find(activity.getWindow().getDecorView(), "Hello there") != null);

        activity.findViewById(R.id.play_list_bt).performClick();
        // The popup opened by the play list button is the latest popup window on the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        waitFor(() -> find(popup.getContentView(), "Second talk") != null);

        int mode = PlayControl.getInstance().getPlayMode();
        activity.findViewById(R.id.play_mode_bt).performClick();
        // One click moves mode 2 to 3 and any other mode to 2; for example, 3 becomes 2.
        assertEquals(mode == 2 ? 3 : 2, PlayControl.getInstance().getPlayMode());
        // The new mode is also stored as PlayModeHelper's last play mode.
        assertEquals(PlayControl.getInstance().getPlayMode(), PlayModeHelper.Companion.getLastPlayMode());
    }

    @Test
    public void nextAndPreviousMoveThroughThePlayList() throws Exception {
        addListening("s1", "First talk", "Hello there");
        addListening("s2", "Second talk", "Good bye");

        ExtensiveListeningActivity activity = openFirstTalk();
        waitFor(() -> find(activity.getWindow().getDecorView(), "Hello there") != null);

        activity.findViewById(R.id.play_next).performClick();
        // Next loads the second talk, whose lyrics replace the first one's.
        waitFor(() -> find(activity.getWindow().getDecorView(), "Good bye") != null);
        assertEquals("Second talk", PlayControl.getInstance().getCurrentAudioItem().getTitle());

        activity.findViewById(R.id.play_pre).performClick();
        waitFor(() -> find(activity.getWindow().getDecorView(), "Hello there") != null);
        assertEquals("First talk", PlayControl.getInstance().getCurrentAudioItem().getTitle());
    }

    @Test
    public void aLineMarkedWhileScrollingKeepsItsColourWhenThePlayingLineMovesOn() throws Exception {
        addListening("s1", "First talk", "Line one", "Line two", "Line three");
        ExtensiveListeningActivity activity = openFirstTalk();
        waitFor(() -> find(activity.getWindow().getDecorView(), "Line two") != null);
        ListeningLrcFragment lrc = null;
        // If several ListeningLrcFragments are present, the last one wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ListeningLrcFragment) lrc = (ListeningLrcFragment) fragment;
        }
        Field field = ListeningLrcFragment.class.getDeclaredField("lrcAdapter");
        field.setAccessible(true);
        LyricsAdapter lyrics = (LyricsAdapter) field.get(lrc);
        // The list is the first HeaderFooterRecyclerView in a depth-first search of the fragment's
        // view.
        HeaderFooterRecyclerView list = (HeaderFooterRecyclerView) find(lrc.getView(), HeaderFooterRecyclerView.class);

        // What a scroll that stops on the second line does, then the playing line moves to the third
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(list.getHeaderCount() + 1);
        // Lyric index 1 sits at adapter position headerCount + 1, because header rows come first.
        lyrics.setMarkedIndex(1);
        lyrics.setHighlight(second, true);
        lyrics.setCurrentIndex(2);
        // Measuring and laying out again at the current size lets the list apply pending adapter
        // updates to its visible rows before a colour is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());

        // The holder is looked up again because the layout may have rebound or replaced it.
        TextView line = (TextView) find(list.findViewHolderForAdapterPosition(list.getHeaderCount() + 1).itemView, "Line two");
        // The marked line keeps the mark colour even though the playing line is now index 2.
        assertEquals(activity.getResources().getColor(R.color.lrc_mark_color), line.getCurrentTextColor());
    }

    @Test
    public void thePreviousButtonOfTheSimplePlayerGoesBackALine() throws Exception {
        addListening("s1", "First talk", "Line one", "Line two", "Line three");
        ExtensiveListeningActivity activity = openFirstTalk();
        waitFor(() -> find(activity.getWindow().getDecorView(), "Line two") != null);
        // The previous button needs a current item to act on.
        waitFor(() -> AudioPlayerController.getInstance().getCurrentItem() != null);
        LyricsAdapter lyrics = lyrics(activity);
        // Puts the playing line on "Line three" (index 2); previous should move it to index 1.
        lyrics.setCurrentIndex(2);

        // The UI is built on the activity with a null second argument and never attached to a
        // window; only its views are clicked.
        new SimpleListeningAudioUI(activity, null).getPlayPreView().performClick();
        ShadowLooper.idleMainLooper(); // the player's events reach the lyrics through a post
        assertEquals(1, lyrics.getCurrentIndex());
    }

    @Test
    public void thePlayButtonOfTheSimplePlayerPlaysFromTheFirstLine() throws Exception {
        addListening("s1", "First talk", "Line one", "Line two");
        ExtensiveListeningActivity activity = openFirstTalk();
        waitFor(() -> find(activity.getWindow().getDecorView(), "Line two") != null);
        waitFor(() -> PlayControl.getInstance().getCurrentItem() != null);
        LyricsAdapter lyrics = lyrics(activity);
        // With no line selected, play is expected to start at index 0.
        lyrics.clearSelection();
        SimpleListeningAudioUI ui = new SimpleListeningAudioUI(activity, null);
        // The UI is given the current item so its play button has something to play.
        ui.setAudioItem(PlayControl.getInstance().getCurrentItem());

        ui.getStateImageView().performClick();
        ShadowLooper.idleMainLooper(); // the player's events reach the lyrics through a post
        assertEquals(0, lyrics.getCurrentIndex());
    }

    /** The lyrics of the screen's lyrics page. */
    private static LyricsAdapter lyrics(ExtensiveListeningActivity activity) throws Exception {
        // The last matching fragment wins; if none is found, lrc stays null and field.get throws
        // NullPointerException.
        ListeningLrcFragment lrc = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ListeningLrcFragment) lrc = (ListeningLrcFragment) fragment;
        }
        Field field = ListeningLrcFragment.class.getDeclaredField("lrcAdapter");
        field.setAccessible(true);
        return (LyricsAdapter) field.get(lrc);
    }

    /**
     * Depth-first, parent before children; returns the first view that is an instance of type,
     * which can be view itself, or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A listening subtask of section sec1 whose lines start a second apart. */
    private void addListening(String id, String title, String... lines) {
        List<Map<String, String>> content = new java.util.ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            // Time tags are "00:0" + i + ".00": 00:00.00, 00:01.00, 00:02.00 for three lines. An
            // eleventh line would give "00:010.00", so at most ten lines are allowed.
            content.add(Map.of("original", lines[i], "translation", "", "time_tag", "00:0" + i + ".00"));
        }
        // addSubtask returns the server's stored map, which the next line changes in place.
        Map<String, Object> subtask = server.part(SubtaskPart.class).addSubtask("t1", id, title, Map.of(
                "audioUrl", server.getUrl() + "/listening/audio/" + id, "duration", 3, "content", content));
        // The shared section id sec1 is what puts every added talk into one play list.
        subtask.put("section", Map.of("id", "sec1"));
    }

    /** Opens the screen as the link to the first talk (s1 of section sec1) does. */
    private ExtensiveListeningActivity openFirstTalk() {
        // The link for task t1, subtask s1, section sec1, "LESSON" and false; every query
        // parameter is copied as a string extra, as when the link opens the screen.
        Uri link = Uri.parse(SubtaskSchemeHelper.urls.buildExtensiveListeningDetailScheme("t1", "s1", "sec1", "LESSON", false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtensiveListeningActivity.class);
        for (String key : link.getQueryParameterNames()) {
            intent.putExtra(key, link.getQueryParameter(key));
        }
        ExtensiveListeningActivity activity = Robolectric.buildActivity(ExtensiveListeningActivity.class, intent).setup().get();
        return activity;
    }

    private static View find(View view, String text) {
        // Matches only a shown TextView whose whole text equals text; the search is depth-first.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Each round sleeps 20 ms of real time and advances the main looper by 100 ms; after 250
        // rounds the final assertion fails.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.call());
    }
}
