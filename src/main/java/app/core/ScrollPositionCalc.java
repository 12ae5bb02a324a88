/*
 * Static helpers that read a view's bounds in its parent or on screen, test a point against them,
 * and turn a list's first visible child into a scroll distance in pixels.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;

/**
 * Positions of views while lists scroll.
 */
public final class ScrollPositionCalc {

    private ScrollPositionCalc() {
    }

    /** The view's bounds in its parent. */
    public static void fillRect(Rect rect, View view) {
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** The view's bounds on the screen. */
    public static Rect getLocationRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // getLocationOnScreen gives the top-left corner and the view gives the size: corner (10,
        // 200) and a 50×30 view give (10, 200, 60, 230).
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /** Whether a point in the parent's coordinates lies within the view. */
    public static boolean isPointInView(float x, float y, View view) {
        // Right and bottom edges are exclusive, and a null view holds no point.
        return view != null && x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }

    /**
     * How far a list has scrolled, for a header of the given height at position 0 and rows of
     * one height below it.
     */
    public static int calculateScrollY(AbsListView view, int headerHeight) {
        View first = view.getChildAt(0);
        // An empty list has no child and counts as not scrolled.
        if (first == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        if (firstVisiblePosition == 0) {
            return -first.getTop();
        }
        // The header (position 0) and the rows before the first visible one are above the top.
        return headerHeight + (firstVisiblePosition - 1) * first.getHeight() - first.getTop();
    }
}
