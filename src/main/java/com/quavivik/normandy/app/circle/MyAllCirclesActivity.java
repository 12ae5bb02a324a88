/*
 * Shows the signed-in user's circles in a pull-to-refresh paged list and badges each circle with
 * how many topics it has gained over a stored count. onCreate builds the views and then asks
 * CircleMemberApi for page 0. A CircleListCallback receives the request view, the force flag and
 * the page number. While binding rows, the adapter reads and fills the shared topicCounts map.
 * onPause writes that map to PreferenceManager under a single key. A row whose id equals the
 * special marker becomes a "more circles" entry instead of showing circle data.
 */
package com.quavivik.normandy.app.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.android.sdk.model.circle.CircleInfo;
import com.quavivik.android.sdk.model.circle.MasterInfo;
import com.quavivik.android.uikit.loading.DataRequestView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.activity.BaseActivity;
import com.quavivik.normandy.view.SwipeRefreshPageListView;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import common.AccountManager;
import common.CircleClickListener;
import common.CircleListCallback;
import common.CircleMemberApi;
import common.ImageLoader;
import app.core.ListUtils;
import common.LoadingView;
import common.MoreCircleClickListener;
import common.OnLoadingViewClickListener;
import common.BaseListAdapter;
import common.PreferenceManager;
import common.RefreshListener;

public class MyAllCirclesActivity extends BaseActivity implements
		OnLoadingViewClickListener {
	/** 保存圈子帖子数目Key */
	private static final String TOPIC_COUNT_KEY = "key_circle_topic_count";
	/** 显示的最大帖子数目 */
	private static final int MAX_DISPLAY_COUNT = 100;

	/** 标记“更多圈子”列表项的ID */
	private static int SPECIAL_CIRCLE_ID = -10001;

	/**
	 * Circle id to the baseline topic count. getNewTopicCount stores the current count as the
	 * baseline when there is no entry or the entry is not positive, and subtracts the baseline
	 * from later counts.
	 */
	private HashMap<Long, Integer> topicCounts = new HashMap<Long, Integer>();
	/** 圈子列表数据 */
	private List<CircleInfo> circles = new ArrayList<CircleInfo>();
	private DataRequestView requestView;
	private SwipeRefreshPageListView listView;
	private CircleAdapter adapter;
	/** 当前页 */
	private int currentPage = -1;
	private View noCircleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_all_circle);
		setTitle(R.string.my_circle);
		setActionIcon(R.drawable.icon_findmore);

		initViews();
		requestCircles(0, true);
	}

	@Override
	protected void onActionClicked() {
		super.onActionClicked();
		// 此处为圈子埋点（更多）
		MoreCircleActivity.start(this, "mysociety_list_discover");
	}

	private void initViews() {
		requestView = (DataRequestView) this
				.findViewById(R.id.data_request_view);
		listView = (SwipeRefreshPageListView) this
				.findViewById(R.id.page_list_view);
		noCircleView = (View) this.findViewById(R.id.no_circle_view);

		requestView.setRequestBackgroundResource(R.color.white);
		requestView.setOnLoadingViewClickListener(this);

		adapter = new CircleAdapter(this, circles);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new RefreshListener(this));
	}

	/**
	 * 获取我的圈子列表
	 */
	private void requestCircles(int page, boolean isForceRequest) {
		// The page size is fixed at 10. The page and force flag are passed on to the callback,
		// which handles the response outside this method.
		CircleMemberApi.getMyCircles(page, 10, AccountManager.getInstance().getAccessToken(),
				new CircleListCallback(this, this, requestView,
						isForceRequest, page));
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, MyAllCirclesActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onLoadingViewClicked(LoadingView v) {
		// Retrying from the loading view always restarts from page 0 as a forced request.
		requestCircles(0, true);
	}

	/**
	 * 判断是否是圈子的圈主或管理员
	 */
	private boolean isCircleMember(CircleInfo info, long userId) {
		// True when userId matches the proprietor's id or any master's id. A null info gives
		// false, and so does a missing proprietor with an empty master list.
		if (info == null) {
			return false;
		}
		if (info.getProprieter() != null
				&& info.getProprieter().getId() == userId) {
			return true;
		}
		if (ListUtils.isEmpty(info.getMasters())) {
			return false;
		}
		for (MasterInfo master : info.getMasters()) {
			if (userId == master.getId()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the whole map on every pause, so baselines recorded while binding are kept.
		PreferenceManager.getInstance().saveObject(TOPIC_COUNT_KEY,
				topicCounts);
	}

	/**
	 * Example: a baseline of 40 and a current count of 47 return 7. A missing or zero baseline
	 * stores 47 and returns 0, so a circle never shows a badge the first time it is counted. A
	 * current count below the baseline yields a negative number, which bindView treats as no
	 * badge.
	 */
	private int getNewTopicCount(CircleInfo circle) {
		if (circle == null) {
			return 0;
		}
		Integer historyCount = topicCounts.get(circle.getId());
		if (historyCount != null) {
			if (historyCount > 0) {
				return circle.getTopicCount() - historyCount;
			} else {
				topicCounts.put(circle.getId(), circle.getTopicCount());
				return 0;
			}
		} else {
			topicCounts.put(circle.getId(), circle.getTopicCount());
			return 0;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebinding on resume recomputes every badge from topicCounts.
		adapter.notifyDataSetChanged();
	}

	public class CircleAdapter extends BaseListAdapter<CircleInfo> {
		private Context context;

		CircleAdapter(Context context, List<CircleInfo> list) {
			super(context, list);
			this.context = context;
		}

		@Override
		protected View createItemView(LayoutInflater inflater,
				ViewGroup parent, int position) {
			View view = inflater.inflate(R.layout.circle_all_list_item_layout,
					null);
			ViewHolder holder = new ViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.circle_title);
			holder.avatarView = (RoundedImageView) view
					.findViewById(R.id.circle_pic);
			holder.visitorCountView = (TextView) view
					.findViewById(R.id.circle_visitor_count);
			holder.countView = (TextView) view.findViewById(R.id.count);
			holder.arrowImageView = (ImageView) view
					.findViewById(R.id.arrow_image_view);
			holder.statusImageView = (ImageView) view
					.findViewById(R.id.circle_status_image_view);
			holder.moreCircleView = (View) view.findViewById(R.id.more_circle_view);
			// The holder is cached as the view's tag so bindView can reach the child views without
			// looking them up again.
			view.setTag(holder);
			return view;
		}

		@Override
		protected void bindView(View view, CircleInfo info, int position,
				ViewGroup parent) {
			ViewHolder holder = (ViewHolder) view.getTag();
			// The placeholder row with id -10001 only shows moreCircleView and opens the
			// more-circles screen; none of the circle fields are bound for it.
			if (info.getId() == SPECIAL_CIRCLE_ID) {
				holder.moreCircleView.setVisibility(View.VISIBLE);
				view.setOnClickListener(new MoreCircleClickListener(this));
			} else {
				holder.moreCircleView.setVisibility(View.GONE);
				String str = info.getName();
				holder.titleView.setText(str);
				// 头像
				ImageLoader.displayImage(info.getAvatarUrl(),
						holder.avatarView);
				// 人数
				holder.visitorCountView.setText(context
						.getString(R.string.member_tip)
						+ info.getMemberCount());
				int newTopicCount = getNewTopicCount(info);
				// Example: 7 shows "7", and 100 or more shows the over_ninety_nine string. Zero or
				// less hides the count and shows the arrow instead.
				if (newTopicCount > 0) {
					holder.countView
							.setText(newTopicCount >= MAX_DISPLAY_COUNT ? MyAllCirclesActivity.this.getString(R.string.over_ninety_nine)
									: String.valueOf(newTopicCount));
					holder.countView.setVisibility(View.VISIBLE);
					holder.arrowImageView.setVisibility(View.GONE);
				} else {
					holder.countView.setVisibility(View.GONE);
					holder.arrowImageView.setVisibility(View.VISIBLE);
				}
				// 点击事件
				view.setOnClickListener(new CircleClickListener(this, info));
				// The status icon is visible only when the current account owns or manages this
				// circle, as decided by isCircleMember.
				holder.statusImageView
						.setVisibility(isCircleMember(info, AccountManager
								.getInstance().getUserId()) ? View.VISIBLE
								: View.GONE);
			}
		}
		/**
		 * Holds the child views looked up once in createItemView and reused on every bind.
		 */
		class ViewHolder {
			TextView titleView;
			RoundedImageView avatarView;
			TextView countView;
			ImageView arrowImageView;
			TextView visitorCountView;
			ImageView statusImageView;
			View moreCircleView;
		}
	}
}
