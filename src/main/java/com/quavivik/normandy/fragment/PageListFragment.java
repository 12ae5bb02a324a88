/*
 * Base for paged lists with swipe-to-refresh and load-more. Refresh, load-more and taps on the
 * loading view each funnel into loadData, which calls the subclass's fetchPage with a load state,
 * a start offset and a length. onCreateView creates the views and an empty item list, and the
 * adapter is built over that same list object. onLoadData fetches only while the list is empty.
 */
package com.quavivik.normandy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivik.android.uikit.BaseUIFragment;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.view.SwipeRefreshPageListView;
import com.quavivik.normandy.view.SwipeRefreshPageListView.LoadState;
import com.quavivik.normandy.view.pulltorefresh.SwipeRefreshAdapterViewBase;

import java.util.ArrayList;
import java.util.List;

import common.BaseListAdapter;
import common.LoadingView;
import common.OnLoadingViewClickListener;

public abstract class PageListFragment<Item> extends BaseUIFragment implements SwipeRefreshLayout.OnRefreshListener ,AdapterView.OnItemClickListener,
         SwipeRefreshAdapterViewBase.OnLoadMoreListener,OnLoadingViewClickListener
{
    
    protected List<Item> items;
    protected BaseListAdapter<Item> adapter;
    
    public SwipeRefreshPageListView listView;
    public DataRequestView loadingView;
    
    public ListView contentListView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View pageListLayout = inflater.inflate(R.layout.page_list_layout, null ,false);
        initViews(pageListLayout);
        // initViews must come first, because initListView reads listView, which initViews assigns.
        initListView();
        
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        loadingView.setOnLoadingViewClickListener(this);
        return pageListLayout ;
    }
    
    public void initListView() {
        contentListView = listView.getListView();
    }
    
    private void initViews(View container) {
        loadingView = (DataRequestView)container.findViewById(R.id.page_data_request_view);
        listView    = (SwipeRefreshPageListView)container.findViewById(R.id.page_list_view);
        
        // The list is created before createAdapter so the adapter receives a non-null, empty list.
        items = new ArrayList<>();
        adapter = createAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }
    
    @Override
    public void onLoadData() {
        // When one or more items are present the call does nothing, so an initial load happens
        // only for an empty list.
        if(items == null || items.size() <= 0)
        {
            loadData(LoadState.INIT);
        }
    }
    
    public void loadData(LoadState loadingState) {
         int start = 0;
         // A refresh always starts at offset 0. INIT and LOAD_MORE take start from the value
         // listView.scrollToFooter() returns. The length passed is listView.getFooterCount() in
         // every case.
         if(loadingState != LoadState.REFRESH) {
             start = listView.scrollToFooter();
         }
         fetchPage(loadingState, start, listView.getFooterCount());
    }
    
    @Override
    public void onRefresh() {
        loadData(LoadState.REFRESH);
    }
    
    @Override
    public void onLoadMore() {
        loadData(LoadState.LOAD_MORE);
    }

    @Override
    public void onLoadingViewClicked(LoadingView loadingView) {
        // A tap on the loading view retries as a first load.
        loadData(LoadState.INIT);
    }

    public abstract BaseListAdapter<Item> createAdapter(Context context,List<Item> items);
    public abstract void fetchPage(LoadState loadState ,int start , int length);


}
