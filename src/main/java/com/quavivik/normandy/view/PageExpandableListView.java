/*
 * A swipe-refresh expandable list that loads groups page by page and keeps the loaded and total
 * counts in a PageState. setAdapter must run first, because the mutation methods edit the
 * adapter's own list in place and return early without an adapter. setPageData fills the first
 * page, appendPageData adds later pages, and the single-item methods change one group. After each
 * change the adapter is refreshed and every group is expanded.
 */
package com.quavivik.normandy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.quavivik.normandy.R;
import com.quavivik.normandy.model.AbLevelListItemModel;
import com.quavivik.normandy.view.pulltorefresh.SwipeRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseListAdapter;
import app.core.ListUtils;
import app.core.Logger;
import common.PageState;
import app.core.ToastUtil;

/**
 * 分页加载的列表，分页状态由其中的PageState记录。
 * 外界需要首先根据{@see PageState#setTotalCount}
 * {@see PageState#setPageSize}设定参数。 这里提供了一些简单易用的调用方法。
 */
public class PageExpandableListView<LevelItem extends AbLevelListItemModel<SubItem>, SubItem> extends SwipeRefreshExpandableListView {

    private static final String TAG3 = "PageListView";

    private PageState pageInfo;

    @SuppressWarnings("rawtypes")
    protected BaseListAdapter<LevelItem, SubItem> adapter;

    public PageExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageInfo();
    }

    public PageExpandableListView(Context context) {
        super(context);
        initPageInfo();
    }

    private void initPageInfo() {
        pageInfo = new PageState();
    }

    public void setTotalCount(int total) {
        pageInfo.setTotalCount(total);
    }

    public void setCurrentOffset(int offset) {
        pageInfo.setLoadedCount(offset);
    }

    public void setPageSize(int count) {
        pageInfo.setPageSize(count);
    }

    public int getLoadedCount() {
        return pageInfo.getLoadedCount();
    }

    public int getTotalCount() {
        return pageInfo.getTotalCount();
    }

    public int getFooterCount() {
        return pageInfo.getFooterCount();
    }

    public boolean isAtBottom() {
        return pageInfo.hasNoMore();
    }

    @Override
    public void setAdapter(@SuppressWarnings("rawtypes") BaseListAdapter adapter) {
        super.setAdapter(adapter);
        if (!(adapter instanceof BaseListAdapter)) {
            throw new ClassCastException("adapter is not instance of BaseListAdapter");
        }
        this.adapter = (BaseListAdapter<LevelItem, SubItem>)adapter;
        if (this.adapter.getList() == null) {
            this.adapter.setList(new ArrayList<LevelItem>());
        }
    }

    @SuppressWarnings("unchecked")
    public List<LevelItem> getItems() {
        return adapter != null ? (List<LevelItem>)adapter.getList() : null;
    }

    /**
     * Expects an adapter; the callers in this class check for one first. Expanding after each
     * notify keeps all groups open, newly added ones included.
     */
    public void notifyInterceptTouchClick() {
        adapter.notifyDataSetChanged();
        expandAllGroups();
    }

    /**
     * 通过此方法设置第一页的数据
     */
    @SuppressWarnings("unchecked")
    public void setPageData(List<LevelItem> list, int total) {
        Logger.log(TAG3, "totalCount = " + total + " list.size = " + (list == null ? 0 : list.size()));
        if (ListUtils.isEmpty(list) || adapter == null) {
            return;
        }
        List<LevelItem> items = getItems();
        // The adapter's existing list is refilled in place rather than replaced, unless the caller
        // passed that same list back.
        if (items != list) {
            items.clear();
            items.addAll(list);
        }
        pageInfo.setTotalCount(total);
        setCurrentOffset(items.size());

        adapter.setList(items);
        notifyInterceptTouchClick();
        if (isRefreshing()) {
            setRefreshing(false);
        }
        // The loaded count now equals the list size: with total 45 and 20 items, load-more stays
        // on; with total 20 and 20 items, it turns off.
        setLoadmoreable(getLoadedCount() < getTotalCount());
        setHasLoadMore(!isAtBottom());
    }

    /**
     * 加载下一页
     */
    @SuppressWarnings("unchecked")
    public void appendPageData(List<LevelItem> list) {

        if (adapter == null || list == null || list.isEmpty()) {
            finishLoadMore(false, true);
            return;
        }

        // Checked before adding, so a page that arrives after the counts report no more is dropped
        // with a toast.
        if (pageInfo.hasNoMore()) {
            ToastUtil.show(R.string.no_more_data);
            finishLoadMore(false, true);
            return;
        } else {
            getItems().addAll(list);
            notifyInterceptTouchClick();
            pageInfo.addLoadedCount(list.size());

            // The loaded count is advanced before this check, so the flag reflects the page just
            // added.
            finishLoadMore(!pageInfo.hasNoMore(), true);
        }
    }

    @SuppressWarnings("unchecked")
    public void appendItem(final LevelItem item) {
        if (adapter == null || item == null) {
            return;
        }
        // Counts the item as loaded; insertItem below leaves the counts unchanged.
        pageInfo.addLoadedCount(1);
        getItems().add(item);

        notifyInterceptTouchClick();
    }

    @SuppressWarnings("unchecked")
    public void insertItem(int index, LevelItem item) {
        if (adapter == null || item == null) {
            return;
        }
        getItems().add(index, item);
        notifyInterceptTouchClick();
    }

    /**
     * 删除列表的最后一项
     */
    @SuppressWarnings("unchecked")
    public void removeLastItem() {
        if (adapter == null) {
            return;
        }
        // Requires at least one group, because on an empty list remove(-1) throws an
        // IndexOutOfBoundsException. The loaded count drops by one with the item.
        getItems().remove(getItems().size() - 1);
        pageInfo.setLoadedCount(pageInfo.getLoadedCount() - 1);

        notifyInterceptTouchClick();
    }

    private void expandAllGroups() {
        if(adapter == null){
            return;
        }
        final int count = getItems().size();
        for (int i = 0; i < count; i++) {
            ((ExpandableListView)getListView()).expandGroup(i);
        }
    }

    /**
     * Only the total changes; the loaded count stays as it is.
     */
    public void incrementTotalCount() {
        pageInfo.setTotalCount(pageInfo.getTotalCount() + 1);
    }
}
