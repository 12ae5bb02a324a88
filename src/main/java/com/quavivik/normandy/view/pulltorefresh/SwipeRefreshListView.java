/*
 * Plain ListView variant of the refreshable list; refresh, load more and back-to-top all come from
 * the base class.
 */
package com.quavivik.normandy.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeRefreshListView extends SwipeRefreshAdapterViewBase<ListView> {

    public SwipeRefreshListView(Context context) {
        super(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createListView() {
        // Created during base-class construction, so it uses only the context.
        return new ListView(getContext());
    }

}
