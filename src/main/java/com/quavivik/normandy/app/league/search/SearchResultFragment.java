/*
 * Shows a combined search of all types, putting up to three circles and three topics into separate
 * groups of an expandable list. onCreateView starts a search with the keyword given through
 * setKeyword, and onResult or a retry tap starts a new one. loadSearchResults asks SearchApi for
 * type "all" with a page size of 3, and its callback rebuilds results through mergeResults, then
 * creates or refreshes the adapter and sets the status view. There is no paging view here, and no
 * check that a reply belongs to the latest keyword.
 */
package com.quavivik.normandy.app.league.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.league.search.model.SearchResult;
import com.quavivik.normandy.app.league.search.model.SearchResultData;
import com.quavivik.normandy.app.league.search.model.SearchResultWrapper;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountManager3;
import app.core.HSAPICallback;
import app.core.ListUtils;
import app.core.LoadingDialogManager;
import app.core.LoadingViewClickListener;
import app.core.OnStringResult;
import app.core.SearchApi;
import app.core.SearchResultAdapter;

public class SearchResultFragment extends HSBaseFragment implements OnStringResult, LoadingViewClickListener {
    /**
     * Up to two groups, circles then topics; the adapter reads this same list.
     */
    private List<SearchResultWrapper> results = new ArrayList<>();
    private PageExpandableListView pageListView;
    private ExpandableListView expandableListView;
    private DataRequestView dataRequestView;
    private SearchResultAdapter adapter;
    private String keyword;
    private int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        initViews(view);
        // Starts right away with whatever keyword setKeyword stored before the view was created.
        loadSearchResults(keyword, false);
        return view;
    }

    private void initViews(View view) {
        dataRequestView = (DataRequestView) view.findViewById(R.id.data_request_view);
        pageListView = (PageExpandableListView) view.findViewById(R.id.listView);
        expandableListView = (ExpandableListView) pageListView.getRefreshableView();

        expandableListView.setGroupIndicator(null);
        expandableListView.setDividerHeight(0);

        // Pull-to-refresh is off and no load-more listener is set.
        pageListView.setRefreshable(false);
        dataRequestView.setOnLoadingViewClickListener(this);
    }

    /**
     * Instead of fetching, it writes the keyword into the host activity's search view; the cast
     * requires a LeagueSearchActivity host.
     */
    @Override
    public void loadData() {
        ((LeagueSearchActivity) getActivity()).getSearchView().setText(keyword);
    }

    private void loadSearchResults(final String keyword, final boolean loadMore) {
        // The step of 3 matches the page size passed to getSearchResult.
        if (!loadMore) {
            offset = 0;
        } else {
            offset += 3;
        }

        SearchApi.instance.getSearchResult(keyword, "all", offset, 3, AccountManager3.instance.getToken(),
                new HSAPICallback<SearchResult>() {
                    @Override
                    public void onRequestSuccess(SearchResult data, int statusCode, boolean isFromCache) {
                        super.onRequestSuccess(data, statusCode, isFromCache);
                        // A reply after detach is dropped, since building the adapter needs the
                        // activity.
                        if (getActivity() == null){
                            return;
                        }

                        mergeResults(data.getData(), loadMore);

                        // The first reply creates the adapter; later ones refresh it over the
                        // shared list.
                        if (adapter != null && pageListView.getRefreshableView().getAdapter() != null) {
                            pageListView.notifyDataSetChanged();
                        } else {
                            adapter = new SearchResultAdapter(getActivity(), results, true, keyword);
                            pageListView.setAdapter(adapter);
                            pageListView.expandAllGroups();
                        }
                        adapter.setKeyword(keyword);

                        if (!loadMore && !ListUtils.isEmpty(results)) {
                            expandableListView.setSelection(0);
                        }

                        // An empty result after the merge shows the no-data state rather than an
                        // empty list.
                        if (!ListUtils.isEmpty(results)) {
                            dataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                        } else {
                            dataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
                        }
                    }

                    @Override
                    public boolean onRequestFail(SearchResult data, int statusCode) {
                        // Any failure shows the error state, whose tap handler retries a fresh
                        // search.
                        dataRequestView.setStatus(LoadingStatus.STATUS_ERROR);
                        return super.onRequestFail(data, statusCode);
                    }

                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        // The full-screen loading state is used only while nothing is shown;
                        // otherwise a dialog covers a fresh search.
                        if (ListUtils.isEmpty(results)) {
                            dataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
                        } else if (!loadMore) {
                            LoadingDialogManager.getInstance().show(getActivity());
                        }
                    }

                    @Override
                    public void onRequestFinish() {
                        super.onRequestFinish();
                        pageListView.onRefreshComplete();
                        LoadingDialogManager.getInstance().hide();
                    }
                });
    }

    private void mergeResults(SearchResultData data, boolean loadMore) {
        // A fresh search drops earlier groups before new ones are added.
        if (!loadMore) {
            results.clear();
        }
        // In either branch circles are added before topics, and a category with no items gets no
        // group.
        if (3 == ((LeagueSearchActivity)getActivity()).mIntentFrom){
            if (data.getCircles() != null && !ListUtils.isEmpty(data.getCircles().getDatas())) {
                data.getCircles().setType("circle");
                results.add(data.getCircles());
            }

            if (data.getTopics() != null && !ListUtils.isEmpty(data.getTopics().getDatas())) {
                data.getTopics().setType("topic");
                results.add(data.getTopics());
            }
        } else {
            if (data.getCircles() != null && !ListUtils.isEmpty(data.getCircles().getDatas())) {
                data.getCircles().setType("circle");
                results.add(data.getCircles());
            }

            if (data.getTopics() != null && !ListUtils.isEmpty(data.getTopics().getDatas())) {
                data.getTopics().setType("topic");
                results.add(data.getTopics());
            }
        }
    }

    @Override
    public void onResult(String result) {
        // Only the attached, visible fragment reacts to a new keyword.
        if (getActivity() == null || !getUserVisibleHint()) {
            return;
        }

        keyword = result;
        loadSearchResults(keyword, false);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns the keyword last set by setKeyword or onResult.
     */
    public String getKeyword() {
        return keyword;
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        loadSearchResults(keyword, false);
    }

    @Override
    public void onDetach() {
        results = new ArrayList<>();
        if (pageListView.getRefreshableView().getAdapter() != null) {
            pageListView.notifyDataSetChanged();
        }
        super.onDetach();
    }
}
