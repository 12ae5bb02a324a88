/*
 * Shows a pull-to-refresh list whose header holds a horizontal strip of the user's circles, login
 * or join tips, and an auto-scrolling image banner with dot indicators. loadData is the main entry
 * point. It first calls loadRecommendedCircles, which hides the banner for logged-out users and
 * otherwise asks CircleInfoLoader for data. It then calls loadCircles, which either requests
 * joined circles through CircleMemberApi or empties myCircles and goes down the list-loading path.
 * Results return through callback objects that are handed this fragment and the load state, and
 * loadCircleList switches the header between its empty-tips form and the circle strip. Listeners
 * registered in onCreate reload with REFRESH on login, logout and data-refresh events, and
 * onDestroy removes them.
 */
package com.quavivik.normandy.app.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.android.sdk.model.circle.BannerInfo;
import com.quavivik.android.sdk.model.circle.BannerResult;
import com.quavivik.android.sdk.model.circle.CircleInfo;
import com.quavivik.android.uikit.BaseUIFragment;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.loginmodule.api.model.UserInfo;
import com.quavivik.loginmodule.app.LoginActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.circle.banner.AutoScrollViewPager;
import com.quavivik.normandy.view.SwipeRefreshPageListView;
import com.quavivik.normandy.view.hjhorizontalscrollView.HJHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import o.AccountManager;
import o.CacheStrategy;
import o.CircleCardRenderer;
import o.CircleInfoCallback;
import o.CircleInfoLoader;
import o.CircleListAdapter;
import o.CircleMemberApi;
import o.CircleRecommendLoader;
import o.BannerClickListener;
import o.BannerImageCallback;
import o.DataRefreshListener;
import o.DensityUtils;
import o.EventTracker;
import o.ImageLoader;
import o.InputSession;
import o.ListUtils;
import o.LoadingStatus;
import o.MyCirclesCallback;
import o.PositionUtils;
import o.PreferenceStore;
import o.RecommendCirclesCallback;
import o.RecommendCirclesLoadCallback;
import o.RecommendCircleAdapter;
import o.StateManager;

/**
 * The fragment is its own click, touch, item-click, pull-refresh, data-refresh and account
 * listener, so header, list and account events all come back to methods of this one instance.
 */
public class MyCirclesFragment extends BaseUIFragment implements View.OnClickListener, View.OnTouchListener,
                                                                 AdapterView.OnItemClickListener, SwipeRefreshPageListView.PullRefreshListener,
                                                                 DataRefreshListener, StateManager.StateListener, AccountManager.AccountStateListener {

    /**
     * Preference key under which onPause saves the topicCounts map.
     */
    private static final String topicCountKey = "key_circle_topic_count";

    private static final int initialPage = 1;

    private static final int pageSize = 10;

    public static final int topicCountLimit = 10000;

    private static final String appSchemeUrl = "example://app.example";

    private static final String httpPrefix = "http://";

    private static final String httpsPrefix = "https://";

    /**
     * Id given to the placeholder CircleInfo that updateCircleAdapter appends to the strip.
     */
    private static final long noCircleId = -1;

    /**
     * Passed to bannerPager.setInterval in setupBannerPager.
     */
    public static final int bannerIntervalMillis = 2000; // 广告部分切换的时间间隔

    private HJHorizontalScrollView horizontalRootView;
    private CircleListAdapter<CircleInfo> circleListAdapter;

    /**
     * Maps circle id to the topic count recorded when getNewTopicCount first saw that circle;
     * onPause saves it.
     */
    private HashMap<Long, Integer> topicCounts = new HashMap<>();

    private SwipeRefreshPageListView pageListView;
    private RecommendCircleAdapter recommendAdapter;
    /**
     * Supplies the count and items that onItemClick uses in its logged-in branch.
     */
    private InputSession myCircleAdapter;

    private TextView tipsTextView;
    private TextView addCircleView;
    private TextView myCircleTipsView;
    private TextView showAllCirclesView;
    private View noDataView;

    private View recommendTitleView;
    private LinearLayout switchDotView;
    private ImageView tempPointView;
    /**
     * Holds one dot per banner image, built by createBannerPoints and recoloured by
     * BannerPointPageChangeListener. An entry stays null if the activity was gone while it was
     * being built.
     */
    private ImageView pointViews[];

    private DataRequestView dataRequestView;

    private AutoScrollViewPager bannerPager;
    private int bannerLoadCount = 0;
    /**
     * createBannerPoints takes its dot count from this field, not from the result passed to
     * showBanner.
     */
    private BannerResult bannerResult;

    /**
     * While true, onItemClick and onPullEndToRefresh take the logged-out branch even for a
     * logged-in user.
     */
    private boolean loadingMore = false;

    /**
     * 标志是否有需要处理的touch事件
     */
    private TouchInterceptor touchInterceptor;

    /**
     * Backing list of the horizontal strip. updateCircleAdapter may append a placeholder to it,
     * and while it is empty the header shows the tips.
     */
    private List<CircleInfo> myCircles = new ArrayList<>();

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it lives exactly as long as
     * the view.
     */
    private LanguageChangeReceiver languageReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These listeners live for the whole fragment rather than the view; onDestroy removes
        // both.
        AccountManager.getInstance().addStateListener(this);
        StateManager.getInstance().addStateListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The header is inflated without a parent because initViews later attaches it to the list
        // as a header row.
        initViews(inflater, inflater.inflate(R.layout.my_circle_header_layout, null, false));

        updateHeaderViews();

        registerLanguageReceiver();

        // The DataRequestView wraps the list and shows the loading states; the header has already
        // been added to its list.
        return dataRequestView;
    }

    private void initViews(LayoutInflater inflater, View headerView) {
        dataRequestView = (DataRequestView) inflater.inflate(R.layout.simple_data_request_list_layout, null, false);
        pageListView = (SwipeRefreshPageListView) dataRequestView.findViewById(R.id.page_list_view);
        addCircleView = (TextView) headerView.findViewById(R.id.add_circle);
        tipsTextView = (TextView) headerView.findViewById(R.id.tips_text_view);
        recommendTitleView = headerView.findViewById(R.id.recommend_circle_title);
        showAllCirclesView = (TextView) headerView.findViewById(R.id.show_all_circles);
        myCircleTipsView = (TextView) headerView.findViewById(R.id.my_circle_tips);
        horizontalRootView = (HJHorizontalScrollView) headerView.findViewById(R.id.my_circle_horizontal_root_view);
        noDataView = headerView.findViewById(R.id.my_circle_no_data_view);

        switchDotView = (LinearLayout) headerView.findViewById(R.id.switch_dot_view);
        bannerPager = (AutoScrollViewPager) headerView.findViewById(R.id.scroll_view_pager);

        // Adding the header shifts every list position by one row, which is why onItemClick passes
        // getHeaderViewsCount to the position helper.
        pageListView.getListView().addHeaderView(headerView);

        pageListView.setOnRefreshListener(this);
        pageListView.setOnItemClickListener(this);
        pageListView.setOnTouchListener(this);
        dataRequestView.setOnLoadingViewClickListener(this);
        addCircleView.setOnClickListener(this);
        showAllCirclesView.setOnClickListener(this);
        noDataView.setOnClickListener(this);
        // Must run after bannerPager has been looked up above.
        adjustBannerHeight();
    }

    /**
     * 根据是否加入了圈子，显示或隐藏提示等视图
     * @param hasCircle 是否已经加入圈子
     */
    private void setHeaderVisibility(boolean hasCircle) {
        // When hasCircle is true, the four tip and strip views are shown and the no-data view is
        // hidden; false gives the reverse.
        myCircleTipsView.setVisibility(hasCircle ? View.VISIBLE : View.GONE);
        showAllCirclesView.setVisibility(hasCircle ? View.VISIBLE : View.GONE);
        tipsTextView.setVisibility(hasCircle ? View.VISIBLE : View.GONE);
        addCircleView.setVisibility(hasCircle ? View.VISIBLE : View.GONE);
        noDataView.setVisibility(hasCircle ? View.GONE : View.VISIBLE);
    }

    private void adjustBannerHeight() {
        ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
        // The banner height is one third of the screen width, so a 1080px-wide screen gives a
        // 360px banner.
        layoutParams.height = DensityUtils.getScreenSize(getActivity()).x / 3;
        bannerPager.setLayoutParams(layoutParams);
    }

    private void updateHeaderViews() {
        // The tips and the add button are shown only while myCircles is empty.
        setTipsVisibility(ListUtils.isEmpty(myCircles));

        boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
        // A logged-in user sees a plus icon and the pick-circle label. A logged-out user sees no
        // icon and the login label, and onClick then starts the login screen.
        addCircleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isLoggedIn ? R.drawable.icon_add : 0, 0);
        addCircleView.setText(isLoggedIn ? R.string.action_pick_circle : R.string.account_login);
        tipsTextView.setText(isLoggedIn ? R.string.tips_no_circle_joined : R.string.tips_not_login);
        // The strip views stay hidden here; loadCircleList shows them once circles exist.
        myCircleTipsView.setVisibility(View.GONE);
        showAllCirclesView.setVisibility(View.GONE);
    }

    /**
     * 注册语言切换广播接收器
     */
    private void registerLanguageReceiver() {
        languageReceiver = new LanguageChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // onReceive checks the same action string again before it acts.
        intentFilter.addAction("android.intent.action.ACTION_CHANGE_LANG");
        getActivity().registerReceiver(languageReceiver, intentFilter);
    }

    class LanguageChangeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if("android.intent.action.ACTION_CHANGE_LANG".equalsIgnoreCase(intent.getAction())){
                // Reloads only while no circles are held, using the overload that always goes
                // through loadMyCircles.
                if(myCircles.size() <= 0) {
                    loadCircleList(SwipeRefreshPageListView.LoadState.REFRESH, false);
                }
            }
        }
    }

    @Override
    protected void loadInitialData() {
        // Skips loading when the list already has items, so showing the fragment again sends no
        // new request.
        if (pageListView.getItems().size() == 0) {
            loadData(SwipeRefreshPageListView.LoadState.INIT);
        }
    }

    /**
     * 加载我的圈子和推荐圈子
     */
    private void loadData(SwipeRefreshPageListView.LoadState loadState) {
        // Only INIT shows the full loading state; REFRESH and LOAD_MORE keep the content visible
        // by marking it successful.
        dataRequestView.setStatus(loadState == SwipeRefreshPageListView.LoadState.INIT ? LoadingStatus.STATUS_LOADING :
                LoadingStatus.STATUS_SUCCESS);

        // 加载广告
        loadRecommendedCircles(loadState);

        // 加载圈子
        loadCircles(loadState);
    }

    private void loadCircles(SwipeRefreshPageListView.LoadState loadState) {
        // A logged-in user requests joined circles. Otherwise myCircles is emptied, so
        // loadCircleList takes its empty branch, which loads the list through loadMyCircles.
        if (AccountManager.getInstance().isLoggedIn()) {
            loadMyCircleList(loadState);
        } else {
            clearMyCircles();
            loadCircleList(myCircles, loadState, false);
        }
    }

    private void clearMyCircles() {
        if (myCircles != null) {
            myCircles.clear();
        }
    }

    private void loadCircleList(List<CircleInfo> circleInfos, SwipeRefreshPageListView.LoadState loadState,
                                boolean fromCache) {
        // In the empty case the header shows the tips, the strip is hidden and the list body comes
        // from loadMyCircles. Otherwise the body comes from loadRecommendCircles and the strip is
        // shown.
        if (ListUtils.isEmpty(circleInfos)) {
            updateHeaderViews();
            horizontalRootView.setVisibility(View.GONE);
            myCircleTipsView.setVisibility(View.GONE);
            showAllCirclesView.setVisibility(View.GONE);

            loadMyCircles(loadState, fromCache);
        } else {
            loadRecommendCircles(loadState, fromCache);
            setTipsVisibility(false);
            myCircleTipsView.setVisibility(View.VISIBLE);
            showAllCirclesView.setVisibility(View.VISIBLE);
            horizontalRootView.setVisibility(View.VISIBLE);
            setHeaderVisibility(true);
            // Runs last because it may append the placeholder to myCircles.
            updateCircleAdapter();
        }
    }

    /**
     * Ignores myCircles and always loads through loadMyCircles.
     */
    private void loadCircleList(SwipeRefreshPageListView.LoadState loadState, boolean fromCache) {
        loadMyCircles(loadState, fromCache);
    }

    private void setTipsVisibility(boolean visible) {
        tipsTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        addCircleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateCircleAdapter() {
        // With fewer than nine entries, one placeholder with id noCircleId is appended; for
        // example, 3 circles become 4 entries.
        if (myCircles.size() < 9) {
            CircleInfo addCircle = new CircleInfo();
            addCircle.setId(noCircleId);
            myCircles.add(addCircle);
        }

        if (horizontalRootView != null) {
            // The adapter is created once, bound to horizontalRootView with a CircleCardRenderer
            // that holds this fragment; later calls only push the list.
            if (circleListAdapter == null) {
                circleListAdapter = new CircleListAdapter<>(horizontalRootView, myCircles, new CircleCardRenderer(this));
            } else {
                circleListAdapter.setData(myCircles);
            }
        }
    }

    /**
     * 获取有更新的话题数量
     * @param circleInfo My circle
     * @return New topic count
     */
    private int getNewTopicCount(CircleInfo circleInfo) {
        if (circleInfo == null) {
            return 0;
        }

        // On first sighting the current count is recorded and 0 is returned. After that the result
        // is the growth since then: recorded 12 and now 15 gives 3. A recorded value of 0 or less
        // is replaced by the current count, and 0 is returned.
        Integer topicCount = topicCounts.get(circleInfo.getId());

        if (topicCount != null) {
            if (topicCount > 0) {
                return circleInfo.getTopicCount() - topicCount;
            } else {
                topicCounts.put(circleInfo.getId(), circleInfo.getTopicCount());

                return 0;
            }
        } else {
            topicCounts.put(circleInfo.getId(), circleInfo.getTopicCount());

            return 0;
        }
    }

    private void loadRecommendedCircles(SwipeRefreshPageListView.LoadState loadState) {
        // Logged-out users get the banner hidden and no request is sent.
        if (!AccountManager.getInstance().isLoggedIn()) {
            setBannerVisibility(false);

            return;
        }

        bannerLoadCount = 0;
        // The response goes to CircleInfoCallback, which holds this fragment and the load state.
        CircleInfoLoader.loadMyCircleInfo(new CircleInfoCallback(this, loadState));
    }

    private void preloadBannerImages(final BannerResult bannerResult) {
        // Starts one image load per banner entry, each with a BannerImageCallback tied to the same
        // result.
        for (int i = 0; i < bannerResult.getBannerInfos().size(); i++) {
            ImageLoader.load(((BannerInfo) bannerResult.getBannerInfos().get(i)).getImageUrl(),
                    new BannerImageCallback(this, bannerResult));
        }
    }

    private void showBanner(BannerResult bannerResult) {
        bannerLoadCount = 0;
        // The dots are built before the pager gets its page listener, so pointViews is filled by
        // the time onPageSelected runs.
        createBannerPoints();
        setupBannerPager(bannerResult);
    }

    private void setupBannerPager(BannerResult bannerResult) {
        ArrayList<String> images = new ArrayList<>();

        for (int i = 0; i < bannerResult.getBannerInfos().size(); i++) {
            images.add(((BannerInfo) bannerResult.getBannerInfos().get(i)).getImageUrl());
        }

        bannerPager.setAdapter(new BannerAdapter(getActivity(), images));
        bannerPager.start();
        // Starts near the middle of the virtual range at a multiple of the image count, so image 0
        // shows first. With 3 images, 5000 - 5000 % 3 = 4998, and 4998 % 3 = 0. With no images the
        // modulo throws ArithmeticException.
        bannerPager.setCurrentItem(5000 - 5000 % images.size());
        bannerPager.setInterval(bannerIntervalMillis);
        bannerPager.setOnPageChangeListener(new BannerPointPageChangeListener());
        setBannerVisibility(true);
    }

    private void createBannerPoints() {
        // Old dots are removed so that repeated banner loads do not stack indicators.
        switchDotView.removeAllViews();

        int count = bannerResult.getBannerInfos().size();
        pointViews = new  ImageView[count];

        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, while the dot size below is converted from 6dp.
            lp.setMargins(9, 0, 9, 0);

            // Without an activity the slot in pointViews stays null, and onPageSelected skips it.
            if (getActivity() != null) {
                tempPointView = new ImageView(getActivity());
                tempPointView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(getActivity(), 6.0F),
                        DensityUtils.dp2px(getActivity(), 6.0F)));

                pointViews[i] = tempPointView;
                // The first dot starts selected, matching the image-0 start set in
                // setupBannerPager.
                pointViews[i].setBackgroundResource(i == 0 ? R.drawable.point_selected : R.drawable.point);

                switchDotView.addView(pointViews[i], lp);
            }
        }
    }

    private void loadMyCircleList(SwipeRefreshPageListView.LoadState loadState) {
        // Asks for the first page (offset 0, pageSize 10) for the current user id; the callback
        // receives the load state.
        CircleMemberApi.getJoinedCircles(0, pageSize, AccountManager.getInstance().getUserId(),
                new RecommendCirclesCallback(this, loadState));
    }

    /**
     * @param fromCache 决定是从cache加载还是从网络加载
     */
    private void loadRecommendCircles(SwipeRefreshPageListView.LoadState loadState, boolean fromCache) {
        // Returns without loading once the list or the activity is gone.
        if (pageListView == null || getActivity() == null) {
            return;
        }

        // Only LOAD_MORE continues from the offset that scrollToFooter returns; INIT and REFRESH
        // start at 0.
        int offset = loadState != SwipeRefreshPageListView.LoadState.LOAD_MORE ? 0 :
                pageListView.scrollToFooter();

        // When fromCache is true only the cache is read; otherwise only the network is used. The
        // load state is passed to the callback twice.
        CircleInfoLoader.loadCircles(offset, pageListView.getFooterCount(), new MyCirclesCallback(this, getActivity(),
                        pageListView, loadState, loadState, offset),
                fromCache == true ? CacheStrategy.Mode.CACHE_ONLY : CacheStrategy.Mode.NET_ONLY);
    }

    private void loadMyCircles(SwipeRefreshPageListView.LoadState loadState, boolean fromCache) {
        // Uses the same offset rule as loadRecommendCircles but has no null guard, so pageListView
        // must already exist.
        int offset = loadState != SwipeRefreshPageListView.LoadState.LOAD_MORE ? 0 :
                pageListView.scrollToFooter();

        // When fromCache is true only the cache is read. Otherwise INIT uses the cache and the
        // network, while REFRESH and LOAD_MORE use only the network.
        CircleRecommendLoader.loadCircles(offset, pageListView.getFooterCount(), AccountManager.getInstance().getUserId(),
                new RecommendCirclesLoadCallback(this, getActivity(), pageListView, loadState, dataRequestView,
                        loadState, offset), fromCache == true ? CacheStrategy.Mode.CACHE_ONLY :
                        (loadState == SwipeRefreshPageListView.LoadState.INIT ?
                                CacheStrategy.Mode.CACHE_AND_NET : CacheStrategy.Mode.NET_ONLY));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int dataPosition;
        // Uses the same condition as onPullEndToRefresh to pick which adapter the tapped row
        // belongs to.
        if (AccountManager.getInstance().isLoggedIn() && !loadingMore) {
            // The raw position includes header rows, so the helper gets the header count and the
            // adapter size; a negative result means no data item was tapped.
            dataPosition = PositionUtils.getDataPosition(pageListView.getListView().getHeaderViewsCount(),
                    position, myCircleAdapter.getCount());

            if (dataPosition >= 0) {
                // Request code 10001 matches the check in onActivityResult.
                TopicDetailActivity.startForResult(getParentFragment(), myCircleAdapter.getItem(dataPosition).getId(),
                        10001, false, "society_main_mysociety");
            }
        } else {
            dataPosition = PositionUtils.getDataPosition(pageListView.getListView().getHeaderViewsCount(),
                    position, recommendAdapter.getCount());

            // This is the same test as the >= 0 check in the other branch.
            if (dataPosition > -1) {
                // 进入推荐圈子
                EventTracker.getInstance()
                        .begin(getActivity(), "society_main_mysociety_recommended")
                        .addParam("societyid", String.valueOf(recommendAdapter.getItem(dataPosition).getLongLeagueID()))
                        .track();
                CircleHomeActivity.startForResult(getParentFragment(), recommendAdapter.getItem(dataPosition).getLongLeagueID(),
                        10001);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After either screen started with 10001 returns RESULT_OK, only the circles are reloaded;
        // the banner is not.
        if (requestCode == 10001 &&
                resultCode == getActivity().RESULT_OK) {
            // 刷新首页
            loadCircles(SwipeRefreshPageListView.LoadState.REFRESH);
        }
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        // A login changes which branch loadCircles and loadRecommendedCircles take, so both run
        // again with REFRESH.
        loadData(SwipeRefreshPageListView.LoadState.REFRESH);
    }

    @Override
    public void onLogout() {
        loadData(SwipeRefreshPageListView.LoadState.REFRESH);
    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the auto-scroll that onPause stopped.
        bannerPager.start();

        if (circleListAdapter != null) {
            // Each resume rebinds the strip to myCircles, but only once the adapter exists.
            circleListAdapter.setData(myCircles);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves topicCounts under topicCountKey on every pause.
        PreferenceStore.getInstance().put(topicCountKey, topicCounts);
        bannerPager.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AccountManager.getInstance().removeStateListener(this);
        StateManager.getInstance().removeStateListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerLanguageReceiver in onCreateView.
        getActivity().unregisterReceiver(languageReceiver);
    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshPageListView pageListView) { // 下拉刷新
        loadData(SwipeRefreshPageListView.LoadState.REFRESH);
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshPageListView pageListView) { // 上拉加载更多
        // A logged-in user loads more through loadRecommendCircles, otherwise through
        // loadMyCircles; both use the network because fromCache is false.
        if (AccountManager.getInstance().isLoggedIn() && !loadingMore) {
            loadRecommendCircles(SwipeRefreshPageListView.LoadState.LOAD_MORE, false);
        } else {
            loadMyCircles(SwipeRefreshPageListView.LoadState.LOAD_MORE, false);
        }
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {
        // Hides the banner before the retry; it shows again only when setupBannerPager runs.
        setBannerVisibility(false);
        loadData(SwipeRefreshPageListView.LoadState.INIT);
    }

    private void setBannerVisibility(boolean showBanner) {
        switchDotView.setVisibility(showBanner ? View.VISIBLE : View.GONE);
        bannerPager.setVisibility(showBanner ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_all_circles:
                // 显示我加入的圈子
                MyAllCirclesActivity.start(getActivity());
                EventTracker.getInstance()
                        .begin(getActivity(), "society_main_mysociety_allsociety")
                        .track();
                break;
            case R.id.add_circle:
                // This one button logs the user in or opens circle picking, matching the label set
                // in updateHeaderViews.
                if (!AccountManager.getInstance().isLoggedIn()) { // 登录
                    LoginActivity.start(getActivity());
                    EventTracker.getInstance()
                            .begin(getActivity(), "main_login")
                            .track();
                } else {
                    MoreCircleActivity.start(getActivity(), "society_main_mysociety_joined");
                }
                break;
            case R.id.my_circle_no_data_view:
                // Retries only the joined-circles request, not the banner or the list.
                loadMyCircleList(SwipeRefreshPageListView.LoadState.REFRESH);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataRefresh() {
        loadData(SwipeRefreshPageListView.LoadState.REFRESH);
    }

    @Override
    public void onDataReload() {
        loadData(SwipeRefreshPageListView.LoadState.REFRESH);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no interceptor set, touches are not consumed and the list handles them as usual.
        if (touchInterceptor != null) {
            return touchInterceptor.interceptTouch();
        }

        return false;
    }

    public void setTouchInterceptor(TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    /**
     * Returning true from interceptTouch consumes the list's touch event.
     */
    public interface TouchInterceptor {
        public boolean interceptTouch();
    }

    /**
     * Feeds an endless pager by mapping virtual positions onto the image list, and reuses page
     * views through RecyclingPagerAdapter.
     */
    public class BannerAdapter extends RecyclingPagerAdapter {

        private Context context;
        private List<String> imageUrls;
        private int imageCount;

        public BannerAdapter(Context context, List<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
            // The count is taken once, and getRealPosition's modulo uses this stored value.
            this.imageCount = ListUtils.size(imageUrls);
        }

        @Override
        public int getCount() {
            // Effectively infinite so the banner can keep scrolling
            return Integer.MAX_VALUE;
        }

        /**
         * For example, with 3 images, position 4999 maps to 4999 % 3 = 1.
         */
        private int getRealPosition(int position) {
            // Maps the virtual position onto an image index
            return position % imageCount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            BannerViewHolder holder;

            if (convertView == null) {
                holder = new BannerViewHolder();
                // A new holder is made only when no recycled view was offered; the ImageView
                // itself is the page view.
                convertView = holder.imageView = new ImageView(context);
                convertView.setTag(holder);
            } else {
                holder = (BannerViewHolder) convertView.getTag();
            }

            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads the BIG size for the real index, so a recycled view is filled with the URL for
            // its new position.
            ImageLoader.load(imageUrls.get(getRealPosition(position)), holder.imageView, ImageLoader.Size.BIG);

            // The click listener gets the virtual position, not the image index.
            convertView.setOnClickListener(new BannerClickListener(this, position));

            return convertView;
        }

        class BannerViewHolder {

            ImageView imageView;

            private BannerViewHolder() {
            }
        }
    }

    public class BannerPointPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // do nothing
        }

        @Override
        public void onPageSelected(int position) {
            // Every dot is first set to selected and then reset unless its index equals position
            // modulo the dot count. With 3 dots on page 4999, dot 1 stays selected. Null dots are
            // skipped.
            for (int i = 0; i < pointViews.length; i++) {
                ImageView pointView = pointViews[i];

                if (pointView != null) {
                    pointView.setBackgroundResource(R.drawable.point_selected);

                    // 不是当前选中的page
                    if (position % pointViews.length != i) {
                        pointView.setBackgroundResource(R.drawable.point);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class CircleViewHolder {

        private ImageView imageView;
        private TextView textView;
    }
}
