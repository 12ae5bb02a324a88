/*
 * Shows the signed-in user's circles in a paged, pull-to-refresh list, loaded ten at a time
 * through SocialApi. A "more circles" row is added once the last page has loaded. Each circle row
 * shows a badge of new topics, computed against per-circle baseline topic counts kept in
 * mTopicCountHashMaps. That map is read from LocalCache in onCreate, filled in as rows bind, moved
 * forward when a circle is opened, written back in onPause, and the rows are rebound in onResume
 * so that a circle just visited loses its badge. Empty and failed loads are shown through the
 * DataRequestView or the no-circle view.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.roundimageview.RoundedImageView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.CircleListResult;
import com.quavivik.league.api.model.circle.MasterInfo;
import com.quavivik.league.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.AppContext;
import app.core.BaseListAdapter;
import app.core.LocalCache;
import app.core.CircleResultCallback;
import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.ListUtils2;
import app.core.LoadingViewClickListener;
import app.core.NetworkUtils3;
import app.core.SocialApi;
import app.core.ToastUtils;
import app.core.UserSession;

public class MyAllCirclesActivity extends BaseActivity implements LoadingViewClickListener {
    /**
     * Key under which the circle-id to topic-count baseline map is kept in LocalCache between
     * visits to this screen.
     */
    private static final String CACHE_KEY_MY_CIRCLE_TOPIC_COUNT = "key_circle_topic_count";

    /**
     * Badge cap: any new-topic count of 100 or more is shown as the over_ninety_nine string
     * instead of the number.
     */
    private static final int MAX_TOPIC_COUNT = 100;
    private DataRequestView mDataRequestView;
    private SwipeRefreshPageListView mPageListView;
    private View mNoCircleView;
    private CircleAdapter mCircleAdapter;
    /**
     * Maps circle id to the topic count last taken as seen. It starts empty, so lookups still work
     * when the cache holds nothing.
     */
    private HashMap<Long, Integer> mTopicCountHashMaps = new HashMap<Long, Integer>();
    private List<CircleInfo> mCircleInfos = new ArrayList<>();
    /**
     * Id that marks the synthetic "more circles" row. bindCircleView checks for it to draw that
     * row instead of a circle.
     */
    private static int ADD_MORE_CIRCLE_ITEM_ID = -10001;
    /**
     * Stays -1 until the first successful response sets it from the server's total count.
     */
    private int mTotalCount = -1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_circle);
        setTitle(R.string.my_circle);
        setActionIcon(R.drawable.icon_findmore);
        initViews();
        // The baselines stored by the last pause, so the badges count from what was seen then.
        HashMap<Long, Integer> storedCounts = LocalCache.getInstance().get(CACHE_KEY_MY_CIRCLE_TOPIC_COUNT,
                new TypeToken<HashMap<Long, Integer>>() {}.getType());
        if (storedCounts != null) {
            mTopicCountHashMaps = storedCounts;
        }
        // First load uses refresh=true, so the full loading state shows while the list is still
        // empty.
        requestUserCircles(0, true);
    }

    @Override protected void onActionClicked() {
        super.onActionClicked();
        // The string passed along tells MoreCircleActivity the action icon was used, as against
        // "mysociety_list" from the sentinel row.
        MoreCircleActivity.start(this, "mysociety_list_discover");
    }

    private void initViews() {
        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mPageListView = (SwipeRefreshPageListView) findViewById(R.id.page_list_view);
        mNoCircleView = findViewById(R.id.no_circle_view);
        mDataRequestView.setRequestBackgroundResource(R.color.white);
        mDataRequestView.setOnLoadingViewClickListener(this);

        mCircleAdapter = new CircleAdapter(this, mCircleInfos);
        mPageListView.setAdapter(mCircleAdapter);
        // Pulling down reloads from offset 0. Pulling up asks for the next page, starting at the
        // current item count.
        mPageListView.setOnRefreshListener(new SwipeRefreshAdapterViewBase.OnPullRefreshListener() {
            @Override public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
                requestUserCircles(0, false);
            }

            @Override public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {
                // The offset is the current list size, but a list of zero or one items reloads
                // from 0 instead.
                requestUserCircles(mCircleInfos.size() > 1 ? mCircleInfos.size() : 0, false);
            }
        });
    }

    private void requestUserCircles(final int start, final boolean refresh) {
        // Asks for a page of 10 circles starting at offset start. The callback closes over start
        // and refresh to choose between replacing and appending.
        SocialApi.getCircles(start, 10, UserSession.sInstance.getToken(), new CircleResultCallback(this, mDataRequestView) {
            @Override public void onSuccess(AbsRequestData response, int httpCode, boolean isCache) {
                handleSuccess((CircleListResult) response, httpCode, isCache);
            }

            @Override public boolean onError(BaseRequestData errorResponse, int errorCode) {
                return handleError((CircleListResult) errorResponse, errorCode);
            }

            // Cached data is passed to handleError, the same path as a failed request.
            @Override public boolean onCache(AbsRequestData cacheData, int sourceCode) {
                return handleError((CircleListResult) cacheData, sourceCode);
            }

            @Override public void onRequestStart() {
                // The full-screen loading state is only for an explicit refresh of an empty list.
                // Pull gestures keep the list on screen and rely on the swipe spinner.
                if (refresh && ListUtils2.isEmpty(mCircleInfos)) {
                    mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
                }
            }

            public void handleSuccess(CircleListResult response, int httpCode, boolean isCache) {
                if (isCache && refresh) {
                    // When cached data arrives during a refresh, the swipe spinner is shown.
                    // onRequestFinish turns it off.
                    mPageListView.setRefreshing(true);
                }
                List<CircleInfo> circleInfoList = response.getDatas();
                mTotalCount = response.getTotalCount();
                // A total of zero swaps the list for the no-circle view. No sentinel row is added
                // and the adapter is not touched.
                if (mTotalCount == 0) {
                    mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                    mPageListView.setVisibility(View.GONE);
                    mNoCircleView.setVisibility(View.VISIBLE);
                    return;
                }
                mPageListView.setVisibility(View.VISIBLE);
                mNoCircleView.setVisibility(View.GONE);
                // Append the "more circles" entry once the last page is reached
                if (start + circleInfoList.size() >= response.getTotalCount()) {
                    // Example: with total 23, start 20 and 3 items, 23 >= 23, so the sentinel is
                    // added. With start 10 and 10 items the sum is 20, so it is not.
                    CircleInfo circleInfo = new CircleInfo();
                    circleInfo.setId(ADD_MORE_CIRCLE_ITEM_ID);
                    circleInfoList.add(circleInfo);
                }
                if (start == 0) {
                    // The total passed is one higher to account for the sentinel row added at the
                    // end.
                    mPageListView.refreshData(circleInfoList, mTotalCount + 1);
                } else {
                    mPageListView.appendData(circleInfoList);
                }
                // The adapter count is checked after the data is applied, so NO_DATA shows only if
                // nothing ended up in the list.
                if (mCircleAdapter.getCount() <= 0) {
                    mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_NO_DATA);
                } else {
                    mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                }
            }

            public boolean handleError(CircleListResult response, int errorCode) {
                // With nothing loaded, the callback's default error handling runs. Otherwise the
                // error goes to the request handler, so the rows already shown stay visible.
                if (mPageListView.getDataCount() <= 0) {
                    super.onError(response, errorCode);
                } else {
                    getRequestHandler().onError(response, errorCode);
                }
                // Always returns true, for both errors and cached data.
                return true;
            }

            @Override public void onRequestFinish() {
                // Stops whichever spinner a pull gesture or cached refresh started, once the
                // request ends.
                if (mPageListView.isRefreshing()) {
                    mPageListView.setRefreshing(false);
                }
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyAllCirclesActivity.class);
        context.startActivity(intent);
    }

    /**
     * Any tap on the loading view, in whatever status, reloads from the first page with the full
     * loading state.
     */
    @Override public void onLoadingViewClicked(LoadingStatus status) {
        requestUserCircles(0, true);
    }

    /**
     * List adapter over mCircleInfos. Rows are built once in inflateView and rebound through the
     * holder stored as each view's tag.
     */
    class CircleAdapter extends BaseListAdapter {

        private Context hostContext;

        CircleAdapter(Context context, List<CircleInfo> circleInfos) {
            super(context, circleInfos);
            hostContext = context;
        }

        @Override protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            // Inflated with a null parent, so the item layout's own layout parameters are not
            // applied against the list.
            View item = inflater.inflate(R.layout.circle_all_list_item_layout, null);
            CircleItemViewHolder sHolder = new CircleItemViewHolder();
            sHolder.titleView = (TextView) item.findViewById(R.id.circle_title);
            sHolder.avatarView = (RoundedImageView) item.findViewById(R.id.circle_pic);
            sHolder.visitorCountView = (TextView) item.findViewById(R.id.circle_visitor_count);
            sHolder.countView = (TextView) item.findViewById(R.id.count);
            sHolder.arrowView = (ImageView) item.findViewById(R.id.arrow_image_view);
            sHolder.statusView = (ImageView) item.findViewById(R.id.circle_status_image_view);
            sHolder.moreView = item.findViewById(R.id.more_circle_view);
            item.setTag(sHolder);
            return item;
        }

        @Override protected void bindView(View view, Object item, int position, ViewGroup parent) {
            bindCircleView(view, (CircleInfo) item, position, parent);
        }

        protected void bindCircleView(View view, final CircleInfo circleInfo, int position, ViewGroup parent) {
            CircleItemViewHolder holder = (CircleItemViewHolder) view.getTag();
            // The sentinel row only shows moreView and sets a click that opens MoreCircleActivity.
            // No circle fields are bound for it.
            if (circleInfo.getId() == ADD_MORE_CIRCLE_ITEM_ID) {
                holder.moreView.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        MoreCircleActivity.start(MyAllCirclesActivity.this, "mysociety_list");
                    }
                });
            } else {
                holder.moreView.setVisibility(View.GONE);
                String nameText = circleInfo.getName();
                holder.titleView.setText(nameText);
                String headPicStr = circleInfo.getAvatarUrl();
                ImageLoader5.INSTANCE.displayImage(headPicStr, holder.avatarView, ImageOptions2.getDefault(), null);
                // 成员数
                holder.visitorCountView.setText(hostContext.getString(R.string.member_tip) + circleInfo.getMemberCount());

                // Also records a baseline for circles not seen before, so binding a row can change
                // mTopicCountHashMaps.
                int newCount = getNewTopicCount(circleInfo);
                if (newCount > 0) {
                    // Example: 7 new topics shows "7", and 100 or more shows the over_ninety_nine
                    // text. Zero or negative counts show the arrow instead.
                    String countStr = (newCount >= MAX_TOPIC_COUNT) ? getString(R.string.over_ninety_nine) : String.valueOf(newCount);
                    holder.countView.setText(countStr);
                    holder.countView.setVisibility(View.VISIBLE);
                    holder.arrowView.setVisibility(View.GONE);
                } else {
                    holder.countView.setVisibility(View.GONE);
                    holder.arrowView.setVisibility(View.VISIBLE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Without a connection only a toast appears. The circle is not opened and
                        // its baseline is kept.
                        if (!NetworkUtils3.isConnected(AppContext.getInstance().getContext())) {
                            ToastUtils
                                .showToast(AppContext.getInstance().getContext(), hostContext
                                    .getString(R.string.no_network));
                            return;
                        }
                        CircleHomeActivity.start((Activity) hostContext, circleInfo.getId());
                        // The baseline moves to the current topic count, so the badge is gone when
                        // onResume rebinds the rows.
                        mTopicCountHashMaps.put(circleInfo.getId(), circleInfo.getTopicCount());
                    }
                });

                // The status icon shows only when the signed-in user owns or co-manages the
                // circle, as decided by isAdmin.
                holder.statusView
                    .setVisibility(isAdmin(circleInfo, UserSession.sInstance.getUserId()) ? View.VISIBLE : View.GONE);
            }
        }

        class CircleItemViewHolder {
            TextView titleView;
            RoundedImageView avatarView;
            TextView visitorCountView;
            TextView countView;
            ImageView arrowView;
            ImageView statusView;
            View moreView;
        }
    }

    /**
     * True when userId matches the circle's getProprieter id or any id in getMasters. A null
     * circle, or no match, gives false.
     */
    private boolean isAdmin(CircleInfo circleInfo, long userId) {
        if (circleInfo == null) {
            return false;
        }
        if (circleInfo.getProprieter() != null && circleInfo.getProprieter().getId() == userId) {
            return true;
        }
        if (ListUtils2.isEmpty(circleInfo.getMasters())) {
            return false;
        }
        for (MasterInfo masterInfo : circleInfo.getMasters()) {
            if (userId == masterInfo.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override public void onPause() {
        super.onPause();
        // Saves the baselines on each pause, including ones moved by opening a circle, so the next
        // onCreate restores them.
        LocalCache.getInstance().put(CACHE_KEY_MY_CIRCLE_TOPIC_COUNT, mTopicCountHashMaps);
    }

    /**
     * Returns topics added since the stored baseline. A missing or non-positive baseline is
     * replaced by the current count and gives 0. A null info gives 0.
     */
    @SuppressWarnings("unchecked") private int getNewTopicCount(CircleInfo info) {
        if (info == null) {
            return 0;
        }
        Integer lastCount = mTopicCountHashMaps.get(info.getId());
        if (lastCount != null) {
            if (lastCount > 0) {
                // Example: baseline 5 and current count 12 gives 7. If the count fell below the
                // baseline the result is negative, and bindCircleView treats that as no badge.
                return info.getTopicCount() - lastCount;
            } else {
                mTopicCountHashMaps.put(info.getId(), info.getTopicCount());
                return 0;
            }
        } else {
            mTopicCountHashMaps.put(info.getId(), info.getTopicCount());
            return 0;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Rebinds all rows on return so badges reflect baselines changed by opening a circle.
        mCircleAdapter.notifyDataSetChanged();
    }
}
