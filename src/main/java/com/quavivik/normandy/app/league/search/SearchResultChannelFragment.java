/*
 * Shows one search category, either circles or topics as chosen by
 * LeagueSearchActivity.mSearchType, as a single-group expandable list that loads in pages of 20. A
 * keyword arrives through setKeyword, onResult or a retry tap, and loadSearchResults requests a
 * page from SearchApi. Its callback drops replies from superseded searches, merges the page
 * through mergeResults, then creates or refreshes the adapter and sets the load-more and status
 * views. offset, searchGeneration and totalCount are shared between successive requests and their
 * callbacks. A broadcast receiver, live from onViewCreated to onDestroyView, updates the
 * subscription flag and count of the matching card.
 */
package com.quavivik.normandy.app.league.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.league.search.model.SearchResult;
import com.quavivik.normandy.app.league.search.model.SearchResultData;
import com.quavivik.normandy.app.league.search.model.SearchResultWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.AccountManager3;
import app.core.HSAPICallback;
import app.core.ListUtils;
import app.core.LoadingDialogManager;
import app.core.LoadingViewClickListener;
import app.core.OnStringResult;
import app.core.SearchApi;
import app.core.SearchResultAdapter;
import app.core.ShareReporter;

public class SearchResultChannelFragment extends HSBaseFragment implements OnStringResult, SwipeRefreshAdapterViewBase.OnLoadMoreListener,
        LoadingViewClickListener, SearchResultAdapter.SearchMoreListener {
    /**
     * The adapter reads this list; mergeResults adds at most one wrapper, so group 0 is the only
     * group and holds every loaded item.
     */
    private List<SearchResultWrapper> results = new ArrayList<>();
    private PageExpandableListView pageListView;
    private ExpandableListView expandableListView;
    private DataRequestView dataRequestView;
    private SearchResultAdapter adapter;
    private String keyword;
    private int offset = 0;
    /**
     * Raised on every fresh search but not on load-more, so replies to an older keyword are
     * ignored while later pages of the current one are kept.
     */
    private int searchGeneration = 0;
    private int pageSize = 20;
    /**
     * Server-reported total for the current type; paging continues while it exceeds the number of
     * loaded items.
     */
    private int totalCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void reportPagePause() {
        HashMap<String, String> mapString = new HashMap<>();
        // The report is tagged with the current search type.
        mapString.put("type", LeagueSearchActivity.mSearchType);
        ShareReporter.instance.reportPage(getActivity(), this, mapString);
    }

    private void initViews(View view) {
        dataRequestView = (DataRequestView) view.findViewById(R.id.data_request_view);
        pageListView = (PageExpandableListView) view.findViewById(R.id.listView);
        expandableListView = (ExpandableListView) pageListView.getRefreshableView();

        pageListView.setOnLoadMoreListener(this);
        // Paging through the list footer is on, pull-to-refresh is off.
        pageListView.setLoadmoreable(true);
        pageListView.setRefreshable(false);

        // A null indicator hides the group expand arrow.
        expandableListView.setGroupIndicator(null);
        expandableListView.setDividerHeight(0);
        dataRequestView.setOnLoadingViewClickListener(this);
    }

    @Override
    public void loadData() {
        // Fresh search with the keyword set earlier by setKeyword.
        loadSearchResults(keyword, false);
    }

    private void loadSearchResults(final String keyword, final boolean loadMore) {
        // Captured once so the reply is parsed for the type that was requested, even if the
        // activity's type changes meanwhile.
        final String searchType = LeagueSearchActivity.mSearchType;

        // A fresh search restarts at offset 0; load-more advances by one page, e.g. 0 to 20 to 40.
        if (!loadMore) {
            offset = 0;
            searchGeneration++;
        } else {
            offset += pageSize;
        }
        // Snapshots let the callbacks tell whether their request is still the latest.
        final int requestOffset = offset;
        final int generation = searchGeneration;

        SearchApi.instance.getSearchResult(keyword, searchType, offset, pageSize, AccountManager3.instance.getToken(),
                new HSAPICallback<SearchResult>() {
                    @Override
                    public void onRequestSuccess(SearchResult data, int statusCode, boolean isFromCache) {
                        super.onRequestSuccess(data, statusCode, isFromCache);
                        // Example: a search for "a" (generation 1) is followed by "ab" (generation
                        // 2); a late reply for "a" stops here.
                        if (getActivity() == null || generation != searchGeneration) {
                            return;
                        }

                        mergeResults(data.getData(), loadMore, searchType);

                        // Only the block matching the requested type supplies the total; otherwise
                        // it stays 0, which ends paging below.
                        int totalCount = 0;
                        if ("circle".equals(searchType) && data.getData().getCircles() != null) {
                            totalCount = data.getData().getCircles().getTotalCount();
                        } else if ("topic".equals(searchType) && data.getData().getTopics() != null) {
                            totalCount = data.getData().getTopics().getTotalCount();
                        }
                        SearchResultChannelFragment.this.totalCount = totalCount;

                        // The first successful reply creates and attaches the adapter; later
                        // replies only refresh it, since it already shares the results list.
                        if (adapter != null && pageListView.getRefreshableView().getAdapter() != null) {
                            pageListView.notifyDataSetChanged();
                        } else {
                            adapter = new SearchResultAdapter(getActivity(), results, false, keyword);
                            pageListView.setAdapter(adapter);
                            pageListView.expandAllGroups();
                        }
                        adapter.setKeyword(keyword);

                        // A fresh search scrolls back to the top.
                        if (!loadMore && !ListUtils.isEmpty(results)) {
                            expandableListView.setSelection(0);
                        }

                        pageListView.setLoadmoreable(true);
                        if (!ListUtils.isEmpty(results)) {
                            // Example: totalCount 45 with 40 items loaded keeps load-more on; with
                            // 45 loaded it stops.
                            pageListView.onLoadMoreComplete(totalCount > results.get(0).getDatas().size() , true);
                            dataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                        } else {
                            pageListView.onLoadMoreComplete(false , true);
                            dataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
                        }
                    }

                    @Override
                    public boolean onRequestFail(SearchResult data, int statusCode) {
                        // A stale failure changes no shared state.
                        if (generation != searchGeneration) {
                            return super.onRequestFail(data, statusCode);
                        }
                        dataRequestView.setStatus(LoadingStatus.STATUS_ERROR);
                        // Undo this request's page step only if no later load-more has moved
                        // offset, e.g. 40 back to 20, so the next onLoadMore asks for 40 again.
                        if (loadMore && offset == requestOffset) {
                            offset = requestOffset - pageSize;
                        }

                        // With a known total and loaded items, paging stays on only while items
                        // remain; otherwise it stays on so the user can retry.
                        if (totalCount > 0 && !ListUtils.isEmpty(results) && results.get(0).getDatas() != null) {
                            pageListView.onLoadMoreComplete(totalCount > results.get(0).getDatas().size(), false);
                        } else {
                            pageListView.onLoadMoreComplete(true, false);
                        }
                        return super.onRequestFail(data, statusCode);
                    }

                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        // An empty list shows the full-screen loading state; a fresh search over
                        // existing results shows a dialog instead; load-more shows neither.
                        if (ListUtils.isEmpty(results)) {
                            dataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
                        } else if (!loadMore) {
                            LoadingDialogManager.getInstance().show(getActivity());
                        }
                    }

                    @Override
                    public void onRequestFinish() {
                        super.onRequestFinish();
                        // Runs for stale replies too, so the dialog and refresh state are always
                        // cleared.
                        pageListView.onRefreshComplete();
                        LoadingDialogManager.getInstance().hide();
                    }
                });
    }

    private void mergeResults(SearchResultData data, boolean loadMore, String searchType) {
        // A fresh search replaces all groups; load-more keeps the existing group.
        if (!loadMore) {
            results.clear();
        }

        if ("circle".equals(searchType) && data.getCircles() != null && !ListUtils.isEmpty(data.getCircles().getDatas())) {
            // First page: the wrapper becomes group 0, marked with its type for the adapter.
            if (results.isEmpty()) {
                data.getCircles().setType("circle");
                results.add(data.getCircles());
            } else if (loadMore) { // merge
                // Later pages append their items into group 0's list rather than adding a new
                // group.
                results.get(0).getDatas().addAll(data.getCircles().getDatas());
            }
        }

        if ("topic".equals(searchType) && data.getTopics() != null && !ListUtils.isEmpty(data.getTopics().getDatas())) {
            if (results.isEmpty()) {
                data.getTopics().setType("topic");
                results.add(data.getTopics());
            } else if (loadMore) { // merge
                results.get(0).getDatas().addAll(data.getTopics().getDatas());
            }
        }
    }

    @Override
    public void onResult(String result) {
        // Ignored while detached or while this fragment is not the visible page, so only the shown
        // tab reacts to a new keyword.
        if (getActivity() == null || !getUserVisibleHint()) {
            return;
        }

        keyword = result;
        loadSearchResults(keyword, false);
    }

    @Override
    public void onLoadMore() {
        loadSearchResults(keyword, true);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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

    @Override
    public void updateSubscribeButton(Button button, Card card) {
        button.setEnabled(false);
        if (Subscriber.getInstance().isSubscribed(card.getID())) {
            button.setText(R.string.unsubscribing);
        } else {
            button.setText(R.string.subscribing);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerReceiver2();
    }

    private BroadcastReceiver subscribeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras give card 0 and a failed result, so no count changes.
            long cardId = intent.getLongExtra("cardId", 0L);
            boolean subscribed = intent.getBooleanExtra("subscribe_result", false);
            if (intent.getAction().equalsIgnoreCase("android.intent.action.SUBSCRIBE")) {
                updateCardSubscription(true, subscribed, cardId);
            } else if (intent.getAction().equalsIgnoreCase("android.intent.action.UNSUBSCRIBE")) {
                updateCardSubscription(false, subscribed, cardId);
            }
        }
    };

    /**
     * Must stay paired with the registration in onViewCreated; unregistering a receiver that is
     * not registered throws IllegalArgumentException.
     */
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(subscribeReceiver);
        super.onDestroyView();
    }

    private void registerReceiver2(){
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SUBSCRIBE");
        filter.addAction("android.intent.action.UNSUBSCRIBE");

        getActivity().registerReceiver(subscribeReceiver,filter);
    }

    /**
     * The flag and count change only for a successful change while logged in; the list still
     * refreshes either way so the button is redrawn.
     */
    private void updateCardSubscription(boolean isSub, boolean isSuccess, long cardId) {
            Card card = findCard(cardId);
            if (card == null){
                return;
            }

            if (isSuccess && AccountManager3.instance.isLoggedIn()){
                card.setSubscribed(isSub);

                if (isSub){
                    // Example: count 12 becomes 13 on subscribe, or 11 on unsubscribe.
                    card.setSubscribeCount(card.getSubscribeCount() + 1);
                } else {
                    card.setSubscribeCount(card.getSubscribeCount() - 1);
                }
            }

        if (getActivity() != null && pageListView.getRefreshableView().getAdapter() != null){
            pageListView.notifyDataSetChanged();
        }
    }

    /**
     * Linear search of group 0, casting each item to Card; returns null when nothing is loaded or
     * no id matches.
     */
    private Card findCard(long cardId) {
        if (ListUtils.isEmpty(results)) {
            return null;
        }
        for(int i=0; i<results.get(0).getDatas().size(); i++){
            Card card = (Card)results.get(0).getDatas().get(i);
            if (card.getID() == cardId){
                return card;
            }
        }
        return null;
    }
}
