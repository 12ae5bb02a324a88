/*
 * Opens the discover gallery screen for a gallery id seeded on a local stub server and inspects
 * the RecyclerView it builds. The first test waits for rows, lays the list out at a fixed 1080 by
 * 1920 so the nested brick views exist, and counts the bricks in the first row. The second test
 * edits the adapter's rows directly, removes the first row through the shelf view, and checks that
 * a click in the row that moved up reports position 0. find is a depth-first search for the first
 * view of a given type.
 */
package com.quavivik.normandy.app.discover;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.cshelf.CShelfView;
import com.quavivik.cshelf.view.ComponentBrickView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.List;

import app.core.CShelfComponentsAdapter;
import stubserver.LessonPart;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverInnerActivityTest {

    @Test
    public void theGalleryOfTheLinkShowsTheBricksTheServerSent() throws Exception {
        StubServer server = StubServer.startForApp();
        // Adds two bricks to gallery "spring"; the last argument is the link that brick opens.
        server.part(LessonPart.class).addBrick("spring", "b1", "Spring lessons", "http://127.0.0.1/b1.png", "quavivik://cardstore");
        server.part(LessonPart.class).addBrick("spring", "b2", "Listening", "http://127.0.0.1/b2.png", "quavivik://search");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverInnerActivity.class).putExtra("id", "spring");
        DiscoverInnerActivity activity = Robolectric.buildActivity(DiscoverInnerActivity.class, intent).setup().get();
        ComponentBrickView<?, ?> bricks = null;
        // Polls up to 250 times, 20 ms each, running main-looper work, until a laid-out list
        // yields a brick view.
        for (int i = 0; i < 250 && bricks == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
            if (list != null && list.getChildCount() > 0) {
                // Laying the list out makes it create and bind the row views that hold the bricks.
                list.measure(1080, 1920);
                list.layout(0, 0, 1080, 1920);
                bricks = find(list, ComponentBrickView.class);
            }
        }
        // One row of two bricks, as the gallery "spring" holds.
        ViewGroup row = (ViewGroup) ((ViewGroup) bricks.getContentGroupView()).getChildAt(0);
        assertEquals(2, row.getChildCount());
        server.stop();
    }

    @Test
    public void aTapOnARowThatMovedUpAfterARemovalReportsItsNewPlace() throws Exception {
        StubServer server = StubServer.startForApp();
        server.part(LessonPart.class).addBrick("autumn", "b1", "Autumn lessons", "http://127.0.0.1/b1.png", "quavivik://cardstore");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverInnerActivity.class).putExtra("id", "autumn");
        DiscoverInnerActivity activity = Robolectric.buildActivity(DiscoverInnerActivity.class, intent).setup().get();
        RecyclerView list = null;
        // Waits until the list exists and has bound at least one row.
        for (int i = 0; i < 250 && (list == null || list.getChildCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        }
        // A second row under the first, then the first row goes.
        CShelfComponentsAdapter adapter = (CShelfComponentsAdapter) list.getAdapter();
        List<Serializable> rows = adapter.getDataList();
        // Appends the same row object, so the list holds two identical rows; notifyItemInserted(1)
        // reports only the new second row.
        rows.add(rows.get(0));
        adapter.notifyItemInserted(1);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // A one-slot array lets the lambda write the reported position; it stays -1 if no click
        // arrives.
        int[] reported = {-1};
        adapter.setMElementClickListener((view, data, template, position) -> {
            reported[0] = position;
            return true;
        });
        // Removing row 0 moves the appended row up to position 0.
        find(activity.getWindow().getDecorView(), CShelfView.class).removeItem(0);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        // The holder now at adapter position 0 is the row that moved up; its first brick is tapped
        // and must report 0, not its old position 1.
        ComponentBrickView<?, ?> bricks = find(list.findViewHolderForAdapterPosition(0).itemView, ComponentBrickView.class);
        ((ViewGroup) ((ViewGroup) bricks.getContentGroupView()).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(0, reported[0]);
        server.stop();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Each view is matched before its children are searched, so the view itself or the first
        // match in child order wins; the result is null when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
