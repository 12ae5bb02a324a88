/*
 * A pull-to-refresh header built on RotateLoadingLayout; its constructor hands its arguments
 * through with the news header layout and turns on both text lines.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.content.res.TypedArray;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;
import com.quavivik.normandy.R;

public class HJNewsHeadLoadingLayout extends RotateLoadingLayout {

    public HJNewsHeadLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
            TypedArray attrs) {
        // The layout id is the only argument added here; mode, direction and attributes pass
        // through unchanged.
        super(context, mode, scrollDirection, attrs, R.layout.news_pull_to_refresh_header_layout);
        setHeadTextVisible(true);
        setSubHeadTextVisible(true);
    }


}
