/*
 * Holds the rows of a paged, pull-to-refresh ListView and counts how many rows the server has
 * sent. A screen puts the first page in with setData and later pages in with appendData. Both move
 * currentOffset, which isLastPage compares with the server total before the base class's
 * finishRefresh or finishLoadMore sets the footer. After setAdapter with a BaseListAdapter, rows()
 * always reads through to the adapter's own list.
 */
package com.quavivik.hsview.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseListAdapter;

/**
 * A pull-to-refresh list that loads page by page. It keeps the rows (the same list the adapter
 * shows), the offset of the next page, the page size and the total the server reported.
 */
public class SwipeRefreshPageListView<Item> extends SwipeRefreshAdapterViewBase<ListView> {

    /** How a load was started: the first load, a pull refresh, or the next page. */
    public enum LoadDataType {
        INIT,
        REFRESH,
        LOAD_MORE
    }

    private static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * The rows; once a BaseListAdapter is set, this always refers to the adapter's list, as
     * re-read by rows().
     */
    protected List<Item> items = new ArrayList<>();
    protected BaseListAdapter<Item> adapter;
    private int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * Counts rows received from the server, not rows in the list. setData sets it to the list size
     * and appendData adds each page's size, while adding rows to the list any other way leaves it
     * unchanged.
     */
    private int currentOffset;
    private int totalCount;

    public SwipeRefreshPageListView(Context context) {
        super(context);
    }

    public SwipeRefreshPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    /** Shows the adapter; a BaseListAdapter shares its rows with this view. */
    @SuppressWarnings("unchecked")
    public void setAdapter(ListAdapter listAdapter) {
        getListView().setAdapter(listAdapter);
        if (listAdapter instanceof BaseListAdapter) {
            adapter = (BaseListAdapter<Item>) listAdapter;
            // Whichever side already has a list wins, so view and adapter share one list object.
            if (adapter.getItems() == null) {
                adapter.setItems(items);
            } else {
                items = adapter.getItems();
            }
        }
    }

    /** The rows: the adapter's own list, which the screen may have swapped with setItems. */
    private List<Item> rows() {
        if (adapter != null && adapter.getItems() != null) {
            // Picks up a list the adapter was given later, so a swap on the adapter never leaves
            // this view writing to the old list.
            items = adapter.getItems();
        }
        return items;
    }

    public List<Item> getDataList() {
        return rows();
    }

    public List<Item> getData() {
        return rows();
    }

    public int getDataCount() {
        return rows().size();
    }

    public int getDataSize() {
        return getDataCount();
    }

    public int getCount() {
        return getDataCount();
    }

    public int getListCount() {
        return getDataCount();
    }

    public int getItemCount() {
        return getDataCount();
    }

    public boolean isDataEmpty() {
        return rows().isEmpty();
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The total number of rows the server has. */
    public int getTotalCount() {
        return totalCount;
    }

    public int totalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getStepCount() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Where the next page starts. */
    public int getCurrentOffset() {
        return currentOffset;
    }

    public int getOffset() {
        return currentOffset;
    }

    public int getPageOffset() {
        return currentOffset;
    }

    public int getNextPageStart() {
        return currentOffset;
    }

    public int getNextStart() {
        return currentOffset;
    }

    public int getStart() {
        return getNextStart();
    }

    public void setCurrentOffset(int currentOffset) {
        this.currentOffset = currentOffset;
    }

    public boolean isLastPage() {
        // With 40 received and a total of 45, more remain; at 45 or more, or with a total of 0,
        // this is the last page.
        return currentOffset >= totalCount;
    }

    /**
     * Puts a first page (or a refreshed one) in place of the rows. Load-more is on once a full
     * page has come.
     */
    public void setData(List<Item> data, int total) {
        // The caller may pass the list this view holds; it must not be cleared before copying.
        if (data != rows()) {
            items.clear();
            if (data != null) {
                items.addAll(data);
            }
        }
        totalCount = total;
        currentOffset = items.size();
        notifyDataSetChanged();
        // A first page of 20 at a page size of 20 turns load-more on; 15 leaves it off, so a short
        // first page never shows the footer.
        setLoadmoreable(currentOffset >= pageSize);
        finishRefresh(!isLastPage(), true);
    }

    public void refreshData(List<Item> data, int total) {
        setData(data, total);
    }

    public void setPageData(List<Item> data, int total) {
        setData(data, total);
    }

    /** Adds the next page after the rows. */
    public void appendData(List<Item> data) {
        if (data != null && !data.isEmpty()) {
            rows().addAll(data);
            currentOffset += data.size();
            notifyDataSetChanged();
        }
        // Trace: an offset of 20 plus a page of 20 gives 40, and with a total of 45 the footer
        // keeps loading. An empty or null page ends load-more whatever the total says.
        finishLoadMore(!isLastPage() && data != null && !data.isEmpty(), true);
    }

    public void addPageData(List<Item> data) {
        appendData(data);
    }

    /** Ends the pull refresh of a first page set with setData. */
    public void onDataLoaded() {
        // Reads only the offset and total, not the list, so the offset must already match the rows
        // loaded.
        finishRefresh(!isLastPage(), true);
    }
}
