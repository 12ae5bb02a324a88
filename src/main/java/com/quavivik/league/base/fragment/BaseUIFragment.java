package com.quavivik.league.base.fragment;

/**
 * A fragment that loads its data the first time it is shown: lazyLoad runs loadData, which by
 * default runs loadInitialData.
 */
public abstract class BaseUIFragment extends BaseFragment {

    @Override
    public void lazyLoad() {
        loadData();
    }

    protected void loadData() {
        loadInitialData();
    }

    protected void loadInitialData() {
    }
}
