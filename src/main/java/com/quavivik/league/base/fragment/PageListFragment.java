/*
 * Provides a paged list screen, built from a pull-to-refresh list view plus a loading and status
 * view, backed by an items list shared with the subclass's adapter. Initial, refresh, load-more
 * and retry requests all pass through loadData. loadData picks an offset and page size from the
 * list view and hands them to the subclass's requestData, which is left to fill items and notify
 * the adapter. The first load comes from lazyLoad, and only while items is empty.
 */
package com.quavivik.league.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseListAdapter;
import app.core.LoadingViewClickListener;

/**
 * 抽象Fragment,支持分页的ListView
 */
public abstract class PageListFragment<Item> extends BaseUIFragment
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener
                    , SwipeRefreshAdapterViewBase.OnLoadMoreListener, LoadingViewClickListener {

    protected SwipeRefreshPageListView refreshListView;
    protected ListView listView;
    protected DataRequestView dataRequestView;
    protected List<Item> items;
    protected BaseListAdapter<Item> adapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_list_layout, null,false);
        // initViews must run first because it assigns refreshListView, which both bindListView and
        // the listener set-up use.
        initViews(view);
        bindListView();
        refreshListView.setOnItemClickListener(this);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLoadMoreListener(this);
        dataRequestView.setOnLoadingViewClickListener(this);
        return view;
    }

    public void bindListView()
    {
        listView = (ListView) refreshListView.getListView();
    }

    private void initViews( View rootView ) {
        dataRequestView = (DataRequestView) rootView.findViewById(R.id.page_data_request_view);
        refreshListView = (SwipeRefreshPageListView) rootView.findViewById(R.id.page_list_view);
        // This same list is passed to createAdapter, so adding to items and notifying the adapter
        // updates what the list shows.
        items = new ArrayList<Item>();
        adapter = createAdapter(getActivity(), items);
        refreshListView.setAdapter(adapter);
    }

    @Override
    public void lazyLoad() {
        // lazyLoad can fire more than once, and this check stops any repeat request once items
        // holds data.
        if(null == items || items.size() <= 0) {
            loadData(SwipeRefreshPageListView.LoadDataType.INIT);
        }
    }
    
    protected void loadData(SwipeRefreshPageListView.LoadDataType dataType) {
        // REFRESH always asks from offset 0, while INIT and LOAD_MORE use the list view's current
        // offset. For example, with the offset at 20 and a step count of 10, a load-more call
        // passes offset 20 and count 10.
        requestData(dataType, dataType == SwipeRefreshPageListView.LoadDataType.REFRESH ? 0 : refreshListView.getOffset(), refreshListView.getStepCount());
    }
    
    /**
     * The data type lets implementations tell whether results should replace items (REFRESH) or be
     * appended.
     */
    public abstract void requestData(SwipeRefreshPageListView.LoadDataType dataType, int offset, int stepCount);

    public abstract BaseListAdapter<Item> createAdapter(Context context, List<Item> items);

    // callbacks from listener
    @Override
    public void onRefresh() {
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    @Override
    public void onLoadMore() {
        loadData(SwipeRefreshPageListView.LoadDataType.LOAD_MORE);
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {
        // A tap on the loading view retries as INIT, which uses the list view's current offset
        // rather than 0.
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
    }
}
