/*
 * Base screen for one card's page: a magazine-style header (a two-page ViewPager with dot
 * indicators over a blurred cover picture) sits above a pull-to-refresh news list. onCreate builds
 * the views and listeners, then reads a card ID from the intent and requests that card's info. A
 * successful response stores the first returned card in mCard and passes it to the subclass's
 * convertCard; initData then fills the header and calls the subclass's setAdapter and
 * requestDataSource. Subclasses supply the cover URL, list adapter, list requests and read-status
 * refresh. Shared fields such as mCard, mAdapter, mIsSortAsc and mPositionOffsetPixels decide
 * which UI actions are allowed to run.
 */
package com.quavivik.normandy.app.card.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.magazine.CommonMenuHeaderDetailFragment;
import com.quavivik.normandy.app.card.magazine.CommonMenuHeaderMainFragment;
import com.quavivik.normandy.app.card.magazine.CommonMenuHeaderPagerAdapter;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.card.model.CardListDetailResult;
import com.quavivik.normandy.app.card.model.NewsInfo;

import java.util.ArrayList;
import java.util.List;

import app.core.BlurUtil;
import app.core.CardApi;
import app.core.CardIdParser;
import app.core.DensityUtils;
import app.core.EventTracker2;
import app.core.ImageLoadListener3;
import app.core.ImageLoader5;
import app.core.ListUtils;
import app.core.LoadingViewClickListener;
import app.core.NetworkUtils3;
import app.core.NewsListAdapter;
import app.core.SwipeRightCloseListener;
import app.core.ToastUtils3;
import app.core.UserSession;
import app.core.ViewDataRequest;
import app.core.AsyncTaskRunner;
import app.core.BackgroundTask;

/**
 * <p/>
 * 此抽象类主要用于封装以下需求：
 * Header部分是类似杂志的样式
 * SwipeRefreshListView为新闻列表
 */
public abstract class CommonMenuActivity extends HSBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, LoadingViewClickListener,
        SwipeRefreshAdapterViewBase.OnPullRefreshListener {

    protected static final int JUMP_TO_DETAIL = 100;

    /**
     * Taken from the serialized card extra when present, otherwise parsed from the "cardid" string
     * extra; getIntentData requests a card only when this is positive.
     */
    protected long mCardID;

    /**
     * Read only in onBackPressed, where true makes the activity return RESULT_OK to its caller.
     */
    protected boolean mHasChanged;

    /**
     * Starts false, which maps to SortType.SORT_DESC; each tap on the sort view flips it, and
     * every requestDataSource call in this class passes the matching SortType value.
     */
    protected boolean mIsSortAsc = false;

    /**
     * Null until assigned elsewhere; while it is null, sort taps are ignored and onResume skips
     * the read-status refresh.
     */
    protected NewsListAdapter mAdapter;

    protected List<NewsInfo> mNewsList = new ArrayList<NewsInfo>();

    protected DataRequestView mDataRequestView;

    protected SwipeRefreshPageListView mSwipeRefreshPageListView;

    /**
     * 杂志头部分
     */
    protected View mHeaderView;

    protected View mHeadContainerView;

    private ImageView mBlurView;

    protected ViewPager mViewPager;

    protected CommonMenuHeaderPagerAdapter mNewsListViewPagerAdapter;

    /**
     * 杂志头部Header上的滑动点
     */
    protected ImageView mPointImageView;

    /**
     * Starts at 1 so the swipe-right close stays disabled until the pager reports an offset of
     * exactly 0.
     */
    protected int mPositionOffsetPixels = 1;

    /**
     * A value of 0 means the dots are not built yet; initViewPagerPoint stores the adapter's page
     * count here, so later header refreshes do not add a second set of dots.
     */
    protected int mPageCount = 0;

    /**
     * One dot per pager page, indexed by page position.
     */
    protected ImageView[] mPointImageViews;

    protected LinearLayout mSwitchDotView;

    protected TextView mUpdateTextView;

    /**
     * 排序View
     */
    protected View mSortView;

    protected ImageView mSortImageView;

    protected TextView mSortTextView;

    /**
     * viewpager背景颜色
     */
    protected View mViewPagerBg;

    protected String[] mReadedNewsIDs;

    /**
     * 用以显示当前列表的对应的card
     */
    protected Card mCard;

    /**
     * 标志是否从商店过来
     */
    protected boolean mIsFromStore;

    /**
     * Shown by checkIfShowEmptyView when a card is loaded but the list is empty.
     */
    protected View mEmptyCardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_list);

        initActionBar();

        findViews();

        // Needs mSwipeRefreshPageListView, which findViews has just looked up, so it can attach
        // the header to that list.
        initHeaderView();

        // Starts in the loading state; getCardByID later changes the state to success or error.
        initLoadingDialog();

        setListeners();

        // Runs after the views and listeners exist, because it may set the no-data state or start
        // a request whose callbacks touch those views.
        getIntentData();

        replaceSwipeRightCloseActivityListener();
    }

    private void initActionBar() {
        setTitle(R.string.news_list_title);
    }

    private void getIntentData() {
        // A serialized Card under "menu_card_obj" takes precedence, but only its ID is used; mCard
        // stays null until the request returns.
        Card card = (Card) getIntent().getSerializableExtra("menu_card_obj");
        if (card != null) {
            mCardID = card.getID();
        } else {
            mCardID = CardIdParser.parse(getIntent().getStringExtra("cardid"));
        }
        mIsFromStore = getIntent().getBooleanExtra("key_card_from_store", false);
        // Zero or negative IDs are never requested; instead the user sees a retry toast and the
        // loading view switches to no data.
        if (mCardID > 0) {
            getCardByID(mCardID, false);
        } else {
            ToastUtils3.showToast(R.string.error_tryagain);
            mDataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
        }
    }

    private void findViews() {
        mSwipeRefreshPageListView = (SwipeRefreshPageListView) findViewById(R.id.news_listView);
        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mEmptyCardView = findViewById(R.id.view_empty_card);
    }

    private void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // The header is inflated without a parent and added to the list here, before setAdapter
        // later gives the list its adapter.
        mHeaderView = inflater.inflate(R.layout.activity_news_list_header, null, false);
        ((ListView) mSwipeRefreshPageListView.getListView()).addHeaderView(mHeaderView);

        mBlurView = (ImageView) mHeaderView.findViewById(R.id.blur_image);

        mViewPager = (ViewPager) mHeaderView.findViewById(R.id.viewpager);
        mViewPagerBg = mHeaderView.findViewById(R.id.viewpager_bg);

        mSwitchDotView = (LinearLayout) mHeaderView.findViewById(R.id.switch_dot_view);

        mSortView = mHeaderView.findViewById(R.id.sort_view);
        mHeadContainerView = mHeaderView.findViewById(R.id.container_view);

        mSortImageView = (ImageView) mHeaderView.findViewById(R.id.sort_imageview);
        mSortTextView = (TextView) mHeaderView.findViewById(R.id.sort_textview);

        mUpdateTextView = (TextView) mHeaderView.findViewById(R.id.update_time);

        // This default picture stays on the container; the blurred cover is drawn on mBlurView
        // instead.
        mHeadContainerView.setBackgroundResource(R.drawable.pic_default_bg);

        mSwipeRefreshPageListView.setPageSize(100);

        initViewPager();
    }

    public abstract void convertCard(Card card);

    /**
     * Page 0 uses the main fragment and page 1 the detail fragment. The adapter only gets its card
     * and is attached to the pager later, in initHeaderData.
     */
    private void initViewPager() {
        List<Class<? extends Fragment>> list = new ArrayList<Class<? extends Fragment>>();
        list.add(CommonMenuHeaderMainFragment.class);
        list.add(CommonMenuHeaderDetailFragment.class);

        mNewsListViewPagerAdapter = new CommonMenuHeaderPagerAdapter(getSupportFragmentManager(), list);
    }

    private void initLoadingDialog() {
        mDataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
    }

    private void setListeners() {
        mSortView.setOnClickListener(this);
        mDataRequestView.setOnLoadingViewClickListener(this);
        mSwipeRefreshPageListView.setOnRefreshListener(this);
    }

    private void initData(boolean showLoading) {
        // Card responses can arrive after the activity has started finishing; in that case no UI
        // is built.
        if (isFinishing()) {
            return;
        }

        initHeaderData();
        initNewsData(showLoading);
    }

    public abstract String getCoverImageUrl();

    private void initHeaderData() {
        // The first call attaches the adapter. Later calls, such as after a pull-down refresh,
        // only notify it so the existing pager is reused.
        mNewsListViewPagerAdapter.setCard(mCard);
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(mNewsListViewPagerAdapter);
        } else {
            mNewsListViewPagerAdapter.notifyDataSetChanged();
        }

        initViewPagerPoint();

        // The page listener is set after the dots exist, because onPageSelected indexes
        // mPointImageViews.
        mViewPager.setOnPageChangeListener(this);
    }

    private void initViewPagerPoint() {
        if (mPageCount <= 0) {
            mPageCount = mNewsListViewPagerAdapter.getCount();
            mPointImageViews = new ImageView[mPageCount];
            for (int i = 0; i < mPageCount; i++) {
                LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The margins are in raw pixels, while the dot size below is converted from 6dp.
                margin.setMargins(9, 0, 9, 0);
                // After the loop, this field refers to the last dot created.
                mPointImageView = new ImageView(this);
                mPointImageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(this, 6),
                        DensityUtils.dp2px(this, 6)));
                mPointImageViews[i] = mPointImageView;
                // The first dot starts selected, matching the pager's initial page 0.
                mPointImageViews[i].setBackgroundResource(i == 0 ? R.drawable.point_selected : R.drawable.point);
                mSwitchDotView.addView(mPointImageViews[i], margin);
            }
        }
    }

    public abstract void setAdapter();

    private void initNewsData(boolean showLoading) {

        // Without a card, the no-data state is shown and no list request is made.
        if (mCard == null) {
            mDataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
            return;
        }

        setHeaderBlurBackground();

        // setAdapter runs before the first INIT request and before the item click listener is set.
        setAdapter();

        requestDataSource(SwipeRefreshPageListView.LoadDataType.INIT,
                mIsSortAsc ? SortType.SORT_ASC : SortType.SORT_DESC, showLoading);

        mSwipeRefreshPageListView.setOnItemClickListener(this);
    }

    /**
     * Sort codes passed as the sort argument of requestDataSource: 1 for descending, 2 for
     * ascending.
     */
    public static class SortType {
        public static final int SORT_DESC = 1;
        public static final int SORT_ASC = 2;
    }

    public abstract void requestDataSource(final SwipeRefreshPageListView.LoadDataType loadType,
                                           final int sort, final boolean refresh);

    /**
     * Loads the cover image, blurs it on a background task, and applies the result to mBlurView in
     * onPostExecute. If the load fails, the current background is left unchanged.
     */
    private void setHeaderBlurBackground() {

        ImageLoader5.INSTANCE.loadImage(CommonMenuActivity.this,
                getCoverImageUrl(), new ImageLoadListener3() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, HJImageLoaderError error) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  final Bitmap bitmap, HJImageLoadedFrom loadedFrom) {
                        // A missing bitmap is ignored, which leaves the current blur background in
                        // place.
                        if (bitmap == null) {
                            return;
                        }

                        BackgroundTask<Void, Drawable> task = new BackgroundTask<Void, Drawable>(null) {
                            @Override
                            protected Drawable doInBackground(Void param) {
                                return BlurUtil.blurBitmap(bitmap);
                            }

                            @Override
                            protected void onPostExecute(Drawable result) {
                                // If blurring yields no drawable, the default picture is used in
                                // its place.
                                if (result == null) {
                                    mBlurView.setBackgroundResource(R.drawable.pic_default_bg);
                                } else {
                                    mBlurView.setBackgroundDrawable(result);
                                }
                            }
                        };

                        AsyncTaskRunner.execute(task);
                    }
                });
    }

    /**
     * The first load and the retry button pass false, so the request uses CACHE_AND_NET; a
     * pull-down refresh passes true, so it uses NET_ONLY.
     */
    private void getCardByID(long cardID, boolean fromNetOnly) {
        String userToken = UserSession.INSTANCE.getToken();
        CardApi.INSTANCE.requestCardInfo(new long[]{cardID}, userToken, new ViewDataRequest<CardListDetailResult>(this, mDataRequestView) {
            @Override
            public void start() {
                // The loading state appears only while nothing is shown yet, so a refresh keeps
                // the current content visible.
                if (mCard == null) {
                    mDataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
                }
            }

            @Override
            public boolean onError(CardListDetailResult result, int errorCode) {
                // The default error handling on the loading view runs only before any card is
                // shown; after that, getView().handleError is used instead.
                if (mCard == null) {
                    super.onError(result, errorCode);
                } else {
                    getView().handleError(result, errorCode);
                }
                // Stops the pull-down spinner that onPullStartToRefresh may have started, so it
                // does not spin forever on failure.
                if (mSwipeRefreshPageListView.isRefreshing()) {
                    mSwipeRefreshPageListView.stopRefresh(true);
                }
                return true;
            }

            @Override
            public void onSuccess(CardListDetailResult result, int errorCode, boolean isCache) {
                // Success is set even when the card list is empty, in which case nothing else
                // changes.
                mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                if (!ListUtils.isEmpty(result.getCards())) {
                    // Only one ID was requested, so only the first card is used.
                    mCard = result.getCards().get(0);
                    convertCard(mCard);
                    // isCache becomes showLoading. For example, a cached response gives
                    // initData(true), and the list request then receives refresh=true; a network
                    // response gives false.
                    initData(isCache);
                    checkHasNew(mCard);
                }
            }
        }, fromNetOnly ? HSAPIGetRequest.RequestType.NET_ONLY : HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }

    private void checkHasNew(Card card) {
        if (!card.isSubscribed()) {
            return;
        }
    }


    //UI事件处理区

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sort_view:
                // Sorting is ignored until a list adapter exists, so a tap before the data arrives
                // changes nothing.
                if (mAdapter != null) {
                    mIsSortAsc = !mIsSortAsc;
                    // Reloads the list as REFRESH with the new direction and without the loading
                    // view; the icon and label below are then switched to match.
                    requestDataSource(SwipeRefreshPageListView.LoadDataType.REFRESH,
                            mIsSortAsc ? SortType.SORT_ASC : SortType.SORT_DESC, false);

                    mSortImageView.setImageResource(mIsSortAsc ? R.drawable.icon_progamme_order : R.drawable.icon_reverse_order);
                    mSortTextView.setText(mIsSortAsc ? R.string.news_list_sort_asc : R.string.news_list_sort_desc);

                    // The event reports "normal" for ascending and "reverse" for descending.
                    EventTracker2.INSTANCE.event(this, "news_main_set_sort")
                            .addParam("status", mIsSortAsc ? "normal" : "reverse")
                            .send();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mHasChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Saved for the swipe-close listener, which closes the screen only at an offset of 0.
        mPositionOffsetPixels = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        // Reset points selection state
        for (int i = 0; i < mPointImageViews.length; i++) {
            // Every dot is first marked selected, and each dot other than the current page is then
            // reset, so exactly the dot for position ends up selected.
            mPointImageViews[i].setBackgroundResource(R.drawable.point_selected);
            if (position != i) {
                mPointImageViews[i].setBackgroundResource(R.drawable.point);
            }
        }

        // An event is sent only when the detail page is reached.
        if (position == 1) {
            EventTracker2.INSTANCE.event(this, "news_main_top_slide")
                    .send();
        }
        switch (position) {
            case 0:
                // Page 0 clears the pager background; other positions beyond 1 leave it unchanged.
                mViewPagerBg.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 1:
                // 添加一个过渡动画
                AlphaAnimation object = new AlphaAnimation(0.0f, 1.0f);
                // Page 1 fades the background in from alpha 0 to 1 over 1000 ms and then tints it
                // semi-transparent black.
                object.setDuration(1000);
                mViewPagerBg.setAnimation(object);
                mViewPagerBg.startAnimation(object);

                mViewPagerBg.setBackgroundColor(getResources().getColor(R.color.transparent_black));
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        // A pull-down refresh re-fetches the card from the network only; on success,
        // initData(false) re-requests the list with INIT.
        getCardByID(mCardID, true);
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        // A pull-up loads more items with the current sort and without the loading view.
        requestDataSource(SwipeRefreshPageListView.LoadDataType.LOAD_MORE, mIsSortAsc ? SortType.SORT_ASC : SortType.SORT_DESC, false);
    }

    public abstract void handleSuccessMessage(SwipeRefreshPageListView.LoadDataType loadDataType);

    /**
     * 此函数主要用来处理页面页在onResume时刷新文章的已读、未读标记
     */
    public abstract void refreshNewsReadStatus(SwipeRefreshPageListView.LoadDataType loadDataType);

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // The retry re-reads the intent, so it repeats the whole card request; with no network, a
        // toast is shown instead.
        if (NetworkUtils3.isNetworkAvailable(this)) {
            getIntentData();
        } else {
            ToastUtils3.showToast(getResources().getString(R.string.networkIsUnavailable));
        }
    }

    private void replaceSwipeRightCloseActivityListener() {
        // Replaces the inherited swipe listener so the screen closes only under the condition
        // below.
        onSwipeTouchListener = new SwipeRightCloseListener() {
            @Override
            public void onSwipeStart() {
                super.onSwipeStart();
            }

            @Override
            public void onSwipeClose() {
                // 只有ViewPager没有滑动偏移时才返回
                if (mPositionOffsetPixels == 0) {
                    // A horizontal swipe that is paging the header leaves a nonzero offset, so the
                    // swipe does not close the screen.
                    onBackPressed();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The read-status refresh runs only once both a card and an adapter exist.
        if (mAdapter != null && mCard != null) {
            refreshNewsReadStatus(SwipeRefreshPageListView.LoadDataType.REFRESH);
        }
    }

    protected void checkIfShowEmptyView(SwipeRefreshPageListView swipeRefreshPageListView) {
        // The empty view is hidden while no card is loaded, which leaves the loading view in
        // charge of that state.
        if (mCard != null && swipeRefreshPageListView.getCount() <= 0) {
            mEmptyCardView.setVisibility(View.VISIBLE);
        } else {
            mEmptyCardView.setVisibility(View.GONE);
        }
    }

    public interface SortChangeListener {
        public void onSortTypeChanged(int type);
    }

}
