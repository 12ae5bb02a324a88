/*
 * Holds the groups of a paged, pull-to-refresh ExpandableListView and keeps every group expanded
 * after each change. A screen loads the first page into setData and later pages into appendData.
 * The base class's finishRefresh and finishLoadMore then set the footer from isAllLoaded, which
 * compares the group count with the server total. setAdapter must be called for groups to show; a
 * LevelListAdapter and this view then share one list. Every change ends in notifyDataChanged,
 * which redraws and re-expands.
 */
package com.quavivik.hsview.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import app.core.LevelListAdapter;

/**
 * A pull-to-refresh expandable list that loads page by page, with every group expanded. It keeps
 * the groups (the same list a LevelListAdapter shows), the page size and the total the server
 * reported.
 */
public class PageExpandableListView<LevelItem, SubItem> extends SwipeRefreshAdapterViewBase<ExpandableListView> {

    private static final int DEFAULT_PAGE_SIZE = 20;

    protected List<LevelItem> items = new ArrayList<>();
    protected LevelListAdapter adapter;
    private int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * The server's total group count; it is 0 until setTotalCount or setData, and with 0 every
     * list counts as fully loaded.
     */
    private int totalCount;

    public PageExpandableListView(Context context) {
        super(context);
    }

    public PageExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView listView = new ExpandableListView(context);
        listView.setGroupIndicator(null);
        return listView;
    }

    /** Shows the adapter; a LevelListAdapter shares its groups with this view. */
    @SuppressWarnings("unchecked")
    public void setAdapter(ExpandableListAdapter listAdapter) {
        getRefreshableView().setAdapter(listAdapter);
        if (listAdapter instanceof LevelListAdapter) {
            adapter = (LevelListAdapter) listAdapter;
            // Whichever side already has a list wins: an adapter with none gets this view's list,
            // and one with its own list becomes the view's. Either way both point at one object.
            if (adapter.getLevelItems() == null) {
                adapter.setLevelItems(items);
            } else {
                items = adapter.getLevelItems();
            }
        }
        expandAllGroups();
    }

    public List<LevelItem> getDataList() {
        return items;
    }

    public int getDataCount() {
        return items.size();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void increaseTotalCount() {
        totalCount++;
    }

    /** One more group has been put in the list by the page. */
    public void onItemAdded() {
        // Only the total grows; the caller puts the group in the list, for example with addItem,
        // which itself leaves the total alone.
        increaseTotalCount();
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** The number of groups loaded, where the next page starts. */
    public int getOffset() {
        return items.size();
    }

    /** The number of the next page, counted from 1. */
    public int getPageIndex() {
        // Integer division: 40 groups with a page size of 20 give 40 / 20 + 1 = 3, and 45 groups
        // also give 3. pageSize must be above zero, since it divides here.
        return items.size() / pageSize + 1;
    }

    public boolean isAllLoaded() {
        // With a total of 45 the list is done at 45 groups or more; a total never set (0) makes
        // even an empty list done.
        return items.size() >= totalCount;
    }

    public boolean isLastPage() {
        return isAllLoaded();
    }

    /** Puts a first page (or a refreshed one) in place of the groups. */
    public void setData(List<LevelItem> data, int total) {
        // The caller may pass the list this view holds; it must not be cleared before copying.
        if (data != items) {
            items.clear();
            if (data != null) {
                items.addAll(data);
            }
        }
        totalCount = total;
        notifyDataChanged();
        // The footer, and so load-more, is on only when the first page came full: 20 groups at a
        // page size of 20 turn it on, 15 turn it off.
        setLoadmoreable(items.size() >= pageSize);
        finishRefresh(!isAllLoaded(), true);
    }

    /** Adds the next page after the groups. */
    public void appendData(List<LevelItem> data) {
        // An empty or null page is taken as the end: nothing changes and the footer reads no-more,
        // even if the total says more exist.
        boolean added = data != null && !data.isEmpty();
        if (added) {
            items.addAll(data);
            notifyDataChanged();
        }
        finishLoadMore(added && !isAllLoaded(), true);
    }

    public void addData(List<LevelItem> data) {
        appendData(data);
    }

    public void addData(LevelItem item) {
        addItem(item);
    }

    public void addItem(LevelItem item) {
        items.add(item);
        notifyDataChanged();
    }

    public void insertItem(int index, LevelItem item) {
        // An index past the end is clamped, so inserting at 99 into 5 groups adds at position 5;
        // the total is not changed.
        items.add(Math.min(index, items.size()), item);
        notifyDataChanged();
    }

    /** Redraws the groups and expands them all. */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Groups that arrived since the last call would start closed, so every group is opened
        // again after each notify.
        expandAllGroups();
    }

    public void notifyDataSetChanged() {
        notifyDataChanged();
    }

    public void refreshView() {
        notifyDataChanged();
    }

    public void expandAllGroups() {
        ExpandableListView listView = getRefreshableView();
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int count = listAdapter == null ? 0 : listAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }

    /** Whether the list can be pulled down to refresh. */
    public void setRefreshable(boolean refreshable) {
        setEnabled(refreshable);
    }

    public void setLoadMoreState(boolean hasMore, boolean success) {
        finishLoadMore(hasMore, success);
    }

    /** Shows in the footer whether more groups wait on the server. */
    public void refreshLoadState() {
        finishLoadMore(!isAllLoaded(), true);
    }

    public void onRefreshFail() {
        finishRefresh(!isAllLoaded(), false);
    }
}
