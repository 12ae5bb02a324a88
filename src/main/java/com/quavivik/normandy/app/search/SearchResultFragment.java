/*
 * Shows the combined search, requesting type "all" three items at a time, as an expandable list
 * with a circles group and a topics group when each has items. The keyword must be set through
 * setSearchKeyword before onCreateView, which binds views and loads at once. Later searches come
 * from onKeywordChanged while visible and from taps on the loading view, each replacing the
 * groups. Becoming visible writes the keyword back into the activity's search view.
 */
package com.quavivik.normandy.app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.quavivik.android.common.fragment.BaseFragment;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.android.uikit.swiperefresh.PageExpandableListView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.data.apimodel.search.SearchResult;
import com.quavivik.normandy.data.apimodel.search.SearchResultData;
import com.quavivik.normandy.data.apimodel.search.SearchResultWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import shared.AccountManager;
import shared.LoadingDialogManager;
import shared.LoadingViewClickListener;
import shared.ListUtils;
import shared.LoadingClickListener;
import shared.RequestCallback;
import shared.SearchApi;
import shared.SearchResultAdapter;

/**
 * 类SearchResultFragment的实现描述：搜索结果Fragment
 */
public class SearchResultFragment extends BaseFragment implements LoadingClickListener, LoadingViewClickListener {
    /**
     * Groups handed to the adapter, rebuilt on every fresh search.
     */
    private List<SearchResultWrapper> searchResults = new ArrayList<>();
    private PageExpandableListView listView;
    private ExpandableListView expandableListView;
    private SearchResultAdapter adapter;
    /**
     * Offset of the first requested item, stepping by 3 to match the request size.
     */
    private int offset = 0;
    private String searchKeyword;
    private DataRequestView loadingView;

    /**
     * Loads right after binding, so searchKeyword must already be set; a null keyword goes to
     * SearchApi as is.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        bindViews(view);
        loadData(searchKeyword, false);
        return view;
    }

    /**
     * Pull-to-refresh is off and the group indicator and dividers are removed; load-more is never
     * switched on in this fragment.
     */
    private void bindViews(View view) {
        loadingView = (DataRequestView) view.findViewById(R.id.data_request_view);
        listView = (PageExpandableListView) view.findViewById(R.id.listView);
        expandableListView = (ExpandableListView) listView.getListView();
        expandableListView.setGroupIndicator(null);
        expandableListView.setDividerHeight(0);
        listView.setRefreshable(false);
        loadingView.setOnLoadingViewClickListener(this);
    }

    /**
     * Puts this fragment's keyword back into the activity's search view, which requires the host
     * to be a SearchActivity.
     */
    @Override
    protected void onVisible() {
        ((SearchActivity) getActivity()).getSearchView().setText(searchKeyword);
    }

    private void loadData(final String keyword, final boolean loadMore) {
        // A fresh search starts at 0; load-more advances by the request size of 3.
        if (!loadMore) {
            offset = 0;
        } else {
            offset += 3;
        }
        SearchApi.search(keyword, "all", offset, 3, AccountManager.getInstance().getAccessToken(), new RequestCallback() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // An empty list shows the full-page loading state, and a fresh search over shown
                // results uses the dialog instead.
                if (ListUtils.isEmpty(searchResults)) {
                    loadingView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
                } else if (!loadMore) {
                    LoadingDialogManager.getInstance().show(getActivity());
                }
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                listView.onRefreshComplete();
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onRequestSuccess(Serializable resultSource, int what, boolean isCache) {
                super.onRequestSuccess(resultSource, what, isCache);
                // Drops results once the fragment is detached from its activity.
                if (getActivity() == null) {
                    return;
                }
                SearchResult result = (SearchResult) resultSource;
                addSearchResults(result.getData(), loadMore);
                // Reuses the attached adapter; otherwise creates one over searchResults with the
                // flag true, attaches it and expands every group.
                if (adapter != null && listView.getListView().getAdapter() != null) {
                    listView.notifyInterceptTouchClick();
                } else {
                    adapter = new SearchResultAdapter(getActivity(), searchResults, true, keyword);
                    listView.setAdapter(adapter);
                    listView.expandAllGroups();
                }
                adapter.setKeyword(keyword);
                if (!loadMore && !ListUtils.isEmpty(searchResults)) {
                    expandableListView.setSelection(0);
                }
                // A success that leaves no groups shows the no-data state.
                if (!ListUtils.isEmpty(searchResults)) {
                    loadingView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    loadingView.updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
                }
            }

            @Override
            public boolean onRequestFail(Serializable resultSource, int errorCode) {
                SearchResult result = (SearchResult) resultSource;
                // Any failure shows the error state; the offset is not moved back here.
                loadingView.updateRequestStatus(LoadingStatus.STATUS_ERROR);
                return super.onRequestFail(result, errorCode);
            }

        });
    }

    /**
     * A fresh search clears the list first; circles then topics are each added as their own group,
     * tagged with their type, only when they have items, so the list ends with zero, one or two
     * groups. Cards in the response are never added, and both branches of the mIntentFrom check
     * add the same groups in the same order.
     */
    private void addSearchResults(SearchResultData resultData, boolean loadMore) {
        if (!loadMore) {
            searchResults.clear();
        }
        if (3 == ((SearchActivity) getActivity()).mIntentFrom) {
            if (resultData.getCircles() != null && !ListUtils.isEmpty(resultData.getCircles().getDatas())) {
                resultData.getCircles().setType("circle");
                searchResults.add(resultData.getCircles());
            }
            if (resultData.getTopics() != null && !ListUtils.isEmpty(resultData.getTopics().getDatas())) {
                resultData.getTopics().setType("topic");
                searchResults.add(resultData.getTopics());
            }
        } else {
            if (resultData.getCircles() != null && !ListUtils.isEmpty(resultData.getCircles().getDatas())) {
                resultData.getCircles().setType("circle");
                searchResults.add(resultData.getCircles());
            }
            if (resultData.getTopics() != null && !ListUtils.isEmpty(resultData.getTopics().getDatas())) {
                resultData.getTopics().setType("topic");
                searchResults.add(resultData.getTopics());
            }
        }
    }

    /**
     * Only a visible fragment takes the new keyword and reloads; a hidden one keeps its previous
     * keyword.
     */
    @Override
    public void onKeywordChanged(String keyword) {
        if (getActivity() == null) {
            return;
        }
        if (getUserVisibleHint()) {
            searchKeyword = keyword;
            loadData(searchKeyword, false);
        }
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * A retry always restarts the search from the first item.
     */
    @Override
    public void onLoadingViewClicked(LoadingStatus requireWifiStatus) {
        loadData(searchKeyword, false);
    }

    /**
     * Swaps in a new empty list and calls notifyInterceptTouchClick when an adapter is attached.
     */
    @Override
    public void onDetach() {
        searchResults = new ArrayList<>();
        if (listView.getListView().getAdapter() != null) {
            listView.notifyInterceptTouchClick();
        }
        super.onDetach();
    }
}
