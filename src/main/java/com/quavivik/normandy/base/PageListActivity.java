/*
 * Base for paged lists with pull-to-refresh. onCreate sets the page layout, binds a
 * SwipeRefreshPageListView to an adapter over an empty mList, requests the first page, and then
 * attaches the click and refresh listeners. Pulling at the top reloads from offset 0; pulling at
 * the end loads from the list view's current offset. Every request passes the view's page size to
 * the subclass's loadingData(type, offset, pageSize), which does the fetching.
 */
package com.quavivik.normandy.base;

import com.quavivik.account.app.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;
import com.quavivik.normandy.R;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseListAdapter;

public abstract class PageListActivity<Item> extends BaseActivity implements AdapterView.OnItemClickListener,
		SwipeRefreshAdapterViewBase.OnPullRefreshListener {
	protected SwipeRefreshPageListView mRefreshListView;
	protected ListView mListView;
	protected List<Item> mList;
	protected BaseListAdapter<Item> mAdapter;
	protected DataRequestView mDataRequestView;

	protected abstract BaseListAdapter<Item> getAdapter(
			Context context, List<Item> list);
	protected abstract void loadingData(LoadDataType type, int offset, int pageSize);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_list_layout);
		initViews();
		initListView();
		// The first load runs before the listeners are set, and INIT takes its offset from
		// getOffset, not 0.
		loadingData(LoadDataType.INIT);
		mRefreshListView.setOnItemClickListener(this);
		mRefreshListView.setOnRefreshListener(this);
	}



	protected void initListView() {
		// Runs after initViews, which sets mRefreshListView; the inner view is cast to ListView.
		mListView = (ListView) mRefreshListView.getListView();
	}

	protected void loadingData(LoadDataType type) {
		// Only REFRESH forces offset 0, while INIT and LOAD_MORE use getOffset; e.g. REFRESH with
		// a page size of 20 calls loadingData(REFRESH, 0, 20).
		loadingData(type, type == LoadDataType.REFRESH ? 0 : mRefreshListView.getOffset(), mRefreshListView.getPageSize());
	}

	/**
	 * Loads the next page when the list is pulled at its end.
	 */
	@Override
	public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {
		loadingData(LoadDataType.LOAD_MORE);
	}

	/**
	 * Reloads the list from the start when it is pulled at its top.
	 */
	@Override
	public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
		loadingData(LoadDataType.REFRESH);
	}

	private void initViews() {
		mDataRequestView = (DataRequestView) findViewById(R.id.page_data_request_view);
		mRefreshListView = (SwipeRefreshPageListView) findViewById(R.id.page_list_view);

		mList = new ArrayList<Item>();
		// getAdapter is called during onCreate, before any data arrives, and receives this same
		// list object, which starts out empty.
		mAdapter = getAdapter(this, mList);
		mRefreshListView.setAdapter(mAdapter);
	}

}
