/*
 * Base for fragments that show a list of T in a ListView, with subclasses supplying the item list
 * and the adapter. onCreateView inflates the layout and makes the fragment its own item click
 * handler. refreshAdapter must only be called after onCreateView, because it needs listView.
 */
package com.quavivik.normandy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quavivik.league.base.fragment.BaseFragment;
import com.quavivik.normandy.R;

import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener{
    
	protected ListView listView;
    protected BaseAdapter adapter;
    protected List<T> items;
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_list_layout, null ,false);
        listView = (ListView)view.findViewById(R.id.base_listview);
        listView.setOnItemClickListener(this);
        return view;
    }
    
    /**
     * Builds a fresh adapter on each call. When items is null, whatever adapter is already set
     * stays in place.
     */
    protected void refreshAdapter() {
    	if(items == null) {
    		return;
    	}
    	adapter = createAdapter(getActivity(), items);
    	listView.setAdapter(adapter);
    }
    
    protected abstract BaseAdapter createAdapter(Context context ,List<T> items);

}
