/*
 * Gives SwipeRefreshLayout a fixed wrapper as its content child, and decides whether a pull may
 * start from the view added through addRefreshableView. The quick-return mode is only stored and
 * returned here, and it starts as SHOW_SCROLL.
 */
package com.quavivik.hsview.swiperefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh layout whose pull can be switched off. The scrolling view sits in a wrapper,
 * the layout's single child; a pull starts only when that view is scrolled to its top.
 */
public class DisableSwipeRefreshLayout extends SwipeRefreshLayout {

    /** When the "back to top" control of a list shows: always, after scrolling down, or never. */
    public enum QuickReturnViewMode {SHOW_ALWAYS, SHOW_SCROLL, HIDE}

    private final FrameLayout refreshableViewWrapper;
    private View refreshableView;
    private QuickReturnViewMode quickReturnViewMode = QuickReturnViewMode.SHOW_SCROLL;

    public DisableSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public DisableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        // SwipeRefreshLayout works with a single content child, so all content goes into this
        // wrapper instead.
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewGroup getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public void addRefreshableView(View view, ViewGroup.LayoutParams params) {
        // Only the view added last decides the pull through its scroll position.
        refreshableView = view;
        refreshableViewWrapper.addView(view, params);
    }

    public void setRefreshable(boolean refreshable) {
        // A disabled SwipeRefreshLayout starts no pull gesture.
        setEnabled(refreshable);
    }

    public void setQuickReturnViewMode(QuickReturnViewMode mode) {
        quickReturnViewMode = mode;
    }

    public QuickReturnViewMode getQuickReturnViewMode() {
        return quickReturnViewMode;
    }

    @Override
    public boolean canChildScrollUp() {
        // Returns true while the view can still scroll up, which blocks the pull. Without a
        // tracked view, the base check runs on the wrapper.
        return refreshableView != null ? refreshableView.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
