/*
 * Estimates a list's vertical scroll offset from its first child view. An empty list counts as
 * unscrolled.
 */
package core;

import android.view.View;
import android.widget.AbsListView;

/**
 * How far a list has scrolled, in pixels, from the heights of its rows (all taken as tall as the
 * first visible one).
 */
public final class ScrollHelper {

    private ScrollHelper() {
    }

    public static int getScrollY(AbsListView listView) {
        View first = listView.getChildAt(0);
        if (first == null) {
            return 0;
        }
        // Adds the rows above the first visible one, each taken as its height, to the part of it
        // scrolled off the top. For example, position 3, height 100 and top -40 give 300 + 40 =
        // 340.
        return listView.getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }
}
