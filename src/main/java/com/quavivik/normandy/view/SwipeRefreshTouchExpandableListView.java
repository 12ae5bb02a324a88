/*
 * Provides a swipe-refresh container whose inner list is an ExpandableListView that can pass touch
 * events to a callback first. createListView builds that inner list through bindListeners, and
 * setAdapter casts getListView() back to it, so the two must keep returning the same type. When
 * the callback claims an event, the list skips its own touch handling for it.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.quavivik.android.uikit.swiperefresh.SwipeRefreshAdapterViewBase;

import o.TopicDetailListAdapter;

public class SwipeRefreshTouchExpandableListView extends SwipeRefreshAdapterViewBase {

    @Override
    protected ListView createListView() {
        return bindListeners();
    }

    public SwipeRefreshTouchExpandableListView(final Context context) {
        super(context);
    }

    public SwipeRefreshTouchExpandableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    protected SwipeRefreshTouchExpandableListView.TouchExpandableListView bindListeners() {

        final SwipeRefreshTouchExpandableListView.TouchExpandableListView touchViewBase = new SwipeRefreshTouchExpandableListView.TouchExpandableListView(getContext());
        return touchViewBase;

    }

    /**
     * Throws ClassCastException if getListView() returns anything other than a
     * TouchExpandableListView, for example when a subclass overrides bindListeners to build
     * another list.
     */
    public void setAdapter(TopicDetailListAdapter adapter) {
        ((SwipeRefreshTouchExpandableListView.TouchExpandableListView) getListView()).setAdapter(adapter);
    }


    /**
     * An inner rather than static class, so each instance is tied to an enclosing view; here only
     * bindListeners creates one.
     */
    public class TouchExpandableListView extends ExpandableListView {
        private SwipeRefreshTouchExpandableListView.TouchInterceptCallback touchCallback;

        public TouchExpandableListView(Context context) {
            super(context);
        }

        public TouchExpandableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TouchExpandableListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A null callback or a false result runs the normal ExpandableListView handling; a
            // true result makes this return false, so the event is reported as not consumed and
            // the list's own scrolling and click handling do not run for it.
            if(touchCallback == null || touchCallback.onInterceptTouch(event) == false){
                return super.onTouchEvent(event);
            }
            return false;
        }

        public void setTouchExpandableListViewCallback(SwipeRefreshTouchExpandableListView.TouchInterceptCallback toucheCallback){
            this.touchCallback = toucheCallback;
        }

    }

    /**
     * Returning true takes the event away from the list's own touch handling.
     */
    public interface TouchInterceptCallback{
        boolean onInterceptTouch(MotionEvent event);
    }
}
