/*
 * Gives a horizontal scroll view a single inner row, since a HorizontalScrollView takes only one
 * direct child, and sends all item adds, removals and lookups to that row.
 */
package com.quavivik.hsview.hjhorizontalscrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动列表: a horizontal row of item views inside a scroll view.
 */
public class HJHorizontalScrollView extends HorizontalScrollView {

    private final LinearLayout contentView;

    public HJHorizontalScrollView(Context context) {
        this(context, null);
    }

    public HJHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its content in width, so it can grow wider than the screen and the scroll
        // view can scroll it; in height it fills the scroll view.
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addContentView(View childView) {
        contentView.addView(childView);
    }

    public void removeAllContentViews() {
        contentView.removeAllViews();
    }

    public View getContentViewAt(int index) {
        return contentView.getChildAt(index);
    }

    public int getContentViewCount() {
        return contentView.getChildCount();
    }
}
