/*
 * Shows the current user's own topics as a paged card list and opens the topic detail screen when
 * a card is tapped. Pages are requested in fetchPage with a TopicPageCallback, and rows are built
 * by PostAdapter on a shared CircleCardView. A RESULT_OK for REQUEST_CODE_POST reaches
 * onActivityResult and reloads the list from the start.
 */
package com.quavivik.normandy.app.circle.Me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavivik.android.sdk.model.circle.TopicInfo;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.circle.TopicDetailActivity;
import com.quavivik.normandy.fragment.PageListFragment;
import com.quavivik.normandy.view.CircleCardView;
import com.quavivik.normandy.view.SwipeRefreshPageListView;

import java.util.List;

import o.AccountManager;
import o.BaseListAdapter;
import o.CircleMemberApi;
import o.DensityUtils;
import o.ItemAdapter;
import o.TimeFormatter;
import o.TopicPageCallback;

/**
 * 我的发帖列表
 *
 */
public class MyPostFragment extends PageListFragment<TopicInfo>
{
	private static final String TAG = "MyPostFragment";
	/**
	 * A RESULT_OK with this code triggers a full refresh in onActivityResult.
	 */
	private static final int REQUEST_CODE_POST = 100;  
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Read through the parent's adapter so the position matches the list's own adapter; a null
		// item is ignored.
		TopicInfo topic = (TopicInfo)parent.getAdapter().getItem(position);
		if (topic == null)
		{
			return;
		}
		TopicDetailActivity.startForResult(getActivity(), topic.getId(), REQUEST_CODE_POST, false, "post_my");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		loadingView.setNoDataTipsText(getString(R.string.my_posts_null));
		return view;
	}

	@Override
	protected void initListView()
	{
		super.initListView();
		contentListView.setDividerHeight(0);
		contentListView.setDivider(getResources().getDrawable(R.drawable.transparent));
		listView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
	}

	@Override
	protected void fetchPage(SwipeRefreshPageListView.LoadType action, int pageIndex, int pageSize)
	{
        // Requests the logged-in user's topics for the given page index and size.
        CircleMemberApi.getMyTopics(AccountManager.getInstance().getUserId(), pageIndex, pageSize, new TopicPageCallback(getActivity(), listView, action, loadingView));
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_POST)
		{
			loadData(SwipeRefreshPageListView.LoadType.REFRESH);
		}
	}
	
	@Override
	protected BaseListAdapter<TopicInfo> createAdapter(Context context, List<TopicInfo> data)
	{
		return new PostAdapter(context, data);
	}
	
	class PostAdapter extends ItemAdapter<TopicInfo>
	{
		public PostAdapter(Context c, List<TopicInfo> data)
		{
			super(c, data);
		}

		@Override
		protected View createItemView(LayoutInflater inflater, ViewGroup parent, int viewType)
		{
			// Each row holds a single CircleCardView, so the holder keeps only that view.
			View view = inflater.inflate(R.layout.my_post_list_item, null);
			PostViewHolder holder = new PostViewHolder();
			holder.cardView = (CircleCardView)view.findViewById(R.id.my_post_card_view);
			view.setTag(holder);
			return view;
		}

		@Override
		protected void bindView(View view, TopicInfo item, int position, ViewGroup parent)
		{
			PostViewHolder holder = (PostViewHolder)view.getTag();
			holder.cardView.setTitle(item.getTitle());
			// The card is reused from other lists, so parts that don't apply to the user's own
			// posts are hidden on every bind: audio, latest comments, dump view, avatar, nickname
			// and time.
			holder.cardView.getAudioPanel().setVisibility(View.GONE);
			// Caps the content at two lines and ends it with an ellipsis.
			holder.cardView.getContentView().setMaxLines(2);
			holder.cardView.getContentView().setEllipsize(TextUtils.TruncateAt.END);
			holder.cardView.setContent((CharSequence)item.getContent());
			holder.cardView.setPictures(item.getThumbImages(), item.getImages());
			// Shows the last reply time followed by the circle name; item.getCircleInfo() is
			// dereferenced without a null check.
			holder.cardView.getFromView().setText(TimeFormatter.format(item.getLastReplyTime(), true) + " " + item.getCircleInfo().getName());
			holder.cardView.getCommentCountView().setText(String.valueOf(item.getReplyCount()));
			holder.cardView.setFavCountText(String.valueOf(item.getLikeCount()));
			holder.cardView.getLatestCommentGroup().setVisibility(View.GONE);
			holder.cardView.getDumpView().setVisibility(View.GONE);
			holder.cardView.getAvatarView().setVisibility(View.GONE);
			holder.cardView.getNicknameView().setVisibility(View.GONE);
			holder.cardView.getTimeView().setVisibility(View.GONE);
			
			View titleView = holder.cardView.getTitleView();
			// Sets only the title's top padding, to 12dp converted by DensityUtils.dip2px, and
			// keeps the other three sides as they were.
			holder.cardView.getTitleView().setPadding(titleView.getPaddingLeft(), DensityUtils.dip2px(MyPostFragment.this.getActivity(), 12.0F), titleView.getPaddingRight(), titleView.getPaddingBottom());
		}
		
		class PostViewHolder
		{
			private CircleCardView cardView;
		}

	}

}
