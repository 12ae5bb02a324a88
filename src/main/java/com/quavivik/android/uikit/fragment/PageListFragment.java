/*
 * Abstract paged list screen with pull-to-refresh, load-more and a retry view. All three go
 * through loadData, which picks a page number and hands the request to the subclass's requestData.
 * Subclasses provide the list adapter and carry out the request. The first load happens when the
 * fragment becomes visible with no items.
 */
package com.quavivik.android.uikit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivik.android.uikit.R;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshPageListView;

import java.util.ArrayList;
import java.util.List;

import shared.BaseListAdapter2;
import shared.LoadingViewClickListener;

public abstract class PageListFragment<Item> extends BaseUIFragment
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshAdapterViewBase.LoadMoreListener, LoadingViewClickListener
{

    protected BaseListAdapter2<Item> adapter;
    public SwipeRefreshPageListView pageListView;
    public ListView listView;
    public List<Item> items;
    public DataRequestView dataRequestView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View ret = inflater.inflate(R.layout.page_list_layout, null, false);
        // bindViews must run first, because it assigns pageListView, which initListView and the
        // listener setup below use.
        bindViews(ret);
        initListView();
        pageListView.setOnItemClickListener(this);
        pageListView.setOnRefreshListener(this);
        pageListView.setOnLoadMoreListener(this);
        dataRequestView.setOnLoadingViewClickListener(this);
        return ret;
    }

    public void initListView()
    {
        listView = pageListView.getListView();
    }

    private void bindViews(View view)
    {
        dataRequestView = (DataRequestView) view.findViewById(R.id.page_data_request_view);
        pageListView = (SwipeRefreshPageListView) view.findViewById(R.id.page_list_view);
        // A new empty list is made on each view creation and passed to createAdapter, so the
        // adapter and items start from the same list.
        items = new ArrayList<Item>();
        adapter = createAdapter(getActivity(), items);
        pageListView.setAdapter(adapter);
    }

    @Override
    public void onVisible()
    {
        // Loads only while the list is empty, so coming back to a filled page does not fetch
        // again.
        if (items == null || items.size() <= 0)
        {
            loadData(SwipeRefreshPageListView.LoadDataType.INIT);
        }
    }

    public void loadData(SwipeRefreshPageListView.LoadDataType loadDataType)
    {
        // REFRESH always restarts at page 0, while INIT and LOAD_MORE use the page number the list
        // view reports. For example, getPageNo returning 3 requests page 3 with the view's page
        // size.
        int pageNo = loadDataType == SwipeRefreshPageListView.LoadDataType.REFRESH
                ? 0
                : pageListView.getPageNo();
        int pageSize = pageListView.getPageSize();
        requestData(loadDataType, pageNo, pageSize);
    }

    public abstract BaseListAdapter2<Item> createAdapter(Context context, List<Item> items);

    public abstract void requestData(SwipeRefreshPageListView.LoadDataType loadDataType, int pageNo, int pageSize);

    @Override
    public void onRefresh()
    {
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    @Override
    public void onLoadMore()
    {
        loadData(SwipeRefreshPageListView.LoadDataType.LOAD_MORE);
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus)
    {
        // Any status, whatever loadingStatus holds, retries as an initial load.
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
    }
}
