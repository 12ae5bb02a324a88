/*
 * The same refreshable list with a load-more footer and back-to-top button, built on an
 * ExpandableListView so it can show groups and their children.
 */
package com.quavivik.normandy.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.ListView;

import common.ExpandableAdapter;

public class SwipeRefreshExpandableListView extends SwipeRefreshAdapterViewBase {
    @Override
    protected ListView createListView() {
        // Returning the expandable list here is what makes the cast in setAdapter hold.
        return createExpandableListView();
    }

    public SwipeRefreshExpandableListView(Context context) {
        super(context);
    }

    public SwipeRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected ExpandableListView createExpandableListView() {
        return new ExpandableListView(getContext());
    }

    public void setAdapter(ExpandableAdapter adapter) {
        ((ExpandableListView)getListView()).setAdapter(adapter);
    }
}
