/*
 * Paged pull-to-refresh list screen: onCreate inflates the layout, binds an adapter over an
 * initially empty mList, starts the first load and then listens for pulls. Pulling from the top
 * reloads from page 0 and pulling at the end loads more. Both go through loadingData, which the
 * subclass implements to fetch a page and fill mList.
 */
package com.quavivik.normandy.activity;

import com.quavivik.league.base.activity.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.view.SwipeRefreshPageListView;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseListAdapter;

public abstract class PageListActivity<Item> extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshPageListView.PullRefreshListener {

	protected SwipeRefreshPageListView mRefreshListView;

	protected ListView mListView;

	protected List<Item> mList;

	protected BaseListAdapter<Item> mAdapter;

	protected DataRequestView mDataRequestView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_list_layout);
		// initViews must run first because initListView reads mRefreshListView, which initViews
		// assigns.
		initViews();
		initListView();
		this.loadingData(SwipeRefreshPageListView.LoadState.INIT);
		mRefreshListView.setOnItemClickListener(this);
		mRefreshListView.setOnRefreshListener(this);
	}

	protected void initListView() {
		mListView = mRefreshListView.getListView();
	}

	protected void loadingData(SwipeRefreshPageListView.LoadState loadState) {
		// Only REFRESH restarts at 0; INIT and LOAD_MORE take the index from scrollToFooter, and
		// the page size always comes from getFooterCount.
		int page = loadState == SwipeRefreshPageListView.LoadState.REFRESH ? 0 : mRefreshListView.scrollToFooter();
		loadingData(loadState, page, mRefreshListView.getFooterCount());
	}

	@Override
	public void onPullEndToRefresh(SwipeRefreshPageListView pageListView) {
		loadingData(SwipeRefreshPageListView.LoadState.LOAD_MORE);
	}

	@Override
	public void onPullStartToRefresh(SwipeRefreshPageListView pageListView) {
		loadingData(SwipeRefreshPageListView.LoadState.REFRESH);
	}

	private void initViews() {
		mDataRequestView = (DataRequestView) findViewById(R.id.page_data_request_view);
		mRefreshListView = (SwipeRefreshPageListView) findViewById(R.id.page_list_view);
		mList = new ArrayList<Item>();
		// getAdapter is called here, during onCreate and before any load, so it always receives
		// the new empty list.
		mAdapter = getAdapter(this, mList);
		mRefreshListView.setAdapter(mAdapter);
	}

	protected abstract void loadingData(SwipeRefreshPageListView.LoadState loadState, int page, int count);

	protected abstract BaseListAdapter<Item> getAdapter(Context context, List<Item> list);

}
