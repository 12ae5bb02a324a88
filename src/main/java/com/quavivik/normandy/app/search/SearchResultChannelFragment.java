/*
 * Runs a paged keyword search limited to one result type, read from SearchActivity.mSearchType,
 * and shows the hits as a single expandable group. loadData builds each request. A fresh search
 * resets offset and bumps searchGeneration, while load-more advances offset by pageSize, and
 * callbacks drop any response whose generation is no longer current. addSearchResults keeps group
 * 0 as the only group and appends later pages to it, and the reported totalCount decides whether
 * load-more stays open. Subscribe and unsubscribe broadcasts, registered between onViewCreated and
 * onDestroyView, update the matching card in group 0 in place.
 */
package com.quavivik.normandy.app.search;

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

import com.quavivik.android.common.fragment.BaseFragment;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.android.uikit.swiperefresh.PageExpandableListView;
import com.quavivik.android.uikit.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.normandy.R;
import com.quavivik.normandy.common.server.Subscriber;
import com.quavivik.normandy.data.apimodel.card.Card;
import com.quavivik.normandy.data.apimodel.search.SearchResult;
import com.quavivik.normandy.data.apimodel.search.SearchResultData;
import com.quavivik.normandy.data.apimodel.search.SearchResultWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import shared.ActionTracker;
import shared.AccountManager;
import shared.ListUtils;
import shared.LoadingClickListener;
import shared.LoadingDialogManager;
import shared.LoadingViewClickListener;
import shared.RequestCallback;
import shared.SearchApi;
import shared.SearchResultAdapter;

/**
 * 类SearchResultChannelFragment的实现描述：搜索结果Fragment
 */
public class SearchResultChannelFragment extends BaseFragment implements LoadingClickListener, SwipeRefreshAdapterViewBase.LoadMoreListener, LoadingViewClickListener, SearchResultAdapter.AdapterListener {
    /**
     * Groups handed to the adapter; in this fragment it holds at most one group, whose item list
     * grows with each page.
     */
    private List<SearchResultWrapper> searchResults = new ArrayList<>();
    private PageExpandableListView listView;
    private ExpandableListView expandableListView;
    private SearchResultAdapter adapter;
    /**
     * Index of the first item requested; it moves by pageSize, so pages start at 0, 20, 40 and so
     * on.
     */
    private int offset = 0;
    private int pageSize = 20;
    /**
     * Item count the server reported for the current search type in the last current success,
     * compared with the loaded count to decide whether more pages exist.
     */
    private int totalCount;
    private String searchKeyword;
    private DataRequestView loadingView;
    /**
     * Incremented by every fresh search; each request captures the value so its callbacks can tell
     * when a newer search has replaced it.
     */
    private int searchGeneration = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Reports the page to ActionTracker with the search type current at the moment the page ends.
     */
    @Override
    protected void onPageEnd() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", SearchActivity.mSearchType);
        ActionTracker.getInstance().trackPage(getActivity(), this, map);
    }

    /**
     * Turns load-more on and pull-to-refresh off, and removes the group indicator and dividers so
     * the single group reads as a flat list.
     */
    private void bindViews(View view) {
        loadingView = (DataRequestView) view.findViewById(R.id.data_request_view);
        listView = (PageExpandableListView) view.findViewById(R.id.listView);
        expandableListView = (ExpandableListView) listView.getListView();
        listView.setOnLoadMoreListener(this);
        listView.setLoadmoreable(true);
        listView.setRefreshable(false);
        expandableListView.setGroupIndicator(null);
        expandableListView.setDividerHeight(0);
        loadingView.setOnLoadingViewClickListener(this);
    }

    /**
     * Starts a fresh search for the stored keyword each time the fragment becomes visible,
     * replacing whatever was shown.
     */
    @Override
    protected void onVisible() {
        loadData(searchKeyword, false);
    }

    /**
     * Sends one search request: loadMore false starts over, and loadMore true asks for the next
     * page of the same keyword and type.
     */
    private void loadData(final String keyword, final boolean loadMore) {
        final String searchType = SearchActivity.mSearchType;
        if (!loadMore) {
            offset = 0;
            searchGeneration++;
        } else {
            // The offset moves before the request and is moved back in onRequestFail if this page
            // fails.
            offset += pageSize;
        }
        // Captured for the callbacks; load-more does not bump the counter, so its pages belong to
        // the search that started them.
        final int generation = searchGeneration;
        SearchApi.search(keyword, searchType, offset, pageSize, AccountManager.getInstance().getAccessToken(), new RequestCallback() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // An empty list shows the full-page loading state, a fresh search over existing
                // results shows the dialog instead, and load-more shows neither here.
                if (ListUtils.isEmpty(searchResults)) {
                    loadingView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
                } else if (!loadMore) {
                    LoadingDialogManager.getInstance().show(getActivity());
                }
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                // A stale request leaves the refresh state and the dialog to the newer request
                // still running.
                if (generation != searchGeneration) {
                    return;
                }
                listView.onRefreshComplete();
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onRequestSuccess(Serializable resultSource, int what, boolean isCache) {
                super.onRequestSuccess(resultSource, what, isCache);
                // Ignores results once detached from the activity or after a newer fresh search
                // has started, so old hits never overwrite new ones.
                if (getActivity() == null || generation != searchGeneration) {
                    return;
                }
                SearchResult result = (SearchResult) resultSource;
                addSearchResults(result.getData(), loadMore);
                int totalCount = 0;
                // Takes the total from the wrapper matching the search type; if that wrapper is
                // null, or the type is none of the three, the total stays 0.
                if ("card".equals(searchType) && result.getData().getCards() != null) {
                    totalCount = result.getData().getCards().getTotalCount();
                } else if ("circle".equals(searchType) && result.getData().getCircles() != null) {
                    totalCount = result.getData().getCircles().getTotalCount();
                } else if ("topic".equals(searchType) && result.getData().getTopics() != null) {
                    totalCount = result.getData().getTopics().getTotalCount();
                }
                SearchResultChannelFragment.this.totalCount = totalCount;
                // Reuses the attached adapter over the same list; the first success creates it,
                // expands every group and registers this fragment for subscribe-button callbacks.
                if (adapter != null && listView.getListView().getAdapter() != null) {
                    listView.notifyInterceptTouchClick();
                } else {
                    adapter = new SearchResultAdapter(getActivity(), searchResults, false, keyword);
                    listView.setAdapter(adapter);
                    listView.expandAllGroups();
                    adapter.setAdapterListener(SearchResultChannelFragment.this);
                }
                adapter.setKeyword(keyword);
                // A fresh search with results scrolls back to the top.
                if (!loadMore && !ListUtils.isEmpty(searchResults)) {
                    expandableListView.setSelection(0);
                }
                listView.setLoadmoreable(true);
                if (!ListUtils.isEmpty(searchResults)) {
                    // More pages exist while the total exceeds the items held in group 0; with a
                    // total of 45, 40 loaded items keep load-more open and 45 close it.
                    listView.finishLoadMore(totalCount > searchResults.get(0).getDatas().size(), true);
                    loadingView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
                } else {
                    listView.finishLoadMore(false, true);
                    loadingView.updateRequestStatus(LoadingStatus.STATUS_NO_DATA);
                }
            }

            @Override
            public boolean onRequestFail(Serializable resultSource, int errorCode) {
                SearchResult result = (SearchResult) resultSource;
                if (generation != searchGeneration) {
                    return super.onRequestFail(result, errorCode);
                }
                // Undoes the advance made in loadData so a retry asks for the same page; for
                // example, 20 moves to 40 and back to 20.
                if (loadMore) {
                    offset -= pageSize;
                }
                loadingView.updateRequestStatus(LoadingStatus.STATUS_ERROR);
                // With a known total and loaded items, load-more stays open only if items remain;
                // otherwise it passes true, keeping load-more available.
                if (totalCount > 0 && !ListUtils.isEmpty(searchResults) && searchResults.get(0).getDatas() != null) {
                    listView.finishLoadMore(totalCount > searchResults.get(0).getDatas().size(), false);
                } else {
                    listView.finishLoadMore(true, false);
                }
                return super.onRequestFail(result, errorCode);
            }
        });
    }

    /**
     * A fresh search clears the list, then the first non-empty wrapper in the order cards,
     * circles, topics becomes the only group, tagged with its type, and later wrappers are skipped
     * because the list is no longer empty. On load-more, the items of each non-empty wrapper are
     * appended to the existing group 0 whatever its type.
     */
    private void addSearchResults(SearchResultData resultData, boolean loadMore) {
        if (!loadMore) {
            searchResults.clear();
        }
        if (resultData.getCards() != null && !ListUtils.isEmpty(resultData.getCards().getDatas())) {
            if (searchResults.isEmpty()) {
                resultData.getCards().setType("card");
                searchResults.add(resultData.getCards());
            } else {
                if (loadMore) {
                    searchResults.get(0).getDatas().addAll(resultData.getCards().getDatas());
                }
            }
        }
        if (resultData.getCircles() != null && !ListUtils.isEmpty(resultData.getCircles().getDatas())) {
            if (searchResults.isEmpty()) {
                resultData.getCircles().setType("circle");
                searchResults.add(resultData.getCircles());
            } else {
                if (loadMore) {
                    searchResults.get(0).getDatas().addAll(resultData.getCircles().getDatas());
                }
            }
        }
        if (resultData.getTopics() != null && !ListUtils.isEmpty(resultData.getTopics().getDatas())) {
            if (searchResults.isEmpty()) {
                resultData.getTopics().setType("topic");
                searchResults.add(resultData.getTopics());
            } else {
                if (loadMore) {
                    searchResults.get(0).getDatas().addAll(resultData.getTopics().getDatas());
                }
            }
        }
    }

    /**
     * Only a visible fragment stores the new keyword and searches; a hidden one keeps its old
     * keyword until setSearchKeyword or a later change.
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

    /**
     * Called through the list view's load-more listener; requests the next page of the current
     * keyword.
     */
    @Override
    public void onLoadMore() {
        loadData(searchKeyword, true);
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /**
     * A retry from the loading view always restarts at the first page.
     */
    @Override
    public void onLoadingViewClicked(LoadingStatus requireWifiStatus) {
        loadData(searchKeyword, false);
    }

    /**
     * Replaces the results field with a new empty list, then calls notifyInterceptTouchClick when
     * an adapter is attached.
     */
    @Override
    public void onDetach() {
        searchResults = new ArrayList<>();
        if (listView.getListView().getAdapter() != null) {
            listView.notifyInterceptTouchClick();
        }
        super.onDetach();
    }

    /**
     * Disables the button while a subscription change is pending and shows the in-progress text
     * for the opposite of the card's current state, so a subscribed card shows the unsubscribing
     * text.
     */
    @Override
    public void updateSubscribeButton(final Button subscribe, Card card) {
        subscribe.setEnabled(false);
        if (Subscriber.getInstance().isSubscribed(card.getID())) {
            subscribe.setText(R.string.unsubscribing);
        } else {
            subscribe.setText(R.string.subscribing);
        }
    }

    /**
     * Registers the receiver here; onDestroyView unregisters it, so the two calls must stay paired
     * across the view's lifetime.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerSubscribeReceiver();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(subscribeReceiver);
        super.onDestroyView();
    }

    private void registerSubscribeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SUBSCRIBE");
        intentFilter.addAction("android.intent.action.UNSUBSCRIBE");

        getActivity().registerReceiver(subscribeReceiver, intentFilter);
    }

    /**
     * Maps the two actions to updateSubscribeState; a missing subscribe_result reads as false,
     * which leaves the card unchanged but still refreshes the list.
     */
    private BroadcastReceiver subscribeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long cardId = intent.getLongExtra("cardId", 0);
            boolean subscribeResult = intent.getBooleanExtra("subscribe_result", false);
            if (intent.getAction().equalsIgnoreCase("android.intent.action.SUBSCRIBE")) {

                updateSubscribeState(true, subscribeResult, cardId);

            } else if (intent.getAction().equalsIgnoreCase("android.intent.action.UNSUBSCRIBE")) {

                updateSubscribeState(false, subscribeResult, cardId);

            }
        }
    };

    /**
     * Changes the card only when the operation succeeded and an account is logged in: the flag
     * takes the new state and the count moves by one, so 7 becomes 8 on subscribe and 6 on
     * unsubscribe. An id not found in group 0 returns before any refresh.
     */
    private void updateSubscribeState(boolean isSubscribed, boolean subscribeSuccess, long cardId) {
        Card subscribeCard = findCard(cardId);

        if (subscribeCard == null) {
            return;
        }

        if (subscribeSuccess && AccountManager.getInstance().isLogin()) {
            subscribeCard.setSubscribed(isSubscribed);
            if (isSubscribed) {
                int subscribeCount = subscribeCard.getSubscribeCount();
                subscribeCard.setSubscribeCount(subscribeCount + 1);
            } else {
                int subscribeCount = subscribeCard.getSubscribeCount();
                subscribeCard.setSubscribeCount(subscribeCount - 1);
            }
        }

        if (getActivity() != null && listView.getListView().getAdapter() != null) {
            listView.notifyInterceptTouchClick();
        }
    }

    /**
     * Scans group 0 only, casting each item to Card and returning the first with a matching id, or
     * null when the list is empty or nothing matches.
     */
    private Card findCard(long cardId) {
        if (ListUtils.isEmpty(searchResults)) {
            return null;
        }
        for (int i = 0; i < searchResults.get(0).getDatas().size(); i++) {
            Card card = (Card) searchResults.get(0).getDatas().get(i);
            if (card.getID() == cardId) {
                return card;
            }
        }
        return null;
    }
}
