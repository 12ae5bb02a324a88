/*
 * Plain ListView variant of the swipe-refresh base. createListView is called once during base
 * construction.
 */
package com.quavivik.android.uikit.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeRefreshListView extends SwipeRefreshAdapterViewBase<ListView> {

	public SwipeRefreshListView(Context context) {
		super(context);
	}

	public SwipeRefreshListView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected ListView createListView() {
		return new ListView(getContext());
	}
}
