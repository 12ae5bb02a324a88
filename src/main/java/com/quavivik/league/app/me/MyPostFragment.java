/*
 * Lists the signed-in user's own topics page by page and draws each one as a trimmed
 * CircleCardView. Pages come from SocialApi.getTopics through StatusListCallback. Tapping a topic
 * opens its detail screen for a result. An OK result with this fragment's request code then
 * reloads the list.
 */
package com.quavivik.league.app.me;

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

import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.league.base.fragment.PageListFragment;
import com.quavivik.league.view.CircleCardView;

import java.util.List;

import app.core.BaseListAdapter;
import app.core.DisplayUtils;
import app.core.SocialApi;
import app.core.StatusListCallback;
import app.core.TimeUtils;
import app.core.UserSession;

public class MyPostFragment extends PageListFragment<TopicInfo> {
    private static final String TAG = "MyPostFragment";
    /**
     * Passed to startForResult and matched again in onActivityResult. The hosting activity
     * forwards results only to the current page, so MyReplyFragment can use the same value.
     */
    private static final int REQUEST_CODE = 100;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TopicInfo topicInfo = (TopicInfo) parent.getAdapter().getItem(position);
        // The result goes to the hosting activity, which passes it through MyTopicsFragment to
        // whichever page is showing.
        TopicDetailActivity.startForResult(getActivity(), topicInfo.getId(), REQUEST_CODE, false, "post_my");
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        dataRequestView.setNoDataTipsText(getString(R.string.my_posts_null));
        return view;
    }

    @Override
    public void bindListView() {
        super.bindListView();
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(R.drawable.transparent));
        refreshListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    public void requestData(SwipeRefreshPageListView.LoadDataType type, int page, int pageSize) {
        // The page size comes from refreshListView, not from the pageSize argument.
        SocialApi.getTopics(UserSession.instance.getToken(), page,
                refreshListView.getPageSize(),
                new StatusListCallback(getActivity(), refreshListView, type, dataRequestView));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // A successful return from the detail screen reloads the list with the REFRESH
                // type, so edits made there show up.
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
            }
        }
    }

    @Override
    public BaseListAdapter<TopicInfo> createAdapter(Context context, List<TopicInfo> items) {
        return new PostTopicAdapter(context, items);
    }

    /**
     * Raw BaseListAdapter, so the base calls the Object overload of bindView, which casts and
     * forwards.
     */
    class PostTopicAdapter extends BaseListAdapter {

        public PostTopicAdapter(Context context, List<TopicInfo> items) {
            super(context, items);
        }

        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.my_post_list_item, null);
            PostTopicViewHolder holder = new PostTopicViewHolder();
            holder.cardView = (CircleCardView) view.findViewById(R.id.my_post_card_view);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View convertView, Object data, int position, ViewGroup parent) {
            // The cast throws ClassCastException if the list holds anything other than TopicInfo.
            bindView(convertView, (TopicInfo) data, position, parent);
        }

        protected void bindView(View convertView, TopicInfo data, int position, ViewGroup parent) {
            PostTopicViewHolder holder = (PostTopicViewHolder) convertView.getTag();

            holder.cardView.setTitle(data.getTitle());
            // Every bind explicitly sets visibility and text for these parts, so a recycled card
            // never keeps state from another topic.
            holder.cardView.getAudioPanel().setVisibility(View.GONE);
            // Post content is limited to two lines, with an ellipsis at the end when it is cut.
            holder.cardView.getContentView().setMaxLines(2);
            holder.cardView.getContentView().setEllipsize(TextUtils.TruncateAt.END);
            holder.cardView.setContent(data.getContent());
            holder.cardView.setPictures(data.getThumbImages(), data.getImages());
            // The source line is the last reply time followed by one space and the circle name,
            // for example a formatted time, then " ", then the circle's name.
            holder.cardView.getFromView().setText(TimeUtils.formatTime(data.getLastReplyTime(), true) + " " + data.getCircleInfo().getName());
            holder.cardView.getCommentCountView().setText(String.valueOf(data.getReplyCount()));
            holder.cardView.setFavCountText(String.valueOf(data.getLikeCount()));
            // The comment group, dump view, avatar, nickname and time view are all hidden. This
            // card shows only title, content, pictures, source line and counts.
            holder.cardView.getCommentGroupView().setVisibility(View.GONE);
            holder.cardView.getDumpView().setVisibility(View.GONE);
            holder.cardView.getAvatarView().setVisibility(View.GONE);
            holder.cardView.getNicknameView().setVisibility(View.GONE);
            holder.cardView.getTimeView().setVisibility(View.GONE);
            View titleView = holder.cardView.getTitleView();
            // Only the top padding is changed, to 12dp converted to pixels for this screen's
            // density. Left, right and bottom keep the values from the layout.
            holder.cardView.getTitleView().setPadding(titleView.getPaddingLeft(), DisplayUtils.dpToPx(getActivity(), 12.0F), titleView.getPaddingRight(), titleView.getPaddingBottom());
        }

        class PostTopicViewHolder {
            private CircleCardView cardView;
        }
    }
}
