/*
 * Shows a list of boards beside a paged, pull-to-refresh list of circles, with a request view that
 * shows the board loading state. The circle list's empty view also serves as a loading indicator.
 * onCreate wires up the adapters and hands item clicks, refresh, retry and empty-view taps to
 * listener classes that get this activity, and then requests the boards. Circles are requested by
 * board id in pages of 10, through a callback that gets this activity and the list. Both static
 * entry points send the same tracking event, with the caller's source, before they launch the
 * activity.
 */
package com.quavivik.normandy.app.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.android.sdk.model.Property;
import com.quavivik.android.sdk.model.circle.CircleInfo;
import com.quavivik.android.sdk.model.circle.CircleStatus;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.activity.BaseActivity;
import com.quavivik.normandy.app.circle.search.CircleSearchActivity;
import com.quavivik.normandy.view.SwipeRefreshPageListView;

import java.util.ArrayList;

import common.BaseListAdapter;
import common.BoardItemClickListener;
import common.BoardListCallback;
import common.CircleInfoLoader;
import common.CircleItemClickListener;
import common.CircleListCallback;
import common.CircleManager;
import common.CircleRefreshListener;
import common.EmptyViewClickListener;
import app.core.EventTracker;
import common.ImageLoaderHelper;
import common.ImageOptions;
import common.LoadingRetryListener;
import common.LoadingStatus;

/**
 * 发现更多界面
 */

public class MoreCircleActivity extends BaseActivity {

    /**
     * Its loading state is set by loadBoards, and its retry taps go to LoadingRetryListener.
     */
    private DataRequestView dataRequestView;

    private ListView boardListView;
    /**
     * This is the circle list's empty view, so it shows whenever the adapter has no rows.
     * loadCircles reuses it as a loading indicator.
     */
    private View emptyView;
    private TextView emptyTipsView;
    private ImageView emptyIcon;
    private SwipeRefreshPageListView circleListView;

    private BoardAdapter boardAdapter;
    private CircleAdapter circleAdapter;

    /**
     * Frame animation shown in the empty icon while an INIT load is running.
     */
    private AnimationDrawable loadingAnimation;
    private Drawable emptyDrawable;

    /**
     * Compared with each board's id in BoardAdapter.bindView to mark the selected row; as a long
     * field it starts at 0.
     */
    private long boardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.title_more_circle);
        setActionIcon(R.drawable.icon_search);

        setContentView(R.layout.more_circle_layout);

        dataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        dataRequestView.setRequestBackgroundColor(getResources().getColor(R.color.white_color));

        emptyView = findViewById(R.id.list_empty_view);
        boardListView = (ListView) findViewById(R.id.circle_boards);
        circleListView = (SwipeRefreshPageListView) findViewById(R.id.circle_list);
        // Because the empty view is attached here, clearing the adapter switches the list to this
        // view automatically.
        circleListView.getListView().setEmptyView(emptyView);
        emptyTipsView = (TextView) emptyView.findViewById(R.id.empty_tips);
        emptyIcon = (ImageView) emptyView.findViewById(R.id.empty_icon);
        // The cast requires the resource to be an animation drawable; any other type throws
        // ClassCastException.
        loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_color_android);
        emptyDrawable = getResources().getDrawable(R.drawable.pic_default_no_data);

        boardAdapter = new BoardAdapter(this);
        boardListView.setAdapter(boardAdapter);
        boardListView.setOnItemClickListener(new BoardItemClickListener(this));

        circleAdapter = new CircleAdapter(this);
        circleListView.setAdapter(circleAdapter);
        circleListView.setOnItemClickListener(new CircleItemClickListener(this));
        circleListView.setOnRefreshListener(new CircleRefreshListener(this));
        dataRequestView.setOnLoadingViewClickListener(new LoadingRetryListener(this));

        emptyView.setOnClickListener(new EmptyViewClickListener(this));
        // Starts with the loading text, which stays until a circle load changes the empty view.
        emptyTipsView.setText(R.string.tips_request_loading_data);

        loadBoards();
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        // Opens search with 0 as the second argument and then logs the search event.
        CircleSearchActivity.start(this, 0);
        EventTracker.getInstance().event(this, "society_discover_search").send();
    }

    /**
     * 启动“更多圈子”界面
     * <br/>@param context 上下文，启动Activity所需
     * @param source 数据统计，来源
     */
    public static void start(Context context, String source) {
        final Intent intent = new Intent(context, MoreCircleActivity.class);
        // The event is sent before startActivity, so it is logged even if the launch fails.
        EventTracker.getInstance().event(context, "society_discover")
            .put("source", source)
            .send();
        context.startActivity(intent);
    }

    /**
     * 作为act的子Act启动，任何情况都带请求启动
     * @param activity 启动Activity
     * @param REQUEST_CODE 回调编号
     */
    public static void startForResult(Activity activity, int REQUEST_CODE, String source) {
        final Intent intent = new Intent(activity, MoreCircleActivity.class);
        EventTracker.getInstance().event(activity, "society_discover")
            .put("source", source)
            .send();
        // Unlike start, this needs an Activity, because startActivityForResult returns the result
        // to that activity's onActivityResult with REQUEST_CODE.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 加载圈子分类
     */
    private void loadBoards() {
        // Shows the loading state before the request is sent. BoardListCallback gets this activity
        // so it can apply the result.
        dataRequestView.setLoadingStatus(LoadingStatus.STATUS_LOADING);
        CircleInfoLoader.requestBoards(new BoardListCallback(this));
    }

    /**
     * 根据版面id加载圈子
     * <br/>@param id
     * @param loadState
     */
    private void loadCircles(long id, SwipeRefreshPageListView.LoadState loadState) {
        // INIT resets the list: the empty view gets the loading text and the animated icon, and
        // the adapter is given a new empty list, so the empty view shows during the load.
        if (loadState == SwipeRefreshPageListView.LoadState.INIT) {
            emptyTipsView.setText(R.string.tips_request_loading_data);
            emptyIcon.setImageDrawable(loadingAnimation);
            loadingAnimation.start();

            circleAdapter.setData(new ArrayList<CircleInfo>());
            // setVisible(true, true) restarts the animation from its first frame.
            loadingAnimation.setVisible(true, true);
        }

        // Only LOAD_MORE moves past the rows already shown; INIT and REFRESH fetch from offset 0.
        int offset = 0;
        if (loadState == SwipeRefreshPageListView.LoadState.LOAD_MORE) {
            offset = circleListView.scrollToFooter();
        }

        // The page size is fixed at 10. The callback gets the list and gets loadState twice.
        CircleInfoLoader.requestCircles(id, offset, 10,
                new CircleListCallback(this, this, circleListView, loadState, loadState));
    }

    /**
     * 版面适配器
     */
    public class BoardAdapter extends BaseListAdapter<Property> {

        public BoardAdapter(Context context) {
            super(context);
        }

        @Override
        protected View newView(LayoutInflater inflater, ViewGroup parent, int index) {
            View convertView = inflater.inflate(R.layout.circle_board_item, null, false);
            BoardItemHolder holder = new BoardItemHolder(convertView);
            convertView.setTag(holder);

            return convertView;
        }

        @Override
        protected void bindView(View view, Property data, int index, ViewGroup parent) {
            // Reuses the holder stored in newView instead of looking up the child view again.
            BoardItemHolder holder = (BoardItemHolder) view.getTag();
            holder.nameView.setText(data.getName());
            // A row whose id equals boardId is marked selected and every other row is unselected,
            // so a recycled row never keeps an old selection.
            holder.nameView.setSelected(boardId == data.getID());
        }
    }

    /**
     * Holds the name view, found once when the row is inflated, so bindView can skip findViewById.
     */
    class BoardItemHolder {
        private TextView nameView;

        public BoardItemHolder(View convertView) {
            this.nameView = (TextView) convertView.findViewById(R.id.circle_board_txt);
        }
    }

    /**
     * 圈子适配器
     */
    public class CircleAdapter extends BaseListAdapter<CircleInfo> {

        public CircleAdapter(Context context) {
            super(context);
        }

        @Override
        protected View newView(LayoutInflater inflater, ViewGroup parent, int index) {
            View convertView = inflater.inflate(R.layout.more_circle_item_layout, null, false);
            CircleItemHolder holder = new CircleItemHolder(convertView);
            convertView.setTag(holder);

            return convertView;
        }

        @Override
        protected void bindView(View view, CircleInfo data, int index, ViewGroup parent) {
            CircleItemHolder holder = (CircleItemHolder) view.getTag();
            // The placeholder image is shown until the avatar has loaded.
            ImageLoaderHelper.displayImage(data.getAvatarUrl(), holder.avatarView,
                    ImageOptions.builder().placeholder(R.drawable.pic_default_page_dark));

            holder.titleView.setText(data.getName());
            // The count is formatted with %d; for example, a circle with 25 members shows "成员:25".
            holder.memberCountView.setText(String.format("成员:%d", data.getMemberCount()));

            // The status is looked up by circle id in CircleManager on each bind instead of being
            // read from CircleInfo.
            CircleStatus status = CircleManager.getInstance().getCircleStatus(data.getId());
            // Status 1 shows one icon and status 2 another. Any other value hides the view, which
            // also removes an icon left over on a recycled row.
            if (1 == status.getStatus()) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.drawable.pic_bbs_add);
            } else if (2 == status.getStatus()) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.drawable.pic_bbs_review);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the four child views of a circle row, found once when the row is inflated.
     */
    class CircleItemHolder {
        private ImageView avatarView;

        private TextView titleView;

        private TextView memberCountView;

        private ImageView statusView;

        public CircleItemHolder(View convertView) {
            this.avatarView = (ImageView) convertView.findViewById(R.id.circle_pic);
            this.titleView = (TextView) convertView.findViewById(R.id.circle_title);
            this.memberCountView = (TextView) convertView.findViewById(R.id.circle_mem_count);
            this.statusView = (ImageView) convertView.findViewById(R.id.circle_status_image_view);
        }
    }
}
