/*
 * Shows a discovery screen: a header with an auto-scrolling banner carousel and two entry points,
 * above an expandable list that holds one group of recommended tasks and sub-tasks. loadData asks
 * DiscoverApi for recommendations in the current language, once a user name is known. On success
 * it rebuilds the shared groups list in place and preloads every banner image. Only after all of
 * them have loaded does it build the dots and the endlessly paging banner adapter. Listeners are
 * registered in onViewCreated and removed in onDestroy, auto-scroll follows onResume and onPause,
 * and pending requests are cancelled in onDetach.
 */
package com.quavivik.normandy.app.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quavivik.account.api.model.UserInfo;
import com.quavivik.android.common.expandablelist.model.ExpGroupInfoModel;
import com.quavivik.android.common.expandablelist.model.IExpBaseItemModel;
import com.quavivik.android.uikit.fragment.BaseUIFragment;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.android.uikit.loading.LoadingStatus;
import com.quavivik.android.uikit.swiperefresh.PageExpandableListView;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.league.app.topic.MoreCircleActivity;
import com.quavivik.league.view.banner.AutoScrollViewPager;
import com.quavivik.normandy.MainActivity;
import com.quavivik.normandy.R;
import com.quavivik.normandy.SchemeActivity;
import com.quavivik.normandy.app.card.store.TaskStoreActivity;
import com.quavivik.normandy.data.apimodel.discover.Recommend;
import com.quavivik.normandy.data.apimodel.discover.RecommendBanner;
import com.quavivik.normandy.data.apimodel.discover.RecommendResult;
import com.quavivik.normandy.data.apimodel.discover.RecommendSubTask;
import com.quavivik.normandy.data.apimodel.discover.RecommendTask;
import com.quavivik.normandy.data.commodel.DiscoverImageModel;
import com.quavivik.normandy.data.commodel.DiscoverLineTextModel;
import com.quavivik.normandy.data.commodel.LanguageModel;
import com.quavivik.normandy.view.MainActionbarView;

import java.util.ArrayList;
import java.util.List;

import o.ActionTracker;
import o.AccountManager;
import o.DensityUtil2;
import o.DiscoverApi;
import o.DiscoverListAdapter;
import o.EventCenter;
import o.ExpGroupData;
import o.ImageLoadListener;
import o.LanguageManager;
import o.ListUtils;
import o.LoadingViewClickListener;
import o.MenuVisibilityListener;
import o.RequestCallback;
import o.TopicDetailListAdapter;
import o.UrlHelper;

public class DiscoverHomeFragment extends BaseUIFragment implements DiscoverListAdapter.OnTaskClickListener, MenuVisibilityListener, LanguageManager.LanguageListener
{
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    private static final String SCHEME_PREFIX = "quavivik://com.quavivik.normandy";
    /**
     * Not read anywhere in this class.
     */
    private static final int ITEM_LIMIT = 100;

    /**
     * Milliseconds between automatic banner page turns, passed to setInterval in
     * setupBannerAdapter.
     */
    public static final int AUTO_SCROLL_INTERVAL = 3000;
    /**
     * Request code passed when opening the circle list, so a result from it can be matched.
     */
    public static final int CIRCLE_REQUEST_CODE = 3;
    public static final int SCROLL_CYCLE_SIZE = 10000;

    /**
     * Tags the recommendation request so that onDetach can cancel it by the same tag.
     */
    private static final String TAG = DiscoverHomeFragment.class.getSimpleName();

    /**
     * Header root that preloadBanners hides when the response has no banners.
     */
    private View rootView;
    private AutoScrollViewPager bannerPager;
    private LinearLayout pointContainer;
    /**
     * One dot per banner, created only when there are at least two banners; a slot stays null if
     * the activity was gone when the dot was built.
     */
    private ImageView[] pointViews;
    private ImageView pointView;
    /**
     * Banner list from the latest successful response; preload callbacks compare their list to
     * this one by identity to ignore stale loads.
     */
    private List<RecommendBanner> banners;

    private DataRequestView dataRequestView;
    private PageExpandableListView pageListView;
    private ExpandableListView expandableListView;

    private MainActionbarView actionBarView;

    private TopicDetailListAdapter<ExpGroupData<ExpGroupInfoModel>, IExpBaseItemModel> adapter;

    /**
     * The same list instance is given to the adapter in onViewCreated and then cleared and
     * refilled on each success, so adapter.notifyDataSetChanged must follow every change.
     */
    private List<ExpGroupData<ExpGroupInfoModel>> groups = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_discover, null, false);

        dataRequestView = (DataRequestView) view.findViewById(R.id.data_request_view);
        actionBarView = (MainActionbarView) view.findViewById(R.id.main_action_bar_view);
        actionBarView.setViewType(MainActionbarView.ViewType.DISCOVER);

        View headerView = inflater.inflate(R.layout.discover_header_view, null, false);

        // The list is looked up inside dataRequestView, which switches between the loading, error
        // and content states.
        pageListView = (PageExpandableListView) dataRequestView.findViewById(R.id.discover_list);
        pageListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                ((MainActivity) getActivity()).updateMessageFlag();
                loadData();
            }
        });
        expandableListView = (ExpandableListView) pageListView.getRefreshableView();

        expandableListView.setGroupIndicator(null);
        expandableListView.setSelector(R.drawable.transparent);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                // Returning true consumes the tap, so a group header never collapses or expands by
                // touch; groups are opened only by code after a load.
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                // Any exception from the cast, from parsing a missing or bad scheme, or from
                // finding no activity to handle it is caught and printed, so a bad row does not
                // crash the list.
                try
                {
                    ActionTracker.getInstance().event(getActivity(), "discover_task_lesson").send();

                    RecommendSubTask item = (RecommendSubTask) adapter.getChild(groupPosition, childPosition);
                    final Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrlScheme()));
                    getActivity().startActivity(openIntent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // False leaves the click unconsumed, so the list still applies its default click
                // handling.
                return false;
            }
        });

        initHeaderViews(headerView);

        // The header is added here, before onViewCreated sets the adapter, so it sits above every
        // group row.
        expandableListView.addHeaderView(headerView);

        dataRequestView.setOnLoadingViewClickListener(new LoadingViewClickListener()
        {
            @Override
            public void onLoadingViewClicked(LoadingStatus loadingStatus)
            {
                // Retry from the error or empty view: show the loading state again and repeat the
                // same request.
                dataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
                loadData();
            }
        });

        ButterKnife.bind(this,view);

        return view;
    }

    private void initHeaderViews(View headerRootView)
    {
        rootView = headerRootView.findViewById(R.id.root_view);
        bannerPager = (AutoScrollViewPager) headerRootView.findViewById(R.id.scroll_view_pager);
        pointContainer = (LinearLayout) headerRootView.findViewById(R.id.switch_dot_view);

        adjustBannerHeight();

        headerRootView.findViewById(R.id.discover_header_sub).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the task store at index 0.
                TaskStoreActivity.start(getActivity(), 0);
            }
        });

        headerRootView.findViewById(R.id.discover_header_circle).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActionTracker.getInstance().event(getActivity(), "society_discover").put("source", "society_recommend").send();
                MoreCircleActivity.startForResult(getActivity(), CIRCLE_REQUEST_CODE, "society_main_discover");

            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy; onLogin, onLogout and onModifyAccount are
        // the account callbacks this registration delivers.
        EventCenter.getInstance().register(this);
        LanguageManager.getInstance().addListener(this);
        adapter = new DiscoverListAdapter(getActivity(), groups);
        ((DiscoverListAdapter)adapter).setOnTaskClickListener(this);
        pageListView.setAdapter(adapter);
        // No request is sent here; loadData runs from refreshData, a swipe refresh, a retry click,
        // login or a language change.
        dataRequestView.updateRequestStatus(LoadingStatus.STATUS_LOADING);
    }

    @Override
    protected void refreshData()
    {
        super.refreshData();
        loadData();
    }

    private void loadData()
    {
        beforeLoad();

        final String userName = AccountManager.getInstance().getUserName();

        // Without a user name no request is sent and the list keeps whatever it already shows.
        if (TextUtils.isEmpty(userName))
        {
            return;
        }

        DiscoverApi.requestRecommend(getActivity(), TAG,LanguageManager.getInstance().getCurrentLanguage().getName(), new RequestCallback<RecommendResult>()
        {
            @Override
            public boolean onRequestFail(RecommendResult result, int requestId)
            {
                pageListView.setRefreshing(false);
                // An error screen is shown only when nothing is on screen yet; a failed refresh
                // keeps the old content.
                if (groups == null || groups.size() == 0)
                {
                    dataRequestView.updateRequestStatus(LoadingStatus.STATUS_ERROR);
                }
                return super.onRequestFail(result, requestId);
            }

            @Override
            public void onRequestSuccess(RecommendResult result, int requestId)
            {
                super.onRequestSuccess(result, requestId);

                // The response can arrive after the fragment has left its activity; getString
                // below needs a live activity.
                if (getActivity() == null)
                {
                    return;
                }

                // Cleared before rebuilding, so each success leaves exactly one group.
                groups.clear();
                banners = ((Recommend) result.getData()).getRecommendBanners();
                preloadBanners(banners);

                // The group's children keep a fixed order: position 0 is the task image row, 1 the
                // hot-content title line, and 2 onward the sub-tasks, which the child click
                // handler casts to RecommendSubTask.
                ExpGroupData groupItem = new ExpGroupData();
                ExpGroupInfoModel groupInfoModel = new ExpGroupInfoModel();
                groupInfoModel.setGroupTitle(getActivity().getString(R.string.discover_group_title_task));
                groupInfoModel.setGroupId(1);
                groupItem.setGroupInfo(groupInfoModel);

                List<IExpBaseItemModel> itemModels = new ArrayList();

                DiscoverImageModel imageModel = new DiscoverImageModel();
                imageModel.setList(((Recommend) result.getData()).getRecommendTasks());
                itemModels.add(imageModel);

                DiscoverLineTextModel groupHeaderModel = new DiscoverLineTextModel();
                groupHeaderModel.setTitle(getActivity().getString(R.string.discover_group_title_hot_content));
                itemModels.add(groupHeaderModel);

                itemModels.addAll(((Recommend) result.getData()).getRecommendSubTasks());
                groupItem.setSubList(itemModels);

                groups.add(groupItem);

                adapter.notifyDataSetChanged();

                // Runs 500 ms later on the UI thread and expands every group the adapter then
                // reports, since taps cannot open them.
                expandableListView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (int i = 0; i < adapter.getGroupCount(); i++)
                        {
                            expandableListView.expandGroup(i);
                        }
                    }
                }, 500);

                pageListView.setRefreshing(false);

                dataRequestView.updateRequestStatus(LoadingStatus.STATUS_SUCCESS);
            }
        });
    }

    private void beforeLoad()
    {
    }

    private void adjustBannerHeight()
    {
        ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
        // The banner is one third of the screen width, for example 360 px on a 1080 px wide
        // screen.
        params.height = DensityUtil2.getScreenSize((Context) getActivity()).x / 3;
        bannerPager.setLayoutParams(params);
    }

    private void preloadBanners(final List<RecommendBanner> list)
    {
        if (list == null || list.size() == 0)
        {
            rootView.setVisibility(View.GONE);
            return;
        }
        // A one-element array so the anonymous listeners can increment a count shared by this
        // preload pass.
        final int[] loaded = {0};
        for (int i = 0; i < list.size(); i++)
        {
            // One load is started per banner, using the full image address built by UrlHelper.
            HJImageLoader.loadImage(UrlHelper.getImageUrl(getActivity(), list.get(i).getImageUrl()), new ImageLoadListener()
            {
                @Override
                public void onLoadComplete(String v, View view, Bitmap bitmap)
                {
                    // Loads are counted per preload, not tracked one by one. The carousel appears
                    // only once onLoadComplete has run once for each banner in this list, and
                    // only while this list is still the current one.
                    loaded[0]++;
                    if (list == banners && loaded[0] == list.size())
                    {
                        showBanners(list);
                    }
                }
            });
        }
    }

    /**
     * Dots are built before the adapter, so the page listener set in setupBannerAdapter finds
     * them.
     */
    private void showBanners(final List<RecommendBanner> list)
    {
        createPointIndicators();

        setupBannerAdapter(list);
    }

    private void setupBannerAdapter(final List<RecommendBanner> list)
    {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < list.size(); i++)
        {
            urls.add(list.get(i).getImageUrl());
        }
        // The adapter keeps both the image address list and the banner list so that taps can reach
        // each banner's link by the same index.
        BannerImageAdapter bannerAdapter = new BannerImageAdapter(getActivity(), urls);
        bannerAdapter.bannerList = list;
        bannerPager.setAdapter(bannerAdapter);
        // A single banner does not rotate; auto-scroll runs only from two banners up.
        if (!ListUtils.isEmpty(urls) && urls.size() > 1)
        {
            bannerPager.startAutoScroll();
        }
        else
        {
            bannerPager.stopAutoScroll();
        }

        // start in the middle of the virtually endless pager, aligned to the first banner
        bannerPager.setCurrentItem(5000 - (5000 % urls.size()));

        bannerPager.setInterval(AUTO_SCROLL_INTERVAL);

        // Keeps the dots in step with the page shown, by page position modulo dot count.
        bannerPager.setOnPageChangeListener(new BannerPointPageChangeListener());

        setBannerVisible(true);
    }

    /**
     * Pages are recycled by RecyclingPagerAdapter, which hands a destroyed page's ImageView back
     * to getView as convertView.
     */
    class BannerImageAdapter extends RecyclingPagerAdapter
    {
        private List<String> imageUrls;
        private List<RecommendBanner> bannerList;
        private Context context;
        /**
         * Counted once at construction; preloadBanners returns early on an empty list, so this is
         * at least 1 when the adapter is built.
         */
        private int imageCount;

        public BannerImageAdapter(Context context, List<String> urls)
        {
            this.context = context;
            this.imageUrls = urls;
            this.imageCount = ListUtils.getSize(imageUrls);
        }

        private int toRealPosition(int position)
        {
            // Maps the virtual page to a banner index; with 3 banners, the start page 4998 maps to
            // 0 and page 5000 to 2.
            return position % imageCount;
        }

        @Override
        public int getCount()
        {
            // A near-endless count lets the pager scroll forward with no end; every position is
            // folded back with toRealPosition.
            return Integer.MAX_VALUE;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container)
        {
            ImageHolder mHolder;
            if (convertView == null)
            {
                mHolder = new ImageHolder();
                convertView = mHolder.imageView = new ImageView(context);
                convertView.setTag(mHolder);
            }
            else
            {
                mHolder = (ImageHolder) convertView.getTag();
            }

            // Set on each bind because a recycled view can also reach here.
            mHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image is requested resized to the screen width and shown with the loader's BIG
            // configuration.
            HJImageLoader.displayImage(UrlHelper.getResizedImageUrl(imageUrls.get(toRealPosition(position)), DensityUtil2.getScreenSize((Context) getActivity()).x), mHolder.imageView, HJImageLoader.LOADER_CONFIG.BIG);
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The link is read from the list this adapter was built for, at the same
                    // modulo index as the image.
                    String url = bannerList.get(toRealPosition(position)).getLinkUrl();
                    if (!url.contains(SCHEME_PREFIX) && (url.contains(HTTP_PREFIX) || url.contains(HTTPS_PREFIX)))
                    {
                        JSWebViewActivity.start(getActivity(), url);
                    }
                    else
                    {
                        SchemeActivity.start(context, url);
                    }
                    // The tracking event is sent after navigation starts and records the link that
                    // was opened.
                    ActionTracker.getInstance().event(getActivity(), "discover_banner").put("url", url).send();
                }
            });
            return convertView;
        }

        class ImageHolder
        {
            ImageView imageView;

            private ImageHolder()
            {
            }
        }
    }

    public class BannerPointPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // No dots exist when there was at most one banner.
            if (pointViews == null || pointViews.length == 0)
            {
                return;
            }
            for (int i = 0; i < pointViews.length; i++)
            {
                ImageView v = pointViews[i];
                if (v != null)
                {
                    v.setBackgroundResource(R.drawable.point_selected);
                    // Every dot is first marked selected and then reset unless it matches; with 3
                    // dots, page 4999 leaves dot 1 selected.
                    if (position % pointViews.length != i)
                    {
                        v.setBackgroundResource(R.drawable.point);
                    }
                }
            }
        }
    }

    private void createPointIndicators()
    {
        pointContainer.removeAllViews();
        // Reads the banners field, not the list passed to showBanners; both are the same list when
        // called from the preload check.
        int bannerCount = banners.size();
        // Old dots were already removed above, so one banner or none leaves the indicator empty.
        if (bannerCount <= 1)
        {
            return;
        }
        pointViews = new ImageView[bannerCount];
        for (int i = 0; i < bannerCount; i++)
        {
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, while the dot size below is 6 dp converted to pixels.
            mParams.setMargins(9, 0, 9, 0);

            // If the fragment has lost its activity, the slot stays null and onPageSelected skips
            // it.
            if (null != getActivity())
            {
                pointView = new ImageView(getActivity());
                pointView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil2.dip2px(getActivity(), 6.0F), DensityUtil2.dip2px(getActivity(), 6.0F)));
                pointViews[i] = pointView;
                pointViews[i].setBackgroundResource(i == 0 ? R.drawable.point_selected : R.drawable.point);
                pointContainer.addView(pointViews[i], mParams);
            }
        }
    }

    private void setBannerVisible(boolean flag)
    {
        // Dots and pager are shown or hidden together.
        pointContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
        bannerPager.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTaskClick(RecommendTask item)
    {
        // Same handling as a sub-task click: any exception from a missing or unhandled scheme is
        // caught and printed.
        try
        {
            ActionTracker.getInstance().event(getActivity(), "discover_task").send();
            final Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrlScheme()));
            getActivity().startActivity(openIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogin(UserInfo userInfo)
    {
        // A login supplies the user name that loadData requires, so the screen loads at this
        // point.
        loadData();
    }

    @Override
    public void onLogout()
    {

    }

    @Override
    public void onModifyAccount(UserInfo userInfo)
    {

    }

    /**
     * refreshData sends a new request, and loadData reads the current language name when building
     * it.
     */
    @Override
    public void onLangChanged(LanguageModel country, boolean resetUI)
    {
        // 重新load数据，会刷新界面
        refreshData();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Auto-scroll resumes only when dots exist, meaning more than one banner was shown.
        if (pointViews != null && pointViews.length != 0)
        {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stopped on every pause; onResume starts it again when there are several banners.
        bannerPager.stopAutoScroll();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cancels any pending request made with TAG so that no callback arrives for a detached
        // fragment.
        DiscoverApi.cancel(getActivity(), TAG, true);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Both listeners added in onViewCreated are removed here, so neither singleton keeps
        // calling into a destroyed fragment.
        LanguageManager.getInstance().removeListener(this);
        EventCenter.getInstance().unregister(this);
    }

}
