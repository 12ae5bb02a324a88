/*
 * Shows paged search results for one query in one of two modes, circles (type 1) or topics (type
 * 2), both fixed by the arguments set in newInstance. loadData builds the adapter over the
 * fragment's own list and requests the first page, and onLoadMore requests the next page using the
 * current list size as the offset. Each response from CircleApi.searchCircle is appended to the
 * list for the active type and the adapter is refreshed. The DataRequestView overlay switches
 * between loading, success, no-data and error states. A click on that overlay runs loadData again.
 */
package com.quavivik.league.app.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.CircleSearchResult;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.base.fragment.BaseUIFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.core.CircleApi;
import core.CircleSearchAdapter;
import app.core.LoadingViewClickListener;
import app.core.NetworkUtils3;
import app.core.ResultCallback4;
import app.core.ToastUtils2;
import core.TopicSearchAdapter;

public class SearchResultListFragment extends BaseUIFragment implements LoadingViewClickListener,
        SwipeRefreshAdapterViewBase.OnLoadMoreListener {

    private SwipeRefreshPageListView listView;
    private DataRequestView loadingView;

    private CircleSearchAdapter circleAdapter;
    private TopicSearchAdapter topicAdapter;

    /**
     * Backing lists handed to the adapters in loadData; pages are appended here and their size is
     * the offset for the next page, so they are cleared only on a first-page (offset 0) response.
     */
    private ArrayList<CircleInfo> circles = new ArrayList<CircleInfo>();
    private ArrayList<TopicInfo> topics = new ArrayList<TopicInfo>();

    /**
     * 1 selects circle search and 2 selects topic search; any other value makes loadData and
     * onLoadMore do nothing.
     */
    private int searchType;
    /**
     * The query text, passed both to the adapters and as the search keyword to CircleApi.
     */
    private String searchHistory;

    /**
     * Arguments travel in a Bundle and are read back in onCreate, so the two keys here must match
     * the keys read there.
     */
    public static SearchResultListFragment newInstance(int type, String history) {
        SearchResultListFragment fragment = new SearchResultListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_circle_search_type", type);
        bundle.putString("bundle_fragment_search_circle_history", history);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType = getArguments().getInt("bundle_circle_search_type");
        searchHistory = getArguments().getString("bundle_fragment_search_circle_history");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_result_listview, null);
        listView = (SwipeRefreshPageListView) rootView.findViewById(R.id.result_listView);
        // The layout root is itself the DataRequestView, so the list is found inside it and the
        // root is cast to serve as the loading overlay.
        loadingView = (DataRequestView) rootView;
        loadingView.setRequestBackgroundResource(R.color.white);
        loadingView.setOnLoadingViewClickListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setRefreshable(false);// 搜索不需要下拉刷新
        return rootView;
    }


    @Override
    protected void loadData() {
        // The adapter and first request are created only while the list is empty, so a repeat call
        // after results have arrived, such as from a loading-view click, leaves the shown results
        // untouched.
        switch (searchType) {
            case 1:
                if(circles.size() == 0){
                    circleAdapter = new CircleSearchAdapter(getActivity(), circles, searchHistory);
                    listView.getListView().setAdapter(circleAdapter);
                    loadSearchResults(0);
                }
                break;
            case 2:
                if(topics.size() == 0){
                    topicAdapter = new TopicSearchAdapter(getActivity(), topics, searchHistory);
                    listView.getListView().setAdapter(topicAdapter);
                    loadSearchResults(0);
                }
                break;
        }

    }

    /**
     * offset is the number of items already held; each request asks for 10 items starting there.
     */
    private void loadSearchResults(final int offset) {
        // Only load-more requests are stopped when offline; a first-page request is still sent.
        if (!NetworkUtils3.isNetworkConnected(AppContext.getInstance().getContext()) && offset > 0) {
            ToastUtils2.showToast(getContext(), R.string.no_network);
            // Closes the pending load-more with the same flags onFailed uses for a failed later
            // page.
            listView.finishLoadMore(true, false);
            return;
        }

        // Only a first page covers the screen with the loading state; a load-more leaves the list
        // visible.
        if (offset == 0) {
            loadingView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
        }
        CircleApi.searchCircle(searchHistory, searchType, offset, 10, new ResultCallback4<CircleSearchResult>() {
            @Override
            public void onSuccess(CircleSearchResult result, int retryTimes) {
                loadingView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                switch (searchType) {
                    case 1:
                        // A first-page response replaces the list; later pages are appended after
                        // the items already there.
                        if (offset == 0 && circles != null) {
                            circles.clear();
                        }
                        appendCircles(result.getCircleList());
                        // The list can only be empty here after a first page came back empty,
                        // since later pages always follow earlier items, so the no-data state is
                        // shown.
                        if (circles == null || circles.isEmpty()) {
                            loadingView.setLoadingStatusWithText(LoadingStatus.STATUS_NO_DATA, getString(R.string.no_more_circle));
                        } else {
                            if (result.getCircleListTotalCount() == 0) {
                                ToastUtils2.showToastMessage(getContext(), getString(R.string.no_more_data));
                            }
                            circleAdapter.setData(circles);
                            if (offset == 0) {
                                // Load-more is enabled only when the first page was full: 10 items
                                // back means another page may exist, 7 means it cannot.
                                listView.setLoadmoreable(circles.size() >= 10);
                            }
                            // The first flag says whether more remain: with a total count of 25
                            // and 20 items held, 20 < 25 keeps loading on; at 25 of 25 it stops.
                            listView.finishLoadMore((circles.size() < result.getCircleListTotalCount()), true);
                        }
                        break;
                    case 2:
                        // Same flow as the circle branch, using the topic list and the topic total
                        // count.
                        if (offset == 0 && topics != null) {
                            topics.clear();
                        }
                        appendTopics(result.getTopicList());
                        if (topics == null || topics.isEmpty()) {
                            loadingView.setLoadingStatusWithText(LoadingStatus.STATUS_NO_DATA, getString(R.string.no_more_post));
                        } else {
                            if (result.getTopicTotalCount() == 0) {
                                ToastUtils2.showToastMessage(getContext(), getString(R.string.no_more_data));
                            }
                            topicAdapter.setData(topics);
                            if (offset == 0) {
                                listView.setLoadmoreable(topics.size() >= 10);
                            }
                            listView.finishLoadMore((topics.size() < result.getTopicTotalCount()), true);
                        }
                        break;
                }
            }

            @Override
            public boolean onFailed(CircleSearchResult result, int retryTimes) {
                super.onFailed(result, retryTimes);
                // A first-page failure shows the error state; for load-more the pending load is
                // closed and the list stays on screen.
                if (offset  > 0) {
                    listView.finishLoadMore(true, false);
                } else {
                    loadingView.setLoadingStatus(LoadingStatus.STATUS_ERROR);
                }
                return true;
            }
        });
    }

    /**
     * Copies the page's items onto the shared circle list in response order.
     */
    private void appendCircles(List<CircleInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            circles.add(list.get(i));
        }
    }

    private void appendTopics(List<TopicInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            topics.add(list.get(i));
        }
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {
        loadData();
    }

    @Override
    public void onLoadMore() {
        switch (searchType) {
            case 1:
                // Passing the current size as the offset makes each page start right after the
                // items already shown.
                loadSearchResults(circles.size());
                break;
            case 2:
                loadSearchResults(topics.size());
                break;
        }
    }
}
