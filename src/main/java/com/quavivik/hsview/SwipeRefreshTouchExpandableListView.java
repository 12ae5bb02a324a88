/*
 * Uses a TouchListView, an ExpandableListView subclass, inside the pull-to-refresh container, and
 * adds settings for refresh, load-more and a stored quick-return layout. The list asks its
 * TouchCallback on every down event whether to take the gesture. The answer holds until the next
 * down, so a whole gesture either reaches the list or does not.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;

/**
 * A pull-to-refresh expandable list whose list can leave a touch to the view behind it (a header
 * drawn under the list's transparent top), as its {@link TouchCallback} decides.
 */
public class SwipeRefreshTouchExpandableListView extends SwipeRefreshAdapterViewBase<ExpandableListView> {

    /** Asked for each touch of the list: true leaves it to the views behind the list. */
    public interface TouchCallback {
        boolean onTouchIntercept(MotionEvent ev);
    }

    /** The expandable list that asks its callback before it takes a touch. */
    public static class TouchListView extends ExpandableListView {
        private TouchCallback callback;
        /**
         * Holds the decision from the latest down event for the rest of that gesture.
         */
        private boolean passing;

        public TouchListView(Context context) {
            super(context);
        }

        public void setTouchExpandableListViewCallback(TouchCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // With no callback set, the list always takes the touch.
                passing = callback != null && callback.onTouchIntercept(ev);
            }
            // Returning false on the down event tells the parent the list did not handle it, so
            // the gesture goes to views under it.
            return !passing && super.dispatchTouchEvent(ev);
        }
    }

    private FrameLayout.LayoutParams quickReturnViewLayoutParams;

    public SwipeRefreshTouchExpandableListView(Context context) {
        super(context);
    }

    public SwipeRefreshTouchExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // Callers can cast the refreshable view to TouchListView to set its callback.
        return new TouchListView(context);
    }

    /** With true the list shows no load-more row (the whole list is loaded at once). */
    public void setIsAutoHideLoadmoreView(boolean autoHide) {
        // This is the inverse: hiding the row means turning load-more off.
        setLoadmoreable(!autoHide);
    }

    /** Whether the list can be pulled down to refresh. */
    public void setHeaderEnabled(boolean enabled) {
        setRefreshable(enabled);
    }

    /** Where a quick-return (back to top) view over the list sits. */
    public void setQuickReturnViewLayoutParams(FrameLayout.LayoutParams layoutParams) {
        // Only stored here; the getter hands the same object back.
        quickReturnViewLayoutParams = layoutParams;
    }

    public FrameLayout.LayoutParams getQuickReturnViewLayoutParams() {
        return quickReturnViewLayoutParams;
    }
}
