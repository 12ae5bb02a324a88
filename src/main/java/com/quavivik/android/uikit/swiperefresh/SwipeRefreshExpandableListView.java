/*
 * Supplies an ExpandableListView as the base's list, so it gets the same pull-to-refresh and
 * load-more footer. setAdapter casts the list back to take an expandable adapter.
 */
package com.quavivik.android.uikit.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.ListView;

import common.TopicDetailListAdapter;

public class SwipeRefreshExpandableListView extends SwipeRefreshAdapterViewBase {

	public SwipeRefreshExpandableListView(Context context) {
		super(context);
	}

	public SwipeRefreshExpandableListView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected ListView createListView() {
		return createExpandableListView();
	}

	/**
	 * Subclasses may override this to return a customised list. It runs during base construction,
	 * before their own fields are set.
	 */
	protected ExpandableListView createExpandableListView() {
		return new ExpandableListView(getContext());
	}

	public void setAdapter(TopicDetailListAdapter adapter) {
		((ExpandableListView) getListView()).setAdapter(adapter);
	}

}
