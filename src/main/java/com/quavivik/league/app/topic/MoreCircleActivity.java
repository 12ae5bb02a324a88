/*
 * Shows a two-pane browser: a list of boards (categories) and a paged, swipe-refreshable list of
 * the circles in the selected board. onCreate wires the views and listeners, then calls
 * requestBoard. A successful board load selects the first board and calls requestCircles with
 * INIT. Board taps, pull-to-refresh, load-more and empty-view taps all call requestCircles again.
 * mSelectedBoardId is the shared state: BoardAdapter reads it to highlight a row, the refresh
 * listeners reuse it, and circle callbacks compare against it so replies for a board that is no
 * longer selected are dropped.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.Property;
import com.quavivik.league.api.model.circle.CircleBoardListResult;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.CircleListResult;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseListAdapter;
import app.core.CircleApi;
import app.core.CircleSearchLauncher;
import app.core.CircleStatusApi;
import app.core.EventTracker2;
import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.ListDataCallback;
import app.core.ListUtils2;
import app.core.LoadingViewClickListener;
import app.core.ResultCallback4;

/**
 * Description    更多小组Acitivity
 */
public class MoreCircleActivity extends BaseActivity {

    /**
     * Left-hand list of boards, filled by BoardAdapter once requestBoard succeeds.
     */
    private ListView mBoardListView;
    /**
     * Holds the Property items from the board response; its count decides whether a later board
     * failure shows the error state.
     */
    BoardAdapter mCircleBoardAdapter;

    /**
     * Set as the circle list's empty view, so it appears while the circle adapter has no items;
     * tapping it reloads the current board.
     */
    private View mCircleListEmptyView;
    // 圈子列表
    SwipeRefreshPageListView mCircleListView;
    /**
     * Raw-typed adapter whose items are cast to CircleInfo when bound and when clicked.
     */
    CircleListAdapter mCircleListAdapter;

    /**
     * Id of the highlighted board, 0 until the first board load succeeds; written by that success
     * and by board taps, read when binding board rows and when checking circle replies.
     */
    long mSelectedBoardId;
    /**
     * Loading animation shown in mEmptyIcon while a circle request is in flight; stopped when a
     * reply for the current board arrives.
     */
    AnimationDrawable mAniTipsDrawable;
    /**
     * Shown in mEmptyIcon, together with the error text, once the circle request has been
     * answered.
     */
    private Drawable mErrorTipsDrawable;
    ImageView mEmptyIcon;
    TextView mEmptyTips;
    /**
     * Covers the screen while boards load; its error state is the only one where a tap retries
     * requestBoard.
     */
    private DataRequestView mDataRequestView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_more_circle);
        setActionIcon(R.drawable.icon_search);
        setContentView(R.layout.more_circle_layout);

        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mDataRequestView.setRequestBackgroundColor(getResources().getColor(R.color.white));

        mCircleListEmptyView = findViewById(R.id.list_empty_view);

        mBoardListView = (ListView) findViewById(R.id.circle_boards);

        // 实例化圈子列表
        mCircleListView = (SwipeRefreshPageListView) findViewById(R.id.circle_list);
        // The empty view goes on the inner ListView returned by getRefreshableView, because that
        // ListView switches it on and off as the adapter fills or empties.
        mCircleListView.getRefreshableView().setEmptyView(mCircleListEmptyView);

        mEmptyTips = (TextView) mCircleListEmptyView.findViewById(R.id.empty_tips);
        mEmptyIcon = (ImageView) mCircleListEmptyView.findViewById(R.id.empty_icon);
        // The cast requires loading_color_android to be an animation-list drawable, or it throws
        // ClassCastException here.
        mAniTipsDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_color_android);
        mErrorTipsDrawable = getResources().getDrawable(R.drawable.pic_default_no_data);

        // 绑定Adapter
        mCircleBoardAdapter = new BoardAdapter(this);
        mBoardListView.setAdapter(mCircleBoardAdapter);
        mBoardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The new id is stored before notifyDataSetChanged, because bindView compares each
                // row against mSelectedBoardId to move the highlight.
                mSelectedBoardId = mCircleBoardAdapter.getItem(position).getID();
                mCircleBoardAdapter.notifyDataSetChanged();

                requestCircles(mSelectedBoardId, SwipeRefreshPageListView.LoadDataType.INIT);

                //统计->发现->按分类
                EventTracker2.INSTANCE.newEvent(MoreCircleActivity.this, "society_discover_sort").
                        put("category", mCircleBoardAdapter.getItem(position).getName()).send();
            }
        });


        mCircleListAdapter = new CircleListAdapter(this);
        mCircleListView.setAdapter(mCircleListAdapter);
        mCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at or past getDataCount do not map to a loaded circle, so they are ignored
                // instead of casting a missing item.
                if (position < mCircleListView.getDataCount()) {
                    CircleHomeActivity.start(MoreCircleActivity.this,
                            ((CircleInfo) mCircleListAdapter.getItem(position)).getId());
                }
            }
        });

        // Pulling at the top reloads the selected board from offset 0. Pulling at the bottom
        // appends the next page.
        mCircleListView.setOnRefreshListener(new SwipeRefreshAdapterViewBase.OnPullRefreshListener() {

            @Override
            public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
                requestCircles(mSelectedBoardId, SwipeRefreshPageListView.LoadDataType.REFRESH);
            }

            @Override
            public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {
                requestCircles(mSelectedBoardId, SwipeRefreshPageListView.LoadDataType.LOAD_MORE);
            }
        });
        mDataRequestView.setOnLoadingViewClickListener(new LoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus status) {
                // Taps in other states, such as loading, do nothing.
                if (LoadingStatus.STATUS_ERROR == status) {
                    requestBoard();
                }
            }
        });
        // Resets the empty view to its loading look before the retry. If boards never loaded, this
        // requests board 0.
        mCircleListEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyTips.setText(R.string.tips_request_loading_data);
                mEmptyIcon.setImageDrawable(mAniTipsDrawable);
                mAniTipsDrawable.start();
                requestCircles(mSelectedBoardId, SwipeRefreshPageListView.LoadDataType.INIT);
            }
        });

        mEmptyTips.setText(R.string.tips_request_loading_data);

        // 先加载分类
        requestBoard();
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();

        CircleSearchLauncher.getInstance().startSearch(this, 0);
    }

    /**
     * The tracking event carries the caller's source tag and is sent before the activity starts.
     */
    public static void start(Context context, String source) {
        Intent intent = new Intent(context, MoreCircleActivity.class);
        //统计->发现->点击小组
        EventTracker2.INSTANCE.newEvent(context, "society_discover").
                put("source", source).send();
        context.startActivity(intent);
    }

    /**
     * Same as start, except the launch goes through startActivityForResult with the caller's
     * request code.
     */
    public static void startForResult(Activity activity, int requestCodeMoreBoard, String source) {

        Intent intent = new Intent(activity, MoreCircleActivity.class);
        //统计->发现->点击小组
        EventTracker2.INSTANCE.newEvent(activity, "society_discover").
                put("source", source).send();
        activity.startActivityForResult(intent, requestCodeMoreBoard);
    }

    // 加载分类
    final void requestBoard() {
        // Puts the full-screen loading state up before the request, and the callbacks below
        // replace it with success or error.
        mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
        CircleApi.getBoardList(new ResultCallback4() {
            @Override
            public void onSuccess(AbsRequestData requestData, int code, boolean obj) {
                handleBoardSuccess((CircleBoardListResult) requestData, code, obj);
            }

            @Override
            public boolean onError(AbsRequestData requestData, int code) {
                return handleBoardError((CircleBoardListResult) requestData, code);
            }

            // When the list is empty or null, neither the board adapter nor the selection changes
            // and no circle request is made. The screen still switches to success.
            public void handleBoardSuccess(CircleBoardListResult requestData, int code, boolean obj) {
                super.onSuccess(requestData, code, obj);
                if (mDataRequestView != null) {
                    mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                }

                if (obj) {
                    // Turns on the circle list's refresh indicator when obj is true. onFinish
                    // turns it off again.
                    mCircleListView.setRefreshing(true);
                }
                List<Property> boardProperties = requestData.getCircleBoardProperties();
                if (null != mCircleBoardAdapter && !ListUtils2.isEmpty(boardProperties)) {
                    // 预设第一个选中
                    mSelectedBoardId = boardProperties.get(0).getID();
                    mCircleBoardAdapter.setItems(boardProperties);

                    requestCircles(mSelectedBoardId, SwipeRefreshPageListView.LoadDataType.INIT);
                }
            }

            // A failure on the first load, with no boards shown, gives the tappable error state. A
            // failure after boards are loaded keeps them on screen. Returning true reports the
            // error as handled.
            public boolean handleBoardError(CircleBoardListResult requestData, int code) {
                if (mCircleBoardAdapter.getCount() <= 0) {
                    mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_ERROR);
                } else {
                    mDataRequestView.setLoadingStatus(LoadingStatus.STATUS_SUCCESS);
                }
                super.onError(requestData, code);
                return true;
            }

            @Override
            public void onFinish() {
                mCircleListView.setRefreshing(false);
            }
        });
    }

    // 加载圈子列表
    final void requestCircles(final long boardId, SwipeRefreshPageListView.LoadDataType loadDataType) {
        // INIT empties the circle list and shows the loading animation in the empty view. REFRESH
        // and LOAD_MORE keep the current rows while the request runs.
        if (loadDataType == SwipeRefreshPageListView.LoadDataType.INIT) {
            // 初始化
            mEmptyTips.setText(R.string.tips_request_loading_data);
            mEmptyIcon.setImageDrawable(mAniTipsDrawable);
            mAniTipsDrawable.start();
            mCircleListAdapter.setItems(new ArrayList());
            // setVisible with restart true makes the animation play again from its first frame.
            mAniTipsDrawable.setVisible(true, true);
        }
        // Pages hold 10 items. Only LOAD_MORE continues from the list's next start; INIT and
        // REFRESH always ask for offset 0.
        CircleApi.getBoardCircleList(boardId,
                (loadDataType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) ? mCircleListView.getNextStart() : 0, 10,
                new ListDataCallback(this, mCircleListView, loadDataType) {
                    // Both success entry points route to handleCircleSuccess, and both error entry
                    // points route to handleCircleError, so each path gets the same stale-reply
                    // check.
                    @Override
                    public void onSuccess(AbsRequestData requestData, int code, boolean isFromCache) {
                        handleCircleSuccess((CircleListResult) requestData, code, isFromCache);
                    }

                    @Override
                    public void handleSuccess(BaseRequestListData requestListData, int code, boolean isFromCache) {
                        handleCircleSuccess((CircleListResult) requestListData, code, isFromCache);
                    }

                    @Override
                    public boolean handleError(BaseRequestListData requestListData, int code) {
                        return handleCircleError((CircleListResult) requestListData, code);
                    }

                    @Override
                    public boolean onError(AbsRequestData requestData, int code) {
                        return handleCircleError((CircleListResult) requestData, code);
                    }

                    public void handleCircleSuccess(CircleListResult listResult, int code, boolean isFromCache) {
                        // boardId is the id this request was made for. If the user tapped board 5
                        // while board 3 was loading, board 3's reply returns here without touching
                        // the list.
                        if (boardId != mSelectedBoardId) {
                            return;
                        }
                        super.handleSuccess(listResult, code, isFromCache);
                        // Once a reply arrives, the animation stops and the empty view gets the
                        // no-data icon and error text, which it shows the next time it becomes
                        // visible.
                        if (null != mAniTipsDrawable
                                && null != mEmptyIcon) {
                            mAniTipsDrawable.stop();
                            mEmptyIcon.setImageDrawable(mErrorTipsDrawable);
                            mEmptyTips.setText(R.string.tips_request_error);
                        }

                        mCircleListEmptyView.setVisibility(View.GONE);
                    }

                    public boolean handleCircleError(CircleListResult listResult, int code) {
                        // A stale failure is dropped the same way but still returns true, so it
                        // counts as handled.
                        if (boardId != mSelectedBoardId) {
                            return true;
                        }
                        super.handleError(listResult, code);
                        if (null != mAniTipsDrawable
                                && null != mEmptyIcon) {
                            mAniTipsDrawable.stop();
                            mEmptyIcon.setImageDrawable(mErrorTipsDrawable);
                            mEmptyTips.setText(R.string.tips_request_error);
                        }

                        // The empty view, with its error text, appears only when no circles are
                        // listed. Otherwise the rows already loaded stay visible.
                        if (mDataRequestView == null || listView.getListCount() > 0) {
                            mCircleListEmptyView.setVisibility(View.GONE);
                        } else {
                            mCircleListEmptyView.setVisibility(View.VISIBLE);
                        }

                        return true;
                    }
                });
    }

    /**
     * Cached in each board row's tag by inflateView, so bindView avoids repeated findViewById
     * lookups.
     */
    class BoardViewHolder {
        private TextView boardText;

        public BoardViewHolder(View view) {
            boardText = (TextView) view.findViewById(R.id.circle_board_txt);
        }
    }

    /**
     * Caches the four views of one circle row, set as its tag when the row is inflated.
     */
    class CircleViewHolder {
        private ImageView picView;
        private TextView titleView;
        private TextView memCountView;
        private ImageView statusView;

        public CircleViewHolder(View view) {
            picView = (ImageView) view.findViewById(R.id.circle_pic);
            titleView = (TextView) view.findViewById(R.id.circle_title);
            memCountView = (TextView) view.findViewById(R.id.circle_mem_count);
            statusView = (ImageView) view.findViewById(R.id.circle_status_image_view);
        }
    }

    class BoardAdapter extends BaseListAdapter<Property> {

        public BoardAdapter(Context context) {
            super(context);
        }

        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            // Inflated without a parent, so the row's layout params are not taken from the
            // ListView.
            View view = inflater.inflate(R.layout.circle_board_item, null, false);
            view.setTag(new BoardViewHolder(view));
            return view;
        }

        @Override
        protected void bindView(View view, Property data, int position, ViewGroup parent) {

            BoardViewHolder holder = (BoardViewHolder) view.getTag();

            holder.boardText.setText(data.getName());

            // Both branches are needed because rows are reused, and a recycled row could keep the
            // selected state of the board it showed before.
            if (mSelectedBoardId == data.getID()) {
                holder.boardText.setSelected(true);
            } else {
                holder.boardText.setSelected(false);
            }
        }
    }

    class CircleListAdapter extends BaseListAdapter {

        public CircleListAdapter(Context context) {
            super(context);
        }

        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            View convertView = inflater.inflate(R.layout.more_circle_item_layout, null, false);
            convertView.setTag(new CircleViewHolder(convertView));
            return convertView;
        }

        @Override
        protected void bindView(View view, Object data, int position, ViewGroup parent) {
            // Items are stored untyped, so each one must be a CircleInfo or this cast throws.
            bindCircleItem(view, (CircleInfo) data, position, parent);
        }

        protected void bindCircleItem(View view, CircleInfo circleInfo, int position, ViewGroup parent) {
            CircleViewHolder holder = (CircleViewHolder) view.getTag();

            ImageLoader5.INSTANCE.displayImage(circleInfo.getAvatarUrl(), holder.picView,
                    ImageOptions2.getDefault(), null);
            holder.titleView.setText(circleInfo.getName());
            // %d needs getMemberCount to return an integral type, or String.format throws
            // IllegalFormatConversionException.
            holder.memCountView.setText(String.format("成员:%d", circleInfo.getMemberCount()));
            // Membership status comes from CircleStatusApi by circle id at bind time, not from the
            // list response. Added and in-review each get their own icon, and any other status
            // hides the icon.
            CircleStatus circleStatus = CircleStatusApi.getInstance().getCircleStatus(circleInfo.getId());
            if(CircleStatus.STATUS_ADDED == circleStatus.getStatus()) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.drawable.pic_bbs_add);
            } else if (CircleStatus.STATUS_IN_REVIEW == circleStatus.getStatus()){
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.drawable.pic_bbs_review);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
        }
    }
}
