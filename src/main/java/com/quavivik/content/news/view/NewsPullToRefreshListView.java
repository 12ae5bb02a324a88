/*
 * Adds nothing to the library list; the one- and two-argument constructors let it be built in code
 * or inflated from XML under this class name.
 */
package com.quavivik.content.news.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The pull-to-refresh list of the news detail page.
 */
public class NewsPullToRefreshListView extends PullToRefreshListView {

    public NewsPullToRefreshListView(Context context) {
        super(context);
    }

    public NewsPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
