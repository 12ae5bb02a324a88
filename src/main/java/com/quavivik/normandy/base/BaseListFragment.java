/*
 * Fragment version of a simple list screen: onCreateView inflates the single-ListView layout,
 * keeps the list view and routes item clicks to the subclass. After a subclass sets list, showData
 * builds a new adapter over the host activity through createAdapter and attaches it.
 */
package com.quavivik.normandy.base;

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

public abstract class BaseListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener {
    protected ListView listView;
    protected BaseAdapter adapter;
    protected List<T> list;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent and attach set to false, the root's XML layout parameters are not
        // resolved against the container; the framework adds the returned view itself.
        View view = inflater.inflate(R.layout.base_list_layout, null, false);
        listView = (ListView) view.findViewById(R.id.base_listview);
        listView.setOnItemClickListener(this);
        return view;
    }

    protected abstract BaseAdapter createAdapter(Context context, List<T> list);

    /**
     * Must run after onCreateView, because listView is null before then; a null list returns
     * without touching the adapter.
     */
    protected void showData() {
        if (list == null) {
            return;
        }
        adapter = createAdapter(getActivity(), list);
        listView.setAdapter(adapter);
    }
}
