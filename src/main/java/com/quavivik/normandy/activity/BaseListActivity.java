/*
 * Base list screen: onCreate sets a fixed list layout and routes item clicks to the subclass,
 * which fills mList and then calls showData to build its adapter and attach it.
 */
package com.quavivik.normandy.activity;

import com.quavivik.league.base.activity.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quavivik.normandy.R;

import java.util.List;

public abstract class BaseListActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener {

	protected ListView mListView;

	protected List<T> mList;

	protected BaseAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.base_list_layout);
		mListView = (ListView) this.findViewById(R.id.base_listview);
		mListView.setOnItemClickListener(this);
	}

	protected void showData() {
		// Nothing is attached until mList is set; an empty but non-null list still gets an
		// adapter.
		if (mList == null) {
			return;
		}
		mAdapter = getAdapter(this, mList);
		mListView.setAdapter(mAdapter);
	}

	protected abstract BaseAdapter getAdapter(Context context, List<T> list);
}
