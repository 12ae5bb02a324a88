/*
 * Shows a paged list of mentions of the current user, each a CircleRelation loaded through
 * SocialApi.getAtTopics with the session token and the list view's page size. A StatusListCallback
 * feeds results into the inherited refresh list and data view. After an error on the initial load,
 * it also asks CircleMsgManager to reload unread counts. Tapping a row opens either the topic or
 * the comment detail screen for a result, and an OK result triggers a refresh. Rows are built by
 * an inner adapter that caches their views in a holder stored in each row's tag.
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
import com.quavivik.league.api.model.circle.MyCircleRelationResult;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.league.app.topic.TopicDetailGradeCommentsActivity;
import com.quavivik.league.base.fragment.PageListFragment;

import java.util.List;

import app.core.BaseListAdapter;
import app.core.CircleMsgManager;
import app.core.CirclePermissions;
import app.core.ImageLoader5;
import app.core.ImageOptions2;

import app.core.SocialApi;
import app.core.StatusListCallback;
import app.core.TimeFormatter;
import app.core.UserSession;

/**
 * At Me Fragment
 */
public class AtMeFragment extends PageListFragment<CircleRelation> {

    /**
     * One request code serves both detail screens, so onActivityResult refreshes after whichever
     * one returned OK.
     */
    private static final int REQUEST_CODE = 100;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        dataRequestView.setNoDataTipsText(getString(R.string.at_me_null));
        return v;
    }

    @Override
    public void requestData(SwipeRefreshPageListView.LoadDataType loadType, int flag, int pageSize) {
        // Only the error path is overridden: the base error handling runs first, then on an INIT
        // load the unread counts are reloaded, even when the first page fails.
        StatusListCallback statusListCallback = new StatusListCallback(getActivity(), refreshListView, loadType, dataRequestView) {
            @Override
            public boolean onError(AbsRequestData result, int code) {
                // Casts without checking, so the callback relies on every error result being a
                // MyCircleRelationResult; any other type throws ClassCastException.
                handleResult((MyCircleRelationResult) result, code);
                return true;
            }

            public void handleResult(MyCircleRelationResult result, int code) {
                super.onError(result, code);
                if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
                    CircleMsgManager.getInstance().reloadUnread();
                }
            }
        };

        SocialApi.getAtTopics(UserSession.INSTANCE.getToken(), flag, refreshListView.getPageSize(), statusListCallback);
    }


    @Override
    public BaseListAdapter<CircleRelation> createAdapter(Context context, List<CircleRelation> data) {
        return new CircleRelationAdapter(context, data);
    }

    @Override
    public void bindListView() {
        super.bindListView();
        // Zero height plus a transparent drawable removes visible separators between rows over the
        // gray background.
        listView.setDividerHeight(0);
        listView.setDivider(getResources().getDrawable(R.drawable.transparent));
        refreshListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CircleRelation circleRelation = (CircleRelation) parent.getAdapter().getItem(position);
        // Null items and target types other than 1 or 2 fall through without opening any screen.
        if (circleRelation == null) {
            return;
        }

        // target type 1 is a topic, 2 is a comment
        if (circleRelation.getTargetType() == 1) {
            TopicDetailActivity.startForResult(this, circleRelation.getTopicId(), REQUEST_CODE, false, "society_my_at");
        } else if (circleRelation.getTargetType() == 2) {
            TopicDetailGradeCommentsActivity.startForResultFragment(REQUEST_CODE, this, circleRelation.getCommentId(), circleRelation.getTopicId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold; a cancelled detail screen leaves the list as it is, while an
        // OK result reloads it so changes made there show up.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
        }
    }

    /**
     * Extends the raw BaseListAdapter, so items arrive as Object and bindView casts each one to
     * CircleRelation.
     */
    class CircleRelationAdapter extends BaseListAdapter {

        public CircleRelationAdapter(Context context, List<CircleRelation> data) {
            super(context, data);
        }

        @Override
        protected void bindView(View view, Object item, int position, ViewGroup parent) {

            bindRelation(view, (CircleRelation) item, position, parent);
        }

        @Override
        protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.reply_me_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.avatarView = (ImageView) view.findViewById(R.id.reply_me_list_item_avatar);
            holder.nameText = (TextView) view.findViewById(R.id.reply_me_list_item_username);
            holder.timeText = (TextView) view.findViewById(R.id.reply_me_list_item_create);
            holder.contentText = (TextView) view.findViewById(R.id.reply_me_list_item_content);
            holder.postText = (TextView) view.findViewById(R.id.reply_me_list_item_post);
            // bindRelation reads this tag back, so every row view must come from inflateView.
            view.setTag(holder);
            return view;
        }

        protected void bindRelation(View view, CircleRelation circleRelation, int pos, ViewGroup parent) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // For the signed-in user the avatar comes from the session user, otherwise from the
            // relation's user; the ternary picks the URL before loading.
            ImageLoader5.INSTANCE.displayImage(CirclePermissions.isCurrentUser(circleRelation.getUser()) ? UserSession
                    .INSTANCE.getUser().getAvatar()
                    : circleRelation.getUser().getAvatarUrl(), holder.avatarView,
                    ImageOptions2.getAvatarOptions(), null);
            holder.nameText.setText(circleRelation.getUser().getName());
            // Time and circle name share one text view, joined by two spaces.
            holder.timeText.setText(TimeFormatter.formatTime(circleRelation.getTime(), false)+"  "+circleRelation.getCircleName());
            holder.contentText.setText(circleRelation.getContent());

            // Colors only the prefix: for a title "Hi" the string is "Hi: ", four characters,
            // spanned 0 to 4; SPAN_EXCLUSIVE_EXCLUSIVE keeps the text appended after it uncolored.
            Spannable builder = new SpannableString(circleRelation.getTargetTitle() + ": ");
            builder.setSpan(new ForegroundColorSpan(AtMeFragment.this.getResources().getColor(R.color.circle_user_name_color)), 0,
                    builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.postText.setText(builder);
            holder.postText.append(circleRelation.getTargetContent());
        }

        class ViewHolder {
            private ImageView avatarView;
            private TextView nameText;
            private TextView timeText;
            private TextView contentText;
            private TextView postText;
        }
    }
}
