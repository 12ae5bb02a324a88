/*
 * Keeps a list of items in step with the children of an HJHorizontalScrollView, using an
 * ItemViewBinder to create and fill each child view. Each child gets a click listener that reports
 * its item. The constructor builds the children at once. setData chooses CHANGE_ALL or
 * CHANGE_ITEM, and updateViews then either rebuilds every child or reuses the existing ones,
 * trimming or padding their number to match the list before rebinding each position. Each click
 * listener reads itemClickListener when the click happens, so a listener set after the views are
 * built still receives clicks.
 */
package com.quavivik.android.uikit.hjhorizontalscrollView;

import android.view.View;

import java.util.List;

import common.ItemViewBinder;
import app.core.OnItemClickListener;

/**
 * 横向滚动列表适配器
 * 支持 全量刷新和增量刷新
 */

public class HJHorizontalScrollViewAdapter<T> {

    private OnItemClickListener<T> itemClickListener;

    /**
     * Written by setData and read only by updateViews, which is only called after it has been set.
     */
    private DataStatus dataStatus;

    private List<T> dataList;

    private HJHorizontalScrollView scrollView;

    private ItemViewBinder<T> itemBinder;

    public HJHorizontalScrollViewAdapter(HJHorizontalScrollView scrollView, List<T> dataList, ItemViewBinder<T> itemBinder) {
        this.dataList = dataList;
        this.scrollView = scrollView;
        this.itemBinder = itemBinder;
        this.rebuildViews();
    }


    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void setData(List<T> dataList) {
        // A null list is ignored, and the current children stay as they are.
        if (dataList == null) {
            return;
        }
        dataStatus = DataStatus.CHANGE_ALL;
        // With no previous list or an empty new list, the children are fully rebuilt; for an empty
        // list, this clears every child and adds none.
        if (this.dataList == null || dataList.size() == 0) {
            dataStatus = DataStatus.CHANGE_ALL;
        } else {
            dataStatus = DataStatus.CHANGE_ITEM;
        }
        this.dataList = dataList;
        updateViews();
    }


    private void rebuildViews() {
        // Without a binder no children can be made, so the existing ones are left untouched.
        if (itemBinder == null) {
            return;
        }

        // Clearing first keeps children and list items one-to-one, in the same order.
        scrollView.removeAllContentViews();
        for (final T item : dataList) {
            if (itemBinder == null) {
                return;
            }
            View childView = itemBinder.createView();
            itemBinder.bindView(item, childView);
            // The listener captures this item and checks itemClickListener on each click rather
            // than once at build time.
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, v);
                    }
                }
            });
            scrollView.addContentView(childView);
        }

    }


    private void updateViews() {
        try {
            switch (dataStatus) {
                case CHANGE_ALL:
                    rebuildViews();
                    break;
                case CHANGE_ITEM:
                    int oldSize = scrollView.getContentViewCount();
                    // With no children to reuse, a full rebuild is simpler and gives the same
                    // result.
                    if (oldSize == 0) {
                        rebuildViews();
                        return;
                    }
                    // With 5 children and 3 items, diff is 2 and the last two children (indexes 3
                    // and 4) are removed; with 2 children and 5 items, diff is -3 and three
                    // unbound views are appended.
                    int diff = oldSize - dataList.size();
                    if (diff > 0) {//移除子View
                        scrollView.removeContentViews(oldSize - diff, diff);
                    } else {//添加子view
                        for (int i = 0; i < -diff; i++) {
                            View childView = itemBinder.createView();
                            scrollView.addContentView(childView);
                        }
                    }
                    //更新
                    for (int i = 0; i < dataList.size(); i++) {
                        View childView = scrollView.getContentViewAt(i);
                        final T item = dataList.get(i);
                        itemBinder.bindView(item, childView);
                        childView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(item, v);
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reports the list size, not the number of child views.
     */
    public int getCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * 数据刷新类型
     */
    enum DataStatus {
        /**
         * 替换所有数据
         */
        CHANGE_ALL,

        /**
         * 仅仅替换部分数据
         */
        CHANGE_ITEM
    }

}
