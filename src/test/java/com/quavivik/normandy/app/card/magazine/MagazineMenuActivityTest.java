/*
 * Follows the magazine-menu deep link from SchemeActivity to MagazineMenuActivity and waits for
 * the issue list to fill from the server. It then checks an issue row's title, the screen title
 * and the subscriber count header. The wait is an inline loop built like the other tests' waitFor:
 * up to 250 rounds of 20 ms sleep and 20 ms of main-looper time.
 */
package com.quavivik.normandy.app.card.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.scheme.SchemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.CirclePart;
import stubserver.StubServer;

/** The "magazinemenu" deep link opens the magazine's cover page, which lists its issues from the server under a plain title. */
@RunWith(RobolectricTestRunner.class)
public class MagazineMenuActivityTest {

    @Test
    public void theMagazineLinkListsTheIssues() throws Exception {
        StubServer server = StubServer.startForApp();
        // The player service binds as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayService.class),
                Robolectric.setupService(AudioPlayService.class).onBind(null));
        long cardId = server.part(CirclePart.class).addMagazine("Weekly", "Spring news", "Summer news");
        // The card id travels as the link's cardid query parameter.
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("quavivik://com.quavivik.normandy/magazinemenu?cardid=" + cardId))).setup().get();
        Intent menu = shadowOf(scheme).getNextStartedActivity();
        assertEquals(MagazineMenuActivity.class.getName(), menu.getComponent().getClassName());

        // Built from the very intent SchemeActivity started, so the card id reaches the menu as
        // the link passed it.
        MagazineMenuActivity activity = Robolectric.buildActivity(MagazineMenuActivity.class, menu).setup().get();
        ListView list = (ListView) ((SwipeRefreshPageListView) activity.findViewById(R.id.news_listView)).getListView();
        for (int i = 0; i < 250 && list.getCount() < 3; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(list.getCount() >= 3);
        // Row 0 is the header, so row 2 is the second issue; getView builds that row from the
        // adapter without it having to be on screen.
        TextView title = list.getAdapter().getView(2, null, list).findViewById(R.id.magazine_menu_title);
        assertEquals("Summer news", title.getText().toString());
        // The title and the header read as texts, not as the strings' names.
        assertEquals("Issues", activity.getTitle().toString());
        TextView count = activity.findViewById(R.id.subscribe_number_textview);
        // No one has subscribed to the seeded magazine, so the header's count reads 0.
        assertEquals("Subscribe count: 0", count.getText().toString());
        server.stop();
    }
}
