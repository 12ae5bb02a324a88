/*
 * Shows the signed-in user's joined circles as a strip of tiles in a list header, with a paged
 * list of topics from those circles below it. When the user is logged out, has no circles, or gets
 * an empty first topic page, it shows a paged list of recommended circles instead. A load runs
 * loadMyCircles, then loadHotCircles, then showCircles, which chooses loadTopicList or
 * loadRecommendCircles. The showingRecommend flag records which adapter is live, so item clicks
 * and load-more go to the right list. topicCounts holds the per-circle baselines behind the "new
 * topics" badges and is saved on pause and restored on resume. A reply input opens when a topic
 * reports a reply tap, and posts through sendComment after a membership check for circles that
 * need review.
 */
package com.quavivik.league.app.topic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.quavivik.league.view.input.model.ImageItem;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsview.hjhorizontalscrollView.HJHorizontalScrollView;
import com.quavivik.hsview.hjhorizontalscrollView.HJHorizontalScrollViewAdapter;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.CircleHotListResult;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.api.model.circle.RecommendCircleListResult;
import com.quavivik.league.api.model.circle.SocietyRecommendCircleItem;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.circle.TopicListResult;
import com.quavivik.league.api.model.comment.CommentInfo;
import com.quavivik.league.api.model.comment.CommentInfoResult;
import com.quavivik.league.base.fragment.BaseUIFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.AccountManager3;
import app.core.AccountObserver;
import app.core.AppContext;
import app.core.CircleApi;
import app.core.CircleStatusApi;
import app.core.CommentCallback;
import app.core.CommonDialog;
import app.core.ElementUtils;
import app.core.HSAPICallback;
import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.ItemClickListener;
import app.core.ListUtils2;
import app.core.ListDataCallback;
import app.core.ListenerRegistry;
import app.core.ListPositionUtils;
import app.core.LoadingDialogManager;
import app.core.LoadingViewClickListener;
import app.core.LocalCache;
import app.core.MainEventBus;
import app.core.PostDraft;
import app.core.MagazineApi;
import app.core.RecommendCircleAdapter;
import app.core.RegexUtils;
import app.core.ShareReporter;
import app.core.StatusListCallback;
import app.core.SocialApi;
import app.core.TopicListAdapter;
import app.core.TopicListenerRegistry;
import app.core.ToastUtils;
import app.core.ViewBinder;

/**
 * 我的圈子Fragment
 */
public class MyCirclesFragment extends BaseUIFragment implements AdapterView.OnItemClickListener, View.OnTouchListener, 
		AccountObserver, SwipeRefreshAdapterViewBase.OnPullRefreshListener, LoadingViewClickListener, View.OnClickListener,
		ListenerRegistry.Listener, CustomInputView.CustomInputViewListener, TopicListenerRegistry.Listener
		{

	/**
	 * Shows the loading, error and success states around the list. The load callbacks set its
	 * status directly, and it is also handed to StatusListCallback.
	 */
	private DataRequestView requestView;
	/**
	 * Holds the header built in initViews and the live adapter, which is either myCirclesAdapter
	 * or recommendAdapter. The size of its data list decides whether a failure counts as a first
	 * load.
	 */
	private SwipeRefreshPageListView<?> listView;
    /**
     * Optional hook that onTouch consults; while it is null the list handles touches itself.
     */
    private TouchInterceptor touchInterceptor;

	public static final int REQUEST_DELAY_MS = 2000;
	public static final int TIMEOUT_LONG_MS = 10000;
	private static final String SCHEME_NORMANDY = "example://normandy.example";
	private static final String HTTP_PREFIX = "http://";
	private static final String HTTPS_PREFIX = "https://";

	private static final int PAGE_SIZE = 10;
	/**
	 * Id given to moreCircleItem, so bindCircleView and the tile click handler can tell the
	 * trailing "more" tile from real circles.
	 */
	private static final long NO_ID = -1L;

    private static final int DEFAULT_PAGE_INDEX = 1;
    /**
     * LocalCache key: topicCounts is written under it in onPause and read back in onResume.
     */
    private static final String TOPIC_COUNT_KEY = "key_circle_topic_count";

	/**
	 * Shown when the hot-circles request fails while the list is empty; tapping it retries
	 * loadHotCircles.
	 */
	private View noDataView;
	private TextView addCircleView, showAllView, tipsTextView, myCircleTips;
	private View recommendTitleView;
	private HJHorizontalScrollView circlesScrollView;
	/**
	 * Built once, on the first updateCircleScroller call made while an activity is attached; later
	 * calls only hand it the current circleInfos.
	 */
	private HJHorizontalScrollViewAdapter<CircleInfo> circlesAdapter;
    private CustomInputView inputView;
    /**
     * Replaced by a new adapter on every first topic page, and also by the adapter that
     * onTopicUpdate passes in.
     */
    private TopicListAdapter myCirclesAdapter;
    private RecommendCircleAdapter recommendAdapter;
    /**
     * Topic the reply input posts to, set by onTopicUpdate. onInputDone reads its circle's review
     * flag and id.
     */
    private TopicInfo topicInfo;
    private CommonDialog joinDialog;

	/**
	 * Joined circles from the last hot-circles response. A successful load swaps in the response's
	 * own list and a logged-out load empties it. The moreCircleItem sentinel may sit at its end.
	 */
	private List<CircleInfo> circleInfos = new ArrayList<CircleInfo>();
	/**
	 * One shared sentinel object for the "more" tile. Its id is set to NO_ID just before it is
	 * appended.
	 */
	private CircleInfo moreCircleItem = new CircleInfo();
    /**
     * True while the list shows recommended circles. The recommend and topic success handlers set
     * it, and onItemClick and onPullEndToRefresh read it to pick the adapter and the loader.
     */
    private boolean showingRecommend = false;

    /**
     * Baseline topic count per circle id, taken when a circle is first bound or when it is opened.
     * A badge shows when the circle's current count is above its baseline.
     */
    private HashMap<Long, Integer> topicCounts = new HashMap<Long, Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These three registrations are undone one for one in onDestroy, so the two methods must
		// change together.
		AccountManager3.INSTANCE.addObserver(this);
        ListenerRegistry.getInstance().addListener(this);
        TopicListenerRegistry.getInstance().addListener(this);
	}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews looks up data_request_view, page_list_view and circle_home_input, so this
        // layout must contain all three.
        return inflater.inflate(R.layout.simple_data_request_list_layout, container, false);
    }

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(LayoutInflater.from(getActivity()), view);
        // refreshHeader writes to header views, so it must run after initViews has assigned them.
        refreshHeader();
	}

	/**
	 * Passing true shows the two "my circles" views, the tips and the add button, and hides
	 * noDataView; passing false does the reverse.
	 */
	private void setEmptyViewsVisible(boolean visible) {
        myCircleTips.setVisibility(visible ? View.VISIBLE : View.GONE);
        showAllView.setVisibility(visible ? View.VISIBLE : View.GONE);
		tipsTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
		addCircleView.setVisibility(visible ? View.VISIBLE : View.GONE);
		noDataView.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

    /**
     * @param inflater
     *            inflater
     * @param root
     *            根布局
     */
    private void initViews(LayoutInflater inflater, View root) {
        requestView = (DataRequestView) root.findViewById(R.id.data_request_view);
        listView = (SwipeRefreshPageListView) requestView.findViewById(R.id.page_list_view);

        // The header is inflated against the inner list with attachToRoot false and then added as
        // a list header. It therefore scrolls with the items and shifts each item position by the
        // header count, which onItemClick takes back out.
        final View headerView = inflater.inflate(R.layout.my_circle_header_layout, listView.getRefreshableView(), false);
        addCircleView = (TextView) headerView.findViewById(R.id.add_circle);
        tipsTextView = (TextView) headerView.findViewById(R.id.tips_text_view);
        recommendTitleView = headerView.findViewById(R.id.recommend_circle_title);
        showAllView = (TextView) headerView.findViewById(R.id.show_all_circles);
        myCircleTips = (TextView) headerView.findViewById(R.id.my_circle_tips);
        circlesScrollView = (HJHorizontalScrollView) headerView.findViewById(R.id.my_circle_horizontal_root_view);
        noDataView = headerView.findViewById(R.id.my_circle_no_data_view);

        this.listView.getRefreshableView().addHeaderView(headerView);
        this.listView.setOnRefreshListener(MyCirclesFragment.this);
        this.listView.setOnItemClickListener(MyCirclesFragment.this);
        this.listView.setOnTouchListener(MyCirclesFragment.this);
        this.requestView.setOnLoadingViewClickListener(MyCirclesFragment.this);

        addCircleView.setOnClickListener(this);
        showAllView.setOnClickListener(this);
        noDataView.setOnClickListener(this);

        // The input is found in the request view, not in the header, so it stays in place while
        // the list scrolls.
        inputView = (CustomInputView) this.requestView.findViewById(R.id.circle_home_input);
        inputView.setRecordImageTextMode();
        inputView.setCustomInputViewListener(this);
    }

    private void refreshHeader() {
        setTipsVisible(ListUtils2.isEmpty(circleInfos));
        boolean isLoggedIn = AccountManager3.INSTANCE.isLoggedIn();
        // When logged out, the add button has no icon and reads as a login action; onClick sends
        // it to the login check first.
        addCircleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isLoggedIn ? R.drawable.icon_add : 0, 0);
        addCircleView.setText(isLoggedIn ? R.string.action_pick_circle : R.string.account_login);
        tipsTextView.setText(isLoggedIn ? R.string.tips_no_circle_joined : R.string.tips_not_login);
        myCircleTips.setVisibility(ListUtils2.isEmpty(circleInfos) ? View.GONE : View.GONE);
        showAllView.setVisibility(ListUtils2.isEmpty(circleInfos) ? View.GONE : View.GONE);
    }

    @Override
    protected void loadInitialData() {
        // Loads only when the list has no rows, so coming back to a fragment that already shows
        // data does not reload it.
        if (listView.getDataList().size() == 0) {
            showLoadingAndLoad(SwipeRefreshPageListView.LoadDataType.INIT);
        }
    }

    private void showLoadingAndLoad(SwipeRefreshPageListView.LoadDataType type) {
        // Only INIT puts up the full loading state. REFRESH and the other types keep the current
        // rows on screen under STATUS_SUCCESS while the request runs.
        requestView.setLoadingStatus(type == SwipeRefreshPageListView.LoadDataType.INIT ? LoadingStatus.STATUS_LOADING
                : LoadingStatus.STATUS_SUCCESS);
        loadMyCircles(type);
    }

    private void loadMyCircles(final SwipeRefreshPageListView.LoadDataType type) {
        // A logged-out user makes no circle request: the list is emptied, and showCircles then
        // falls through to recommended circles.
        if (AccountManager3.INSTANCE.isLoggedIn()) {
            loadHotCircles(type);
        } else {
            clearCircleInfos();
            showCircles(circleInfos, type, false);
        }
    }

    private void clearCircleInfos() {
        if (circleInfos != null) {
            circleInfos.clear();
        }
    }

    /**
     * The parameter shadows the field, but both callers pass the field itself. refreshHeader and
     * updateCircleScroller read the field.
     */
    private void showCircles(List<CircleInfo> circleInfos, SwipeRefreshPageListView.LoadDataType type, boolean isCache) {
        if (ListUtils2.isEmpty(circleInfos)) {
            refreshHeader();
            circlesScrollView.setVisibility(View.GONE);
            myCircleTips.setVisibility(View.GONE);
            showAllView.setVisibility(View.GONE);
            loadRecommendCircles(type, isCache);
        } else {
            // The topic request reuses the circle result's cache flag, so a cached circle list is
            // followed by a cache-only topic page and a network list by a network page.
            loadTopicList(type, isCache);
            setEmptyViewsVisible(true);
            // setEmptyViewsVisible(true) shows the tips and add views, and this call hides them
            // again. The order matters: swapping the two lines would leave the tips on screen
            // above real circles.
            setTipsVisible(false);
            myCircleTips.setVisibility(View.VISIBLE);
            showAllView.setVisibility(View.VISIBLE);
            circlesScrollView.setVisibility(View.VISIBLE);
            updateCircleScroller();
        }
    }

    private void setTipsVisible(boolean visible) {
        tipsTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        addCircleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateCircleScroller() {
        // Lists with fewer than nine entries get the "more" tile at the end. For example, three
        // joined circles give four tiles, while nine or more give none. The indexOf check keeps
        // repeated calls, such as the one in every onResume, from appending it twice.
        if (this.circleInfos.size() < 9 && circleInfos.indexOf(moreCircleItem) == -1) {
            moreCircleItem.setId(NO_ID);
            this.circleInfos.add(moreCircleItem);
        }
        // The sentinel is appended even when there is no view yet, so the list already holds it
        // when the adapter is finally built.
        if (getActivity() == null || circlesScrollView == null) {
            return;
        }
        if (this.circlesAdapter == null) {
            this.circlesAdapter = new HJHorizontalScrollViewAdapter<CircleInfo>(circlesScrollView, this.circleInfos, new ViewBinder() {

                @SuppressWarnings("unchecked")
                @Override
                public void bindView(Object data, View view) {
                    bindCircleView((CircleInfo) data, view);
                }

                @Override
                public View createView() {
                    // Returns null once the fragment is detached; bindCircleView then skips the
                    // null view.
                    if (getActivity() == null) {
                        return null;
                    }
                    View circleRoot = getActivity().getLayoutInflater().inflate(R.layout.my_circle_item_layout, null, false);
                    CircleViewHolder viewHolder = new CircleViewHolder();
                    viewHolder.picView = (ImageView) circleRoot.findViewById(R.id.my_circle_pic);
                    viewHolder.titleView = (TextView) circleRoot.findViewById(R.id.my_circle_title);
                    circleRoot.setTag(viewHolder);

                    return circleRoot;
                }

                public void bindCircleView(CircleInfo info, View view) {
                    if (view == null) {
                        return;
                    }
                    CircleViewHolder holder = (CircleViewHolder) view.getTag();
                    // The sentinel tile gets the fixed "more" title and icon, and its badge
                    // drawable is cleared because the view may have shown a real circle before.
                    if (info.getId() == NO_ID) {
                        holder.titleView.setText(getString(R.string.title_more_circle));
                        holder.picView.setImageResource(R.drawable.icon_bbs_add_small);
                        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        holder.titleView.setText(info.getName());
                        int newTopicCount = getNewTopicCount(info);
                        // getNewTopicCount may also store a first baseline here. A zero or
                        // negative difference shows no badge.
                        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                newTopicCount > 0 ? R.drawable.icon_notification_bar : 0, 0);
                        HJImageLoader.clearViewTag(holder.picView);
                        ImageLoader5.INSTANCE.displayImage(info.getAvatarUrl(), holder.picView,
                                ImageOptions2.getDefault(), null);
                        // Records a CircleStatus built from 1 for each real circle shown, in the
                        // same CircleStatusApi store that onInputDone reads before posting a
                        // reply.
                        CircleStatusApi.getInstance().putStatus(info.getId(), new CircleStatus(1));
                    }
                }
            });
            this.circlesAdapter.setOnItemClickListener(new ItemClickListener<CircleInfo>() {

                @Override
                public void onItemClick(CircleInfo item, View convertView) {
                    if (item != null && item.getId() != NO_ID) {
                        // Request code 1 is not handled in onActivityResult, so returning from a
                        // circle does not reload. Setting the baseline to the current count clears
                        // that circle's badge the next time it is bound.
                        CircleHomeActivity.startForResult(MyCirclesFragment.this, item.getId(), 1);
                        topicCounts.put(item.getId(), item.getTopicCount());
                        ShareReporter.INSTANCE.track(getActivity(), "society_main_mysociety_society")
                                .addParam("societyid", String.valueOf(item.getId())).report();
                    } else {
                        // Both a null item and the sentinel open the discover screen.
                        MoreCircleActivity.start(getActivity(), "society_main_joined_discover");
                    }
                }
            });
        } else {
            // Needed because loadHotCircles replaces the circleInfos reference; without this the
            // adapter would keep drawing the old list.
            this.circlesAdapter.setData(this.circleInfos);
        }
    }

	/**
	 * Returns how many topics a circle has gained since its baseline, and stores a baseline as a
	 * side effect. For example, baseline 12 and current 15 give 3. With no baseline and a current
	 * count of 5, it stores 5 and returns 0.
	 */
	private int getNewTopicCount(CircleInfo circle) {
		if (circle == null) {
            return 0;
		}

        Integer oldTopicCount = topicCounts.get(circle.getId());

		if (oldTopicCount != null) {
            // A zero baseline is never compared. It is overwritten with the current count, so a
            // circle first seen with no topics shows no badge until its count grows after that
            // point.
            if (oldTopicCount > 0) {
                return circle.getTopicCount() - oldTopicCount;
            } else {
                topicCounts.put(circle.getId(), circle.getTopicCount());
                return 0;
            }
		} else {
            topicCounts.put(circle.getId(), circle.getTopicCount());
            return 0;
		}
	}

	private void loadHotCircles(final SwipeRefreshPageListView.LoadDataType type) {
        // Always asks for the first ten circles, whatever the load type, so the strip itself is
        // never paged.
        SocialApi.getHotCircles(0, 10, AccountManager3.INSTANCE.getToken(), new HSAPICallback() {
            @Override
            public void onRequestSuccess(AbsRequestData data, int flag, boolean isCache) {
                handleSuccess((CircleHotListResult) data, flag, isCache);
            }

            @Override
            public boolean onRequestFail(AbsRequestData data, int flag) {
                return handleError((CircleHotListResult)data, flag);
            }

            private void handleSuccess(CircleHotListResult response, int flag, boolean isCache) {
                // Inside this anonymous class, super refers to HSAPICallback's own handler, so the
                // base handling runs before the fragment's.
                super.onRequestSuccess(response, flag, isCache);

                // a cached result is ignored while refreshing
                if (type == SwipeRefreshPageListView.LoadDataType.REFRESH && isCache) {
                    return;
                }
                // Any accepted result hides the retry view, including a cached one during INIT.
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }

                if (response != null) {
                    // A null response keeps the previous circle list instead of clearing it.
                    circleInfos = response.getCircleInfos();
                }
                showCircles(circleInfos, type, isCache);
                listView.onLoadComplete(true);
            }

            public boolean handleError(CircleHotListResult data, int flag) {
                super.onRequestFail(data, flag);
                // Only an empty list switches to the error state and shows the retry view. Rows
                // already on screen stay, and only the list's failure state is updated.
                if (listView.getDataList().size() == 0) {
                    requestView.setLoadingStatus(LoadingStatus.STATUS_ERROR);
                    noDataView.setVisibility(View.VISIBLE);
                }
                listView.onLoadFailed(true, false);
                // Returning true reports the failure as handled by this callback.
                return true;
            }
        });
	}

    private void loadTopicList(final SwipeRefreshPageListView.LoadDataType type, final boolean isCache) {
        if (listView == null || getActivity() == null) {
            return;
        }

        // LOAD_MORE continues from the list's next page start. INIT and REFRESH use 0, which
        // handleTopicSuccess treats as the first page.
        final int startIndex = type == SwipeRefreshPageListView.LoadDataType.LOAD_MORE ? listView.getNextPageStart() : 0;
        final int pageSize = listView.getPageSize();

        // Both the success entry points and both the error entry points of ListDataCallback lead
        // to the same two handlers below.
        CircleApi.getUserTopicListWithType(startIndex, pageSize, new ListDataCallback(getActivity(), listView, type) {

            @Override
            public void onSuccess(AbsRequestData dataEntity, int flag, boolean isCache) {
                handleTopicSuccess((TopicListResult) dataEntity, flag, isCache);
            }

            @Override
            public boolean handleError(BaseRequestListData response, int flag) {
                return handleTopicError((TopicListResult) response, flag);
            }

            @Override
            public void handleSuccess(BaseRequestListData response, int flag, boolean isCache) {
                handleTopicSuccess((TopicListResult) response, flag, isCache);
            }

            @Override
            public boolean onError(AbsRequestData response, int flag) {
                return handleTopicError((TopicListResult) response, flag);
            }

            public void handleTopicSuccess(TopicListResult response, int flag, boolean isCache) {
                if (type == SwipeRefreshPageListView.LoadDataType.REFRESH && isCache) {
                    return;
                }

                // An empty topic page switches the list to recommended circles, loaded as REFRESH
                // so they start at index 0. Only the first page does this; an empty LOAD_MORE page
                // is handled as an ordinary result.
                if (response.getDatas().size() <= 0 && startIndex == 0) {
                    loadRecommendCircles(SwipeRefreshPageListView.LoadDataType.REFRESH, isCache);
                } else {
                    // A first page installs a fresh adapter, dropping the recommended adapter or
                    // older topics. Later pages go to the adapter already in place.
                    if (startIndex == 0) {
                        myCirclesAdapter = new TopicListAdapter(getActivity());
                        listView.setAdapter(myCirclesAdapter);
                    }

                    recommendTitleView.setVisibility(View.GONE);
                    // Clearing the flag sends later load-more calls and item clicks to the topic
                    // list.
                    showingRecommend = false;
                    // This calls ListDataCallback's own handleSuccess, not the override above. The
                    // override routes back into this method and would loop forever.
                    super.handleSuccess(response, flag, isCache);
                    requestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                    // An INIT load also makes the list visible.
                    if (requestView != null
                            && type == SwipeRefreshPageListView.LoadDataType.INIT) {
                        requestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }

            public boolean handleTopicError(TopicListResult response, int flag) {
                // This calls the base error handling directly, because the overridden handleError
                // would call back into this method.
                return super.handleError(response, flag);
            }
        }, isCache ? HSAPIGetRequest.RequestType.CACHE_ONLY : HSAPIGetRequest.RequestType.NET_ONLY);
    }

	private void loadRecommendCircles(final SwipeRefreshPageListView.LoadDataType type, final boolean isCache) {
        // Start index works as in loadTopicList: 0 starts a new first page, and LOAD_MORE
        // continues from the list's next page start.
        final int startIndex = type == SwipeRefreshPageListView.LoadDataType.LOAD_MORE ? listView.getNextPageStart() : 0;
        final int pageSize = listView.getPageSize();
        // The account token is what gets sent in the user id position.
        final String userId = AccountManager3.INSTANCE.getToken();

        // Request type: a cached call asks for cache only, INIT asks for cache and network, and
        // anything else asks for network only. The guard in handleRecommendSuccess then drops any
        // cached result that reaches a REFRESH.
        MagazineApi.getRecommendCircleListWithType(startIndex, pageSize, userId, new StatusListCallback(getActivity(), listView, type, requestView) {

            @Override
            public void onSuccess(AbsRequestData response, int flag, boolean isCache) {
                handleRecommendSuccess((RecommendCircleListResult) response, flag, isCache);
            }

            @Override
            public boolean handleError(BaseRequestListData response, int flag) {
                return handleRecommendError((RecommendCircleListResult) response, flag);
            }

            @Override
            public void handleSuccess(BaseRequestListData response, int flag, boolean isCache) {
                handleRecommendSuccess((RecommendCircleListResult) response, flag, isCache);
            }

            @Override
            public boolean onError(AbsRequestData response, int flag) {
                return handleRecommendError((RecommendCircleListResult) response, flag);
            }

            public void handleRecommendSuccess(final RecommendCircleListResult response, int flag, boolean isCache) {
                if (type == SwipeRefreshPageListView.LoadDataType.REFRESH && isCache) {
                    return;
                }

                // The first page replaces whatever adapter is live, including a topic adapter.
                if (startIndex == 0) {
                    recommendAdapter = new RecommendCircleAdapter(getActivity(), false);
                    listView.setAdapter(recommendAdapter);
                }

                showingRecommend = true;
                // As in the topic callback, super is used because the override would route back
                // here.
                super.handleSuccess(response, flag, isCache);
                requestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                recommendTitleView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
            }

            public boolean handleRecommendError(RecommendCircleListResult response, int flag) {
                return super.handleError(response, flag);
            }
        }, isCache ? HSAPIGetRequest.RequestType.CACHE_ONLY
                : type == SwipeRefreshPageListView.LoadDataType.INIT ? HSAPIGetRequest.RequestType.CACHE_AND_NET
                : HSAPIGetRequest.RequestType.NET_ONLY);
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logged-out users only ever see recommendations, so the recommended adapter is used
        // either when logged out or while showingRecommend is set.
        if (!AccountManager3.INSTANCE.isLoggedIn() || showingRecommend) {
            // The header count is passed so that taps on the header map to a negative index, which
            // is skipped.
            int realPos = ListPositionUtils.getRealPosition(listView.getRefreshableView().getHeaderViewsCount(), position, recommendAdapter.getCount());

            if (realPos > -1) {
                ShareReporter.INSTANCE.track(getActivity(), "society_main_mysociety_recommended")
                        .addParam("societyid", String.valueOf(recommendAdapter.getItem(realPos).getLongLeagueID())).report();
                // Request code 10001 makes onActivityResult reload on RESULT_OK.
                CircleHomeActivity.startForResult(this, recommendAdapter
                        .getItem(realPos).getLongLeagueID(), 10001);
            }
        } else {
            // Topic taps use the same 10001 code, so a RESULT_OK from topic detail also reloads.
            int realPos = ListPositionUtils.getRealPosition(listView.getRefreshableView().getHeaderViewsCount(), position, myCirclesAdapter.getCount());
            if (realPos >= 0) {
                TopicDetailActivity.startForResult(MyCirclesFragment.this, myCirclesAdapter.getItem(realPos).getId(), 10001, false, "society_main_mysociety");
            }
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only 10001 with RESULT_OK reloads, and it does so as a REFRESH without changing the
        // loading status.
        if (requestCode == 10001 && resultCode == getActivity().RESULT_OK) {
            loadMyCircles(SwipeRefreshPageListView.LoadDataType.REFRESH);
        }
	}

	@Override
	public void onLogin(UserInfo info) {
        // loadMyCircles checks the login state again, so the same REFRESH fetches circles after
        // login and recommendations after logout.
        showLoadingAndLoad(SwipeRefreshPageListView.LoadDataType.REFRESH);
	}

	@Override
	public void onLogout() {
        showLoadingAndLoad(SwipeRefreshPageListView.LoadDataType.REFRESH);
	}

    @Override
    public void onModifyAccount(UserInfo info) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The baselines stored by the last pause (this tab's or "My circles"'), so the badges
        // count from what was seen then.
        HashMap<Long, Integer> storedCounts = LocalCache.getInstance().get(TOPIC_COUNT_KEY,
                new TypeToken<HashMap<Long, Integer>>() {}.getType());
        if (storedCounts != null) {
            // The stored map replaces the in-memory one only if one was found; otherwise the
            // current baselines stay.
            topicCounts = storedCounts;
        }
        // Rebinds the tiles so the badges are computed against the restored baselines.
        updateCircleScroller();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause, including any baseline changes made while the fragment was
        // visible.
        LocalCache.getInstance().put(TOPIC_COUNT_KEY, topicCounts);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops the three singletons from calling back into a destroyed fragment.
		AccountManager3.INSTANCE.removeObserver(this);
        ListenerRegistry.getInstance().removeListener(this);
        TopicListenerRegistry.getInstance().removeListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        showLoadingAndLoad(SwipeRefreshPageListView.LoadDataType.REFRESH);
        // Besides this list, also refreshes the page that MainEventBus reports as current, when
        // there is one.
        if (MainEventBus.getInstance().getCurrentPage() != null)
        {
            MainEventBus.getInstance().getCurrentPage().refresh();
        }
    }

	@Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        // Load-more extends whichever list is on screen: topics for a logged-in user with circles,
        // recommended circles otherwise.
        if (AccountManager3.INSTANCE.isLoggedIn() && !showingRecommend) {
            loadTopicList(SwipeRefreshPageListView.LoadDataType.LOAD_MORE, false);
        } else {
            loadRecommendCircles(SwipeRefreshPageListView.LoadDataType.LOAD_MORE, false);
        }
    }

	@Override
    public void onLoadingViewClicked(LoadingStatus dataRequestStatus) {
        // A tap on the error or loading view retries as INIT, with the full loading state.
        showLoadingAndLoad(SwipeRefreshPageListView.LoadDataType.INIT);
    }

	@Override
	public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_circle) {
            // checkLogin returns false for a user who is not logged in, and that case only reports
            // the main_login event. A logged-in user goes to circle discovery.
            if (!AccountManager3.INSTANCE.checkLogin(getActivity(), false, false)) {
                ShareReporter.INSTANCE.track(getActivity(), "main_login").report();
            } else {
                MoreCircleActivity.start(getActivity(), "society_main_mysociety_joined");
            }
        } else if (id == R.id.show_all_circles) {
            MyAllCirclesActivity.start(getActivity());
            ShareReporter.INSTANCE.track(getActivity(), "society_discover")
                    .addParam("source", getString(R.string.my_circle)).report();
        } else if (id == R.id.my_circle_no_data_view) {
            // Retries the circle strip only, as a REFRESH that ignores cached results.
            loadHotCircles(SwipeRefreshPageListView.LoadDataType.REFRESH);
        }
	}

	/**
	 * Created in createView and stored as the tile's tag; bindCircleView reads it back to reach
	 * the title and image.
	 */
	class CircleViewHolder {
		private TextView titleView;
		private ImageView picView;
	}

	@Override
	public void onResume3() {
        // Like onPause2 below, reloads as a REFRESH, so the current rows stay on screen during the
        // request.
        showLoadingAndLoad(SwipeRefreshPageListView.LoadDataType.REFRESH);
	}

	@Override
	public void onPause2() {
        showLoadingAndLoad(SwipeRefreshPageListView.LoadDataType.REFRESH);
	}


    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        // Returning true consumes the touch, so the list neither scrolls nor gets clicks while the
        // interceptor says so.
        if (touchInterceptor != null) {
            return touchInterceptor.intercept();
        } else {
            return false;
        }

    }

    /**
     * Implementations return true to block the list's touch handling.
     */
    public interface TouchInterceptor {
        public boolean intercept();
    }

    @Override
    public void onTopicUpdate(TopicListAdapter adapter, TopicInfo info) {
        // Adopts the adapter passed in, so a successful reply refreshes that adapter. Each update
        // toggles the input, so a second report closes it.
        this.myCirclesAdapter = adapter;
        this.topicInfo = info;
        toggleInputView();
    }

    private void toggleInputView() {
        if (MainEventBus.getInstance().getCurrentPage() != null)
        {
            // Passes the visibility from before the toggle, which is true when the input is about
            // to be hidden.
            MainEventBus.getInstance().getCurrentPage().setInputVisible(inputView.getVisibility() == View.VISIBLE);
        }
        // Hiding clears focus and resets the input's state. Showing opens it in text mode.
        if (inputView.getVisibility() == View.VISIBLE) {
            inputView.clearFocus();
            inputView.resetState();
            inputView.setVisibility(View.GONE);
        } else {
            inputView.setVisibility(View.VISIBLE);
            inputView.switchToText();
        }
    }

    @Override
    public void onTextInputChanged(String content) {

    }

    @Override
    public void onInputDone(PostDraft draft) {
        if (null == draft || draft.isEmpty()) {
            Toast.makeText(getActivity(), R.string.input_empty, Toast.LENGTH_SHORT).show();
            // finishSend ends the send state so the input can be used again.
            inputView.finishSend();
            return;
        }

        // A user who is not logged in stops here, without finishSend.
        if (!AccountManager3.INSTANCE.checkLogin(getActivity(), false, false)) {
            return;
        }

        // Only circles that need review check membership first; other circles post straight away.
        if (topicInfo.getCircleInfo().isNeedReview()) {
            LongSparseArray<CircleStatus> statusArray = CircleStatusApi.getInstance()
                    .getStatusArray();
            // A circle with no stored status is treated as not joined.
            CircleStatus defaultStatus = new CircleStatus();
            defaultStatus.setStatus(CircleStatus.STATUS_NO_ADD);
            CircleStatus circleStatus = statusArray.get(topicInfo.getCircleInfo()
                    .getId(), defaultStatus);

            switch (circleStatus.getStatus()) {
                case CircleStatus.STATUS_NO_ADD: {
                    // Closes any upload loading dialog before offering the join dialog.
                    LoadingDialogManager.getInstance().dismiss();
                    joinDialog = new CommonDialog(getActivity());

                    if (topicInfo != null && topicInfo.getCircleInfo() != null) {
                        joinDialog.setTitle(R.string.join_in_circle_first);
                        if (topicInfo.getCircleInfo().isNeedReview()) {
                            joinDialog.setRightButtonRes(R.string.apply_in,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // The join screen is opened with request code 0, which
                                            // onActivityResult ignores.
                                            ApplyJoiningCircleActivity.startForResult(getActivity(),
                                                    topicInfo.getCircleInfo().getId(), 0);
                                            joinDialog.dismiss();

                                        }
                                    });

                            joinDialog.setLeftButtonRes(R.string.cancel,
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            joinDialog.dismiss();

                                        }
                                    });
                        }
                        // The send is ended before the dialog appears, so the input is released
                        // while the user decides.
                        inputView.finishSend();
                        joinDialog.show();
                    }
                    break;
                }

                case CircleStatus.STATUS_ADDED: {
                    // Joined members post at once.
                    sendComment(topicInfo, draft);
                    break;
                }

                case CircleStatus.STATUS_IN_REVIEW: {
                    // A pending join request blocks the post and shows a wait message.
                    LoadingDialogManager.getInstance().dismiss();
                    ToastUtils.showToast(AppContext.getInstance().getContext(), R.string.verifing_please_wait);
                    inputView.finishSend();
                    break;
                }

                // Any other status does nothing further.
                default:
                    break;
            }
        } else {
            sendComment(topicInfo, draft);
        }

    }

    @Override
    public void onInputFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onUploadMediaStart() {
        // Shows the loading dialog for the media upload. Cancelling it drops the input back to
        // text only.
        LoadingDialogManager.getInstance().show(getActivity(), false);
        LoadingDialogManager.getInstance().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                inputView.setTextOnly();
            }
        });
    }

    @Override
    public void onUploadMediaFail(String errorMessage) {
        // Only closes the loading dialog; the input keeps its content.
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onSendCancel() {
        ToastUtils.showToast(AppContext.getInstance().getContext(), R.string.cancel_send);
    }

    private void sendComment(final TopicInfo topic, final PostDraft draft) {
        // Posts the draft's text, voice recording, duration and image paths to the topic's id,
        // with the account token and the draft's dirty flag.
        CircleApi.addComment(0L, topic.getId(), 0L, draft.getInputText(),
                draft.getRecordVoicePath(), draft.getRecordDuration(),
                draft.getImageFilePaths(),
                AccountManager3.INSTANCE.getToken(), draft.isDirty(),
                new CommentCallback(getActivity()) {
                    private String text;

                    @Override
                    public void onSuccess(AbsRequestData data, int flag) {
                        handleSuccess((CommentInfoResult) data, flag);
                    }

                    @Override
                    public boolean onError(AbsRequestData data, int flag) {
                        return handleError((CommentInfoResult) data, flag);
                    }

                    public void handleSuccess(CommentInfoResult response, int flag) {
                        Toast.makeText(getActivity(), R.string.comment_success,
                                Toast.LENGTH_SHORT).show();
                        // Closes the input if it is still open; toggleInputView also tells the
                        // current page.
                        if (inputView.getVisibility() == View.VISIBLE) {
                            toggleInputView();
                        }
                        inputView.clearInput();
                        // Raises the local reply count so the topic row shows the new reply after
                        // notifyDataSetChanged, without a reload.
                        topic.setReplyCount(topic.getReplyCount() + 1);

                        // Must run before notifyDataSetChanged so the redrawn row already contains
                        // the new comment.
                        prependComment(response);
                        if (MyCirclesFragment.this.myCirclesAdapter != null) {
                            MyCirclesFragment.this.myCirclesAdapter.notifyDataSetChanged();
                        }
                        // The current page is told to show its input only when its page name
                        // equals the hosting activity's simple class name.
                        if (MainEventBus.getInstance().getCurrentPage() != null && getActivity().getClass().getSimpleName().equals(MainEventBus.getInstance().getCurrentPage().getPageName()))
                        {
                            MainEventBus.getInstance().getCurrentPage().setInputVisible(true);
                        }
                        ShareReporter.INSTANCE.track(getActivity(), "society_topic_reply_post_result")
                                .addParam("result", "success")
                                .addParam("element", ElementUtils.getElement(draft))
                                .addParam("type", "reply").report();

                        // Called last, after the success event has been reported.
                        inputView.finishSend();
                    }

                    // Builds a new list with the new comment first, then the old comments in their
                    // order, and sets it on the topic.
                    private void prependComment(CommentInfoResult response) {
                        List<CommentInfo> oldComments = topic.getCommentInfos();
                        List<CommentInfo> newComments = new ArrayList<CommentInfo>();

                        CommentInfo result = response.getCommentInfo();
                        // The content goes through RegexUtils twice, first with the bracketed
                        // token pattern and then with a newline pattern. The result is written
                        // back onto the returned comment.
                        String content = RegexUtils.replaceAll(RegexUtils.replaceAll(response.getCommentInfo().getContent(), "\\[!--(\\w+)#\\d*--\\]"), "\\\n");
                        result.setContent(content);
                        // If the cleaned content is empty, the comment is not added to the list,
                        // although replyCount above has already gone up by one.
                        if (!TextUtils.isEmpty(content)) {
                            newComments.add(result);
                        }
                        for (int i = 0; i<oldComments.size(); i++)
                        {
                            newComments.add( oldComments.get(i));
                        }
                        topic.setCommentInfos(newComments);
                    }

                    public boolean handleError(CommentInfoResult response, int flag) {
                        // The failure event carries the callback flag as return_code.
                        ShareReporter.INSTANCE.track(getActivity(), "society_topic_reply_post_result")
                                .addParam("result", "fail")
                                .addParam("element", ElementUtils.getElement(draft))
                                .addParam("type", "reply")
                                .addParam("return_code", String.valueOf(flag)).report();
                        inputView.finishSend();
                        // Returns whatever the base CommentCallback error handling returns.
                        return super.onError(response, flag);
                    }
                });
    }

    @Override
    public void onDelete() {

    }

    public CustomInputView getInputView() {
        return this.inputView;
    }

    public boolean isInputVisible() {
        // Returns false before initViews has run.
        if (this.inputView == null) {
            return false;
        }

        return inputView.getVisibility() == View.VISIBLE;
    }

    public void setInputVisible(boolean visible) {
        // Sets the visibility directly, without toggleInputView's reset or the notice to the
        // current page.
        inputView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setInputText2(String text) {
        if (inputView != null) {
            // Hands the string to the input's addImage, and only once the input exists.
            inputView.addImage(text);
        }
    }

    public void setInputImages(ArrayList<ImageItem> imgItems) {
        if (inputView != null) {
            // Hands the image items to the input, and only once the input exists.
            inputView.setImageUrls(imgItems);
        }
    }
}
