/*
 * Provides a paged, pull-to-refresh list. onCreateView inflates page_list_layout, binds the
 * DataRequestView and SwipeRefreshPageListView, and gives the subclass's adapter a shared items
 * list. It also registers this fragment for item clicks, refresh, load-more and loading-view
 * clicks. Every load goes through loadDataOfType, which works out offset and limit and hands them
 * to the subclass's requestData, so the subclass owns fetching and updating items. loadData, which
 * HSBaseFragment calls on visibility, sends an initial request only while items is empty.
 */
package com.quavivik.hsbase.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivik.hsbase.R;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseListAdapter;
import app.core.LoadingViewClickListener;

/**
 * Desc: PageListFragment
 */
public abstract class PageListFragment<Item> extends HSBaseFragment implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshAdapterViewBase.OnLoadMoreListener, LoadingViewClickListener {

    protected SwipeRefreshPageListView refreshListView;
    protected ListView listView;
    /**
     * The same list instance passed to createAdapter; loadData checks its size to decide whether
     * an initial request is needed.
     */
    protected List<Item> items;
    protected BaseListAdapter<Item> adapter;

    protected DataRequestView dataRequestView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.page_list_layout, null, false);
        bindViews(contentView);
        // Must follow bindViews, because it reads refreshListView, which bindViews assigns.
        initListView();
        refreshListView.setOnItemClickListener(this);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLoadMoreListener(this);
        dataRequestView.setOnLoadingViewClickListener(this);
        return contentView;
    }

    public void initListView() {
        this.listView = (ListView) refreshListView.getListView();
    }

    private void bindViews(View view) {
        dataRequestView = (DataRequestView) view.findViewById(R.id.page_data_request_view);
        refreshListView = (SwipeRefreshPageListView) view.findViewById(R.id.page_list_view);
        items = new ArrayList<Item>();
        adapter = createAdapter(getActivity(), items);
        refreshListView.setAdapter(adapter);
    }

    public abstract BaseListAdapter<Item> createAdapter(Context context, List<Item> items);

    @Override
    public void loadData() {
        // Non-empty items means data is already present, so repeated visibility callbacks do not
        // reload; null or empty items start an INIT request.
        if (items != null && items.size() > 0) {
            // ignore
        }
        else {
            // init request
            loadDataOfType(SwipeRefreshPageListView.LoadDataType.INIT);
        }
    }

    /**
     * 根据给出的数据加载类型加载数据
     */
    protected void loadDataOfType(LoadDataType loadDataType) {
        // REFRESH restarts at offset 0, while INIT and LOAD_MORE use the list view's current
        // offset. For example, offset 20 and page size 20 give requestData(LOAD_MORE, 20, 20).
        int offset = loadDataType == SwipeRefreshPageListView.LoadDataType.REFRESH ? 0 : refreshListView.getOffset();
        int limit = refreshListView.getPageSize();
        requestData(loadDataType, offset, limit);
    }

    /**
     * 请求数据
     */
    public abstract void requestData(LoadDataType loadDataType, int offset, int limit);

    /**
     * 当前ListView 下拉刷新事件回调
     */
    @Override
    public void onRefresh() {
        loadDataOfType(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    /**
     * 当前ListView 加载更多事件回调
     */
    @Override
    public void onLoadMore() {
        loadDataOfType(SwipeRefreshPageListView.LoadDataType.LOAD_MORE);
    }

    /**
     * 异常、空、错误页面点击回调
     * @param status 当前处于的异常页面的状态
     */
    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // Every loading status retries with INIT, so the offset comes from the list view rather
        // than being reset to 0.
        loadDataOfType(LoadDataType.INIT);
    }
}
