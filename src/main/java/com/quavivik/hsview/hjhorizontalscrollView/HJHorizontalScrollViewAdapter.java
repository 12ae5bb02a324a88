/*
 * Fills an HJHorizontalScrollView with one view per list item, asking the binder first to create
 * and then to bind each view. The constructor already builds the views, so the scroll view and the
 * binder must be ready when it runs. setData rebuilds every view whenever the list changes.
 */
package com.quavivik.hsview.hjhorizontalscrollView;

import android.view.View;

import java.util.List;

import app.core.ItemClickListener;
import app.core.ViewBinder;

/**
 * 横向滚动列表适配器: builds one view a data item through the binder and reports clicks on them.
 */
public class HJHorizontalScrollViewAdapter<T> {

    private final HJHorizontalScrollView scrollView;
    private final ViewBinder binder;
    private List<T> dataList;
    private ItemClickListener<T> itemClickListener;

    public HJHorizontalScrollViewAdapter(HJHorizontalScrollView scrollView, List<T> dataList, ViewBinder binder) {
        this.scrollView = scrollView;
        this.binder = binder;
        this.dataList = dataList;
        rebuildViews();
    }

    public void setOnItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** A null list is ignored and the current views stay. */
    public void setData(List<T> dataList) {
        if (dataList == null) {
            return;
        }
        this.dataList = dataList;
        rebuildViews();
    }

    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    private void rebuildViews() {
        scrollView.removeAllContentViews();
        if (dataList == null) {
            return;
        }
        for (final T item : dataList) {
            View childView = binder.createView();
            if (childView == null) {
                // A null view from the binder ends the build and leaves only the views made so
                // far.
                return;
            }
            binder.bindView(item, childView);
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after the views were
                    // built still hears their clicks.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, v);
                    }
                }
            });
            scrollView.addContentView(childView);
        }
    }
}
