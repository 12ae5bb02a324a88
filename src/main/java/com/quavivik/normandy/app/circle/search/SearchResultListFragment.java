/*
 * Shows one paged list of search results for a keyword, either circles (type 1) or topics (type
 * 2), inside a DataRequestView that covers loading and retry states. loadData sets the matching
 * adapter over a backing list and requests the first page only while that list is empty.
 * onLoadMore requests the next page at an offset equal to the number of rows already held. Each
 * request asks CircleInfoLoader for ten rows and passes a CircleListCallback built with this
 * fragment and the requested offset.
 */
package com.quavivik.normandy.app.circle.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.android.sdk.model.circle.CircleInfo;
import com.quavivik.android.sdk.model.circle.TopicInfo;
import com.quavivik.android.uikit.BaseUIFragment;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.view.pulltorefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.normandy.view.pulltorefresh.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

import o.CircleListAdapter;
import o.CircleListCallback;
import o.CircleInfoLoader;
import o.LoadingState;
import o.OnLoadingViewClickListener;
import o.NetworkUtil;
import app.core.ToastUtil;
import o.TopicListAdapter;

public class SearchResultListFragment extends BaseUIFragment implements SwipeRefreshAdapterViewBase.OnLoadMoreListener, OnLoadingViewClickListener{

    private String keyword;
    private int searchType;
    private DataRequestView requestView;
    private SwipeRefreshListView listView;
    /**
     * Neither list is cleared in this fragment, so the size of each list is the next load-more
     * offset.
     */
    private ArrayList<CircleInfo> circleList = new ArrayList<CircleInfo>() ;
    private ArrayList<TopicInfo> topicList = new ArrayList<TopicInfo>();
    private CircleListAdapter circleAdapter;
    private TopicListAdapter topicAdapter;

    public static SearchResultListFragment newInstance(int type , String keyword ){
        SearchResultListFragment fragment = new SearchResultListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_circle_search_type",type);
        bundle.putString("bundle_fragment_search_circle_history", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType = getArguments().getInt("bundle_circle_search_type");
        keyword = getArguments().getString("bundle_fragment_search_circle_history");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_result_listview, null);
        listView = (SwipeRefreshListView) view.findViewById(R.id.result_listView);
        // The inflated root is itself the DataRequestView; its loading-view click listener is how
        // the retry path reaches onLoadingViewClicked.
        requestView = (DataRequestView)view;
        requestView.setRequestBackgroundResource(R.color.white);
        requestView.setOnLoadingViewClickListener(this);
        listView.setOnLoadMoreListener(this);
        // Pull-to-refresh is disabled, so load-more is the only gesture that fetches rows.
        listView.setRefreshable(false);
        return view;
    }

    @Override
    protected void loadData() {
        switch (searchType){
            case 1:
                // The empty-list check makes repeat calls harmless: once rows are held, the
                // adapter is not rebuilt and no request is sent.
                if(circleList.size() == 0){
                    circleAdapter = new CircleListAdapter(getActivity(),circleList , keyword);
                    listView.getListView().setAdapter(circleAdapter);
                    loadPage(0);
                }
                break;
            case 2:
                if(topicList.size() == 0){
                    topicAdapter = new TopicListAdapter(getActivity(),topicList,keyword);
                    listView.getListView().setAdapter(topicAdapter);
                    loadPage(0);
                }
                break;
        }
    }

    /**
     * 加载数据
     */
    private void loadPage(int offset){
        //check network
        if(!NetworkUtil.isNetworkAvailable() && offset > 0){
            ToastUtil.show(R.string.no_network);
            // 上拉加载更多时，网络错误，则不显示网络错误页面
            listView.finishLoadMore(true, false);
            return;
        }
        // Only the first page covers the list with the loading state; later pages leave the list
        // visible.
        if(offset == 0){
            requestView.setLoadingStatus(LoadingState.STATUS_LOADING);
        }
        // The page size is fixed at 10, so offsets advance 0, 10, 20 as full pages arrive.
        CircleInfoLoader.load(keyword, searchType, offset, 10, new CircleListCallback(this, offset));
    }


    /**
     * Appends in order, so rows from earlier pages stay ahead of newer ones.
     */
    private void addCircles(List<CircleInfo> circles){
        for (int i = 0; i < circles.size(); i++) {
            circleList.add(circles.get(i));
        }
    }

    private void addTopics(List<TopicInfo> topics){
        for (int i = 0; i < topics.size(); i++) {
            topicList.add(topics.get(i));
        }
    }


    /**
     * 重新加载数据
     */
    @Override
    public void onLoadingViewClicked(LoadingState state) {
        // Retry goes through loadData, so it sends a request only while the current list is still
        // empty.
        loadData();
    }

    @Override
    public void onLoadMore() {
        switch (searchType){
            case 1 :
                // The offset is the number of items already loaded: 10 circles give offset 10.
                int offset = circleList.size();
                loadPage(offset);
                break;
            case 2 :
                // Topics use the same rule as circles, counting topicList.
                int offset1 = topicList.size();
                loadPage(offset1);
                break;
        }
    }
}
