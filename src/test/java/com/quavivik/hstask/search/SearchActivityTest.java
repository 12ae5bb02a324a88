/*
 * Drives the search screen against a stub server seeded with one lesson. The player-service
 * binding is in place before the screen is built, because the app binds that service at start. The
 * test waits for hot words to appear and clicks the first one. It then waits for a result row and
 * expects both that row's title and the search box to read the lesson's title.
 */
package com.quavivik.hstask.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hstask.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.TaskPart;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void aHotWordSearchesAndTheLessonsFoundShow() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(TaskPart.class).addTask("t5", "Travel English");
        // The application binds the audio player's service at start.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup hotWords = null;
        // Polls at most 250 times with a 20 ms sleep, about 5 seconds in all. Each round runs the
        // main looper's queued work, until the hot-word layout exists and has at least one child.
        // The sleep gives the server answer time to arrive, and idling runs what the main looper
        // has queued.
        for (int i = 0; i < 250 && (hotWords == null || hotWords.getChildCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            hotWords = (ViewGroup) activity.findViewById(R.id.hot_layout);
        }
        hotWords.getChildAt(0).performClick();
        TextView found = null;
        // Same 5-second bound as above, and stops as soon as any view with the result-title id can
        // be found.
        for (int i = 0; i < 250 && found == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            found = (TextView) activity.findViewById(R.id.task_store_item_title);
        }
        assertEquals("Travel English", found.getText().toString());
        assertEquals("Travel English", ((TextView) activity.findViewById(R.id.search_edit)).getText().toString());
        server.stop();
    }
}
