/*
 * Base for list screens: onCreate sets a layout holding one ListView and makes the subclass its
 * item-click handler. Once mList is filled, showData asks getAdapter for a new adapter over that
 * list and attaches it.
 */
package com.quavivik.normandy.base;

import com.quavivik.account.app.BaseActivity;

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
        setContentView(R.layout.base_list_layout);
        mListView = (ListView) findViewById(R.id.base_listview);
        mListView.setOnItemClickListener(this);
    }

    protected abstract BaseAdapter getAdapter(Context context, List<T> list);

    protected void showData() {
        // While mList is null nothing changes and any earlier adapter stays attached; an empty
        // list still gets an adapter.
        if (mList == null) {
            return;
        }
        mAdapter = getAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }
}
