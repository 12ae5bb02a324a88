/*
 * Lists the signed-in user's replies page by page, with each row showing the reply and a colored
 * prefix naming what it replied to. Tapping a row opens either the topic or the comment thread,
 * depending on the target type. Both screens are opened for a result. An OK result with either
 * request code reloads the list with the REFRESH type.
 */
package com.quavivik.league.app.me;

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

import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.CircleRelation;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.league.app.topic.TopicDetailGradeCommentsActivity;
import com.quavivik.league.base.fragment.PageListFragment;

import java.util.List;

import app.core.BaseListAdapter;
import app.core.CirclePermissions;
import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.Logger5;
import app.core.SocialApi;
import app.core.StatusListCallback;
import app.core.TimeUtils;
import app.core.UserSession;

public class MyReplyFragment extends PageListFragment<CircleRelation> {
    private static final String TAG = "MyReplyFragment";

    private static final int REQUEST_CODE = 100;
    /**
     * A separate code for the comment-thread screen; onActivityResult accepts it alongside
     * REQUEST_CODE.
     */
    private static final int REQUEST_CODE_GRADE_COMMENTS = 101;


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CircleRelation relation = (CircleRelation) (parent.getAdapter()).getItem(position);
        // A null item is ignored. So is any target type other than 1 or 2, since neither branch
        // below matches it.
        if (relation == null) return;
        // target type 1 is a topic, 2 is a comment
        if (relation.getTargetType() == 1) {
            TopicDetailActivity.startForResult(getActivity(), relation.getTopicId(), REQUEST_CODE, false, "reply_my");
        } else if (relation.getTargetType() == 2) {
            TopicDetailGradeCommentsActivity.startForResult(REQUEST_CODE_GRADE_COMMENTS, getActivity(), relation.getCommentId(), relation.getTopicId());
        }


    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        dataRequestView.setNoDataTipsText(getString(R.string.my_replies_null));
        Logger5.debug(TAG, "onCreateView + " + this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void bindListView() {
        super.bindListView();
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(R.drawable.transparent));
        refreshListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        Logger5.debug(TAG, "onLoadData");
    }

    @Override
    public void requestData(SwipeRefreshPageListView.LoadDataType type, int page, int pageSize) {
        // Unlike the other list fragments here, the pageSize argument is passed straight through.
        SocialApi.getReplies(UserSession.instance.getToken(),
                page, pageSize, new StatusListCallback(getActivity(), refreshListView, type, dataRequestView));
    }

    @Override
    public BaseListAdapter<CircleRelation> createAdapter(Context context, List<CircleRelation> items) {
        return new ReplyAdapter(context, items);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger5.debug(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode+" this = "+this);

        if (resultCode == Activity.RESULT_OK) {
            // Both the topic screen and the comment-thread screen can cause a reload.
            if (requestCode == REQUEST_CODE || requestCode == REQUEST_CODE_GRADE_COMMENTS) {
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
            }
        }
    }

    class ReplyAdapter extends BaseListAdapter<CircleRelation> {
        public ReplyAdapter(Context context, List<CircleRelation> items) {
            super(context, items);
        }

        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.reply_me_list_item, null);
            ReplyViewHolder holder = new ReplyViewHolder();
            holder.avatarView = (ImageView) view.findViewById(R.id.reply_me_list_item_avatar);
            holder.usernameView = (TextView) view.findViewById(R.id.reply_me_list_item_username);
            holder.createTimeView = (TextView) view.findViewById(R.id.reply_me_list_item_create);
            holder.contentView = (TextView) view.findViewById(R.id.reply_me_list_item_content);
            holder.postView = (TextView) view.findViewById(R.id.reply_me_list_item_post);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View convertView, CircleRelation data, int position, ViewGroup parent) {
            ReplyViewHolder holder = (ReplyViewHolder) convertView.getTag();

            // For the signed-in user's own replies, the avatar comes from the session's user info,
            // so it follows the current profile. Other users' avatars come from the relation's
            // user.
            ImageLoader5.INSTANCE.displayImage(
                    CirclePermissions.isCurrentUser(data.getUser()) ?
                            UserSession.instance.getUserInfo().getAvatar() :
                            data.getUser().getAvatarUrl(),
                    holder.avatarView, ImageOptions2.getDefault(), null);
            holder.usernameView.setText(data.getUser().getName());
            // Two spaces separate the formatted time from the circle name.
            holder.createTimeView.setText(TimeUtils.formatTime(data.getTime(), false) + "  " + data.getCircleName());
            holder.contentView.setText(data.getContent());

            // The color span covers the whole title plus ": ", for example "Hi" becomes "Hi: "
            // with the span over characters 0 to 4.
            SpannableString spannableString = new SpannableString(data.getTargetTitle() + ": ");
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_user_name_color)),
                    0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.postView.setText(spannableString);
            // Because the span is EXCLUSIVE_EXCLUSIVE, text appended after its end does not take
            // the color. Only the title prefix is colored, and the target content stays plain.
            holder.postView.append(data.getTargetContent());
        }

        class ReplyViewHolder {
            private ImageView avatarView;
            private TextView usernameView;
            private TextView createTimeView;
            private TextView contentView;
            private TextView postView;
        }
    }
}
