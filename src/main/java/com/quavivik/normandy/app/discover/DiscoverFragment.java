/*
 * Discover tab: onCreateView inflates the layout and sets the action bar to the DISCOVER type.
 * onViewCreated adds the content shelf as a child fragment on a fresh start. onActivityResult
 * passes every result on to the child fragments.
 */
package com.quavivik.normandy.app.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.cshelf.CShelfFragment;
import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.main.MainActionbarView;

/**
 * The discover tab of the main screen: the main action bar over the default content shelf.
 */
public class DiscoverFragment extends HSBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_shelf, container, false);
        ((MainActionbarView) view.findViewById(R.id.main_action_bar_view)).setViewType(MainActionbarView.ViewType.DISCOVER);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated fragment gets its child fragments back from the child manager, so adding the
        // shelf again would put a second one in the container.
        if (savedInstanceState == null) {
            // A null id asks for the default gallery.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.discover_shelf_container, CShelfFragment.Companion.newInstance(null)).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child gets every result, so each must check the request code itself.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
