/*
 * Shows a pull-to-refresh list of topics under a header that holds two horizontal strips, one for
 * recommended circles and one for hot topics, and each strip has its own no-data view.
 * onCreateView builds the views and registers a language-change receiver, and onDestroyView
 * unregisters it. onLoadData then sends only the requests whose data is still null or empty. Every
 * request goes through a loader class with a callback object that gets this fragment, so results
 * are applied outside this class. Pull-down and error retry reload all three sections, a RESULT_OK
 * for request 10001 reloads the list, and pull-up fetches the next page.
 */
package com.quavivik.normandy.app.circle;

import com.quavivik.league.app.topic.TopicDetailActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.league.api.model.circle.SocietyRecommendCircleItem;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.base.fragment.BaseUIFragment;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.view.SwipeRefreshPageListView;
import com.quavivik.normandy.view.hjhorizontalscrollView.HJHorizontalScrollView;

import app.core.AccountManager3;
import common.CircleInfoLoader;
import common.HotTopicCallback;
import common.InputSession;
import common.ListData;
import common.ListIndexHelper;
import common.LoadingStatus;
import common.OnLoadingViewClickListener;
import common.RecommendCircleCallback;
import common.RecommendCircleLoader;
import common.TopicListCallback;

public class HotTopicFragment extends BaseUIFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshPageListView.PullRefreshListener, OnLoadingViewClickListener {
    public static final int PAGE_START = 1;

    /**
     * Set in onCreateView to true on API 16 (Jelly Bean) or later. When it is false, the hot-topic
     * strip stays hidden and loadHotTopics sends no request.
     */
    private boolean isApiSupported;

    //请求数据
    private ListData<SocietyRecommendCircleItem> recommendCircles; // 推荐的圈子
    /**
     * onLoadData treats null or a count of zero in either list as not yet loaded and requests that
     * section again.
     */
    private ListData<TopicInfo> hotTopics; // 热门话题

    /**
     * Created and registered with the activity in onCreateView and unregistered in onDestroyView,
     * so these two calls must stay paired for each view lifetime.
     */
    private LanguageChangeReceiver receiver;

    private DataRequestView dataRequestView;
    private SwipeRefreshPageListView listView;
    private HJHorizontalScrollView recommendCircleScrollView;
    private HJHorizontalScrollView hotTopicScrollView;

    private View recommendCircleNoDataView;
    private View recommendTopicNoDataView;
    private View listNoDataView;
    /**
     * onItemClick reads items from this adapter by data index, after the header rows have been
     * subtracted.
     */
    private InputSession adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 为fragmenet设置layout并设置相应的Apdater
        dataRequestView = (DataRequestView) inflater.inflate(R.layout.simple_data_request_list_layout, null, false);
        listView = (SwipeRefreshPageListView) dataRequestView.findViewById(R.id.page_list_view);

        // 为listview设置显示元素
        final LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and then added to the inner ListView, so list
        // positions are shifted by the header count.
        View listHeaderView = layoutInflater.inflate(R.layout.listview_header_circle_plaza, null, false);
        recommendCircleScrollView = (HJHorizontalScrollView) listHeaderView.findViewById(R.id.recommend_circle_horizontal_root_view);
        hotTopicScrollView = (HJHorizontalScrollView) listHeaderView.findViewById(R.id.hot_topic_horizontal_root_view);
        recommendCircleNoDataView = listHeaderView.findViewById(R.id.recommend_circle_no_data_view);
        recommendTopicNoDataView = listHeaderView.findViewById(R.id.recommend_topic_no_data_view);
        listNoDataView = listHeaderView.findViewById(R.id.list_no_data_view);
        isApiSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        // On older API levels the hot-topic strip is removed from the layout (GONE), not just made
        // invisible.
        hotTopicScrollView.setVisibility(isApiSupported ? View.VISIBLE : View.GONE);

        // Shows the loading state at once; onLoadData switches it to success if the list already
        // holds rows.
        dataRequestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
        listView.getListView().addHeaderView(listHeaderView);

        dataRequestView.setOnLoadingViewClickListener(this);
        listView.setOnRefreshListener(this);

        // 设置事件
        recommendCircleNoDataView.setOnClickListener(this);
        recommendTopicNoDataView.setOnClickListener(this);
        listNoDataView.setOnClickListener(this);

        adapter = new InputSession(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Paired with the unregister in onDestroyView; registering again without that call would
        // leave a second receiver attached to the activity.
        registerLanguageReceiver();

        return dataRequestView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters the receiver made in onCreateView. Android throws IllegalArgumentException
        // if this receiver was never registered.
        getActivity().unregisterReceiver(receiver);
    }

    private void loadRecommendCircles() {
        // Requests a fixed window of 10 recommended circles from offset 0 for the current user id.
        RecommendCircleLoader.loadRecommendCircles(0, 10, AccountManager3.getInstance().getUserId(), new RecommendCircleCallback(this));
    }

    private void loadHotTopics() {
        // Skipped below API 16, which matches the hidden strip.
        if (!isApiSupported) {
            return;
        }

        CircleInfoLoader.requestHotTopics(0, 10, new HotTopicCallback(this));
    }

    @Override
    protected void onLoadData() {
        // 如果推荐的圈子数要大于0才不需要重新加载
        if (null == recommendCircles || recommendCircles.getCount() <= 0) {
            loadRecommendCircles();
        }

        // 如果推荐的话题数要大于零才不需要重新加载
        if (null == hotTopics || hotTopics.getCount() <= 0) {
            loadHotTopics();
        }

        // 加载列表内容
        if (listView.getItemCount() <= 0) {
            dataRequestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
            loadListPage(SwipeRefreshPageListView.LoadState.INIT);
        } else {
            dataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001 is the request code that onItemClick uses when it opens a topic. A RESULT_OK
        // return refreshes the list from offset 0.
        if (requestCode == 10001 && resultCode == getActivity().RESULT_OK) {
            loadListPage(SwipeRefreshPageListView.LoadState.REFRESH);
        }
    }

    private void loadListPage(SwipeRefreshPageListView.LoadState loadState) {
        // Returns early if the view or activity is gone, for example when a click or result
        // arrives late.
        if (null == listView || null == getActivity()) {
            return;
        }

        // INIT and REFRESH both start at offset 0; only LOAD_MORE takes the offset returned by
        // scrollToFooter.
        int offset = 0;
        if (loadState == SwipeRefreshPageListView.LoadState.LOAD_MORE) {
            offset = listView.scrollToFooter();
        }
        // The count argument comes from listView.getFooterCount(). The callback gets the list, the
        // request view and the load state, and applies the results.
        CircleInfoLoader.requestTopics(offset,
                listView.getFooterCount(), new TopicListCallback(this, getActivity(), listView, loadState, dataRequestView));
    }

    @Override
    public void onClick(View view) {
        // Each no-data view retries only its own section.
        switch(view.getId()) {
            case R.id.recommend_circle_no_data_view:
                loadRecommendCircles();
                break;
            case R.id.recommend_topic_no_data_view:
                loadHotTopics();
                break;
            case R.id.list_no_data_view:
                loadListPage(SwipeRefreshPageListView.LoadState.REFRESH);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class HotTopicItemHolder {
        private ImageView icon;
        private TextView title;
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // Only the error state triggers a retry; taps in the loading or success states do nothing.
        if(status == LoadingStatus.STATUS_ERROR){
            reloadAll(SwipeRefreshPageListView.LoadState.INIT);
        }
    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshPageListView listView) {
        reloadAll(SwipeRefreshPageListView.LoadState.REFRESH);
    }

    /**
     * Requests hot topics, then recommended circles, then the list page. Only the list request
     * depends on loadState.
     */
    private void reloadAll(SwipeRefreshPageListView.LoadState loadState){
        loadHotTopics();
        loadRecommendCircles();
        loadListPage(loadState);
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshPageListView listView) {
        // Pull-up pages further, using the offset that loadListPage takes from scrollToFooter.
        loadListPage(SwipeRefreshPageListView.LoadState.LOAD_MORE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // 去掉列表头后对应的数据位置
        int index = ListIndexHelper.getDataIndex(listView.getListView().getHeaderViewsCount(),  i, adapter.getCount());
        if (index >= 0) {
            // Uses request code 10001, the same code that onActivityResult checks.
            TopicDetailActivity.startForResult(getParentFragment(), adapter.getItem(index).getId(), 10001, false, "society_main_hottopic");
        }
    }

    /**
     * Reloads only the recommended circles when the language-change action arrives; the action is
     * compared without regard to case.
     */
    class LanguageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.ACTION_CHANGE_LANG".equalsIgnoreCase(intent.getAction())) {
                loadRecommendCircles();
            }
        }
    }

    private void registerLanguageReceiver() {
        receiver = new LanguageChangeReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ACTION_CHANGE_LANG");
        getActivity().registerReceiver(receiver, intentFilter);
    }
}
