/*
 * Shows a paged list of replies addressed to the signed-in user and opens the reply's topic detail
 * when a row is tapped. requestData fetches each page through SocialApi with the session token,
 * and on the initial load it also clears the circle message notice. A successful return from the
 * detail screen triggers a refresh. ReplyMeAdapter renders each row: the avatar, the name, the
 * time with the circle name, the reply text, and the replied-to title in colour followed by its
 * content.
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

import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.model.circle.CircleRelation;
import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.league.api.model.circle.MyCircleRelationResult;
import com.quavivik.league.app.topic.TopicDetailGradeCommentsActivity;
import com.quavivik.league.base.fragment.PageListFragment;

import java.util.List;

import app.core.BaseListAdapter;
import app.core.CirclePermissions;
import app.core.ImageLoader5;
import app.core.ImageOptions2;
import app.core.CircleMsgManager;

import app.core.SocialApi;
import app.core.StatusListCallback;
import app.core.TimeUtils;
import app.core.UserSession;

/**回复我的
 * */

public class ReplyMeFragment extends PageListFragment{

    /**
     * Marks the topic-detail launch so onActivityResult can tell its result apart from others
     * delivered to this fragment.
     */
    private static final int REQUEST_CODE_TOPIC_DETAIL = 100;

    /**
     * Loads one page of replies; type is kept in the callback so that it can tell an initial load
     * from a refresh or a next-page load.
     */
    @Override
    public void requestData(final SwipeRefreshPageListView.LoadDataType type , int page, int pageSize) {
        SocialApi.getRepliesToMe(UserSession.instance.getToken(),
                page,
                pageSize,
                new StatusListCallback<MyCircleRelationResult>(getActivity(), refreshListView, type, dataRequestView) {
                    @Override
                    public void handleSuccess(BaseRequestListData result, int statusCode, boolean isCache) {
                        // The superclass handles the result itself; this override only adds the
                        // notice clearing below, so refreshes and later pages leave the notice
                        // alone.
                        super.handleSuccess(result, statusCode, isCache);
                        //进入回复我的页面之后第一次刷新的时候清除消息提醒
                        if (type == SwipeRefreshPageListView.LoadDataType.INIT) {
                            CircleMsgManager.getInstance().clear();
                        }

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView =  super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the superclass has built the view, and replaces the empty-state text with the
        // reply-specific message.
        dataRequestView.setNoDataTipsText(getString(R.string.reply_me_null));
        return rootView;
    }

    @Override
    public void bindListView() {
        super.bindListView();
        // Zero height plus a transparent drawable hide the row separators, and the gray background
        // shows behind the list instead.
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(R.drawable.transparent));
        refreshListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    public BaseListAdapter createAdapter(Context ctx, List list) {
        return new ReplyMeAdapter(ctx, list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading the item through the parent's adapter keeps the position matched to the data
        // even when the list wraps its adapter to add header or footer rows.
        CircleRelation reply = (CircleRelation)parent.getAdapter().getItem(position);
        // Passes both the comment id and the topic id, and waits for a result under
        // REQUEST_CODE_TOPIC_DETAIL.
        TopicDetailGradeCommentsActivity.startForResult(REQUEST_CODE_TOPIC_DETAIL, getActivity(), reply.getCommentId(), reply.getTopicId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail request reloads the list; a cancelled or unrelated
        // result leaves the current rows as they are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_TOPIC_DETAIL) {
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
            }
        }
    }

    /**
     * inflateView builds a row once and caches its child views in a ViewHolder tag, and bindView
     * reuses that holder for each CircleRelation it shows.
     */
    class ReplyMeAdapter extends BaseListAdapter{

        public ReplyMeAdapter(Context ctx, List<CircleRelation> data) {
            super(ctx, data);
        }

        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.reply_me_list_item, null);
            ViewHolder vh = new ViewHolder();
            vh.avatarImage = (ImageView)view.findViewById(R.id.reply_me_list_item_avatar);
            vh.username = (TextView)view.findViewById(R.id.reply_me_list_item_username);
            vh.createTime = (TextView)view.findViewById(R.id.reply_me_list_item_create);
            vh.content = (TextView)view.findViewById(R.id.reply_me_list_item_content);
            vh.postTitle = (TextView)view.findViewById(R.id.reply_me_list_item_post);
            // The holder is stored as the tag so fillItemView can reach the child views without
            // searching the row again.
            view.setTag(vh);
            return view;
        }

        @Override
        protected void bindView(View view, Object data, int position, ViewGroup parent) {
            fillItemView(view, (CircleRelation)data, position, parent);
        }

        protected void fillItemView(View view, CircleRelation reply, int position, ViewGroup parent) {
            ViewHolder vh = (ViewHolder)view.getTag();

            String url;
            // Replies by the current user take their avatar from the session user, and all others
            // take the relation's own avatar URL.
            if (CirclePermissions.isCurrentUser(reply.getUser())) {
                url = UserSession.instance.getCurrentUser().getAvatar();
            } else {
                url = reply.getUser().getAvatarUrl();
            }
            ImageLoader5.INSTANCE.displayImage(url,
                    vh.avatarImage, ImageOptions2.getDefault(), null);
            vh.username.setText(reply.getUser().getName());
            // The time and the circle name share one line, separated by two spaces.
            vh.createTime.setText(TimeUtils.format(reply.getTime(), false) + "  " + reply.getCircleName());
            vh.content.setText(reply.getContent());
            // For a title "Cup final" the coloured span covers "Cup final: ";
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended after it, the target content, in the
            // default colour.
            Spannable sp = new SpannableString(reply.getTargetTitle() + ": ");
            sp.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.circle_user_name_color)),
                    0,
                    sp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.postTitle.setText(sp);
            vh.postTitle.append(reply.getTargetContent());
        }

        class ViewHolder {
            private ImageView avatarImage;
            private TextView username;
            private TextView createTime;
            private TextView content;
            private TextView postTitle;
        }
    }
}
