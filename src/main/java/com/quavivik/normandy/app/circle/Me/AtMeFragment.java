/*
 * Shows a paged list of posts and comments in which the current user was mentioned, and opens the
 * matching detail screen when a row is tapped. PageListFragment drives loading through fetchPage,
 * which sends the page request with an AtMeListCallback, and builds rows through createAdapter.
 * When a detail screen opened from here returns RESULT_OK with REQUEST_CODE_TOPIC, the list
 * reloads from the start. AtMeAdapter builds rows from CircleRelation items, storing a view holder
 * in each row's tag so bindView can reuse the looked-up views.
 */
package com.quavivik.normandy.app.circle.Me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.android.sdk.model.circle.CircleRelation;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.circle.TopicDetailActivity;
import com.quavivik.normandy.app.circle.TopicDetailGradeCommentsActivity;
import com.quavivik.normandy.fragment.PageListFragment;
import com.quavivik.normandy.view.SwipeRefreshPageListView;

import java.util.List;

import o.AccountManager;
import o.AtMeListCallback;
import o.BaseListAdapter;
import o.CircleMemberApi;
import o.EmptyUtils;
import o.ImageLoader;
import o.ItemAdapter;
import o.TimeFormatter;

/**
 * At列表
 *
 */
public class AtMeFragment extends PageListFragment<CircleRelation>
{
    /**
     * Used for both topic and comment detail screens, so a successful return from either triggers
     * the same refresh.
     */
    private static final int REQUEST_CODE_TOPIC = 100;
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView because loadingView is only usable once the base class has
        // built the view.
        loadingView.setNoDataTipsText(getString(R.string.at_me_null));
        return view;
    }
    
    @Override
    protected void fetchPage(SwipeRefreshPageListView.LoadType action, int pageIndex, int pageSize)
    {
        // Pages are requested for the logged-in user's id, and the callback gets the list and
        // loading views so it can fill or mark the result for the given load type.
        CircleMemberApi.getAtMeList(AccountManager.getInstance().getUserId(), pageIndex, pageSize, new AtMeListCallback(this, getActivity(), listView, action, loadingView, action));
    }
    
    @Override
    protected BaseListAdapter<CircleRelation> createAdapter(Context context, List<CircleRelation> data)
    {
        return new AtMeAdapter(context, data);
    }
    
    @Override
    protected void initListView()
    {
        super.initListView();
        // Zero divider height plus a transparent divider lets the gray list background show
        // between rows instead of a drawn line.
        contentListView.setDividerHeight(0);
        contentListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        listView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The item is read through the parent's adapter rather than this fragment's data, so the
        // position maps correctly even if the list adapter is wrapped; a null item is ignored.
        CircleRelation relation = (CircleRelation)parent.getAdapter().getItem(position);
        if (relation == null)
        {
            return;
        }
        // 1: topic, 2: comment
        if (relation.getTargetType() == 1)
        {
            // Target type 1 opens the topic itself; type 2 opens the comment page with both
            // comment and topic ids, and any other type does nothing.
            TopicDetailActivity.startForResult(this, relation.getTopicId(), REQUEST_CODE_TOPIC, false, "society_my_at");
        }
        else if (relation.getTargetType() == 2)
        {
            TopicDetailGradeCommentsActivity.startForResultFragment(REQUEST_CODE_TOPIC, this, relation.getCommentId(), relation.getTopicId());
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a matching request code and RESULT_OK are required, so backing out of a detail
        // screen without a result keeps the current list.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_TOPIC)
        {
            loadData(SwipeRefreshPageListView.LoadType.REFRESH);
        }
    }
    
    class AtMeAdapter extends ItemAdapter<CircleRelation>
    {
        
        public AtMeAdapter(Context c, List<CircleRelation> data)
        {
            super(c, data);
        }

        @Override
        protected View createItemView(LayoutInflater inflater, ViewGroup parent, int viewType)
        {
            // Inflated without a parent; the row reuses the reply list item layout and its view
            // ids.
            View view = inflater.inflate(R.layout.reply_me_list_item, null);
            AtMeViewHolder holder = new AtMeViewHolder();
            holder.avatarView = (ImageView)view.findViewById(R.id.reply_me_list_item_avatar);
            holder.usernameText = (TextView)view.findViewById(R.id.reply_me_list_item_username);
            holder.timeText = (TextView)view.findViewById(R.id.reply_me_list_item_create);
            holder.contentText = (TextView)view.findViewById(R.id.reply_me_list_item_content);
            holder.postText = (TextView)view.findViewById(R.id.reply_me_list_item_post);
            // bindView depends on this tag holding an AtMeViewHolder.
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, CircleRelation item, int position, ViewGroup parent)
        {
            AtMeViewHolder holder = (AtMeViewHolder)view.getTag();
            // When the relation has no user, the current account's avatar is shown instead, while
            // the name below is left empty.
            String url = EmptyUtils.isEmpty(item.getUser()) ? AccountManager.getInstance().getUserInfo().getAvatar() : item.getUser().getAvatarUrl();
            ImageLoader.displayImage(url,
                holder.avatarView, ImageLoader.ImageType.AVATAR);
            holder.usernameText.setText(EmptyUtils.isEmpty(item.getUser()) ? "" : item.getUser().getName());
            // Example: a formatted time "5 min ago" and circle "Books" give "5 min ago  Books",
            // with two spaces between them.
            holder.timeText.setText(TimeFormatter.format(item.getTime(), false) + "  " + item.getCircleName());
            holder.contentText.setText(item.getContent());
            // Example: target title "Trip" becomes "Trip: ", colored over its 6 characters, and
            // the target content is appended after it in the default color.
            Spannable postTitle = new SpannableString(item.getTargetTitle() + ": ");
            ForegroundColorSpan titleColor = new ForegroundColorSpan(AtMeFragment.this.getResources().getColor(R.color.circle_user_name_color));
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading onto the target content
            // appended at the span's end.
            postTitle.setSpan(titleColor, 0, postTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.postText.setText(postTitle);
            holder.postText.append(item.getTargetContent());
        }
        
        class AtMeViewHolder
        {
            private ImageView avatarView;
            private TextView usernameText;
            private TextView timeText;
            private TextView contentText;
            private TextView postText;
        }
        
    }
    
}
