/*
 * Shows a paged list of replies addressed to the signed-in user, and a tap on a row opens that
 * reply's comment thread. fetchPage asks CircleMemberApi for one page and hands the result to
 * ReplyMeLoadCallback along with this fragment, the list, the loading view and the requested
 * state. ReplyMeAdapter turns each CircleRelation into a row that uses the same layout and binding
 * rules as the user's own replies. When the comment thread returns RESULT_OK with this fragment's
 * request code, the list reloads.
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
import com.quavivik.normandy.app.circle.TopicDetailGradeCommentsActivity;
import com.quavivik.normandy.fragment.PageListFragment;
import com.quavivik.normandy.view.SwipeRefreshPageListView;

import java.util.List;

import common.AccountManager;
import common.BaseListAdapter;
import common.CircleMemberApi;
import common.ImageLoader;
import common.ItemAdapter;
import common.ObjectUtils;
import common.ReplyMeLoadCallback;
import common.TimeFormatter;

public class ReplyMeFragment extends PageListFragment {

    /**
     * The only request code this fragment issues; onActivityResult compares results against it.
     */
    private static final int REQUEST_CODE_COMMENTS = 100;

    @Override
    protected void fetchPage(final SwipeRefreshPageListView.LoadState preferredState, int pageCount, int pageIndex) {
        // pageCount and pageIndex pass through unchanged, together with the account's access
        // token.
        CircleMemberApi.getRepliesToMe(AccountManager.getInstance().getAccessToken(), pageCount, pageIndex,
                new ReplyMeLoadCallback(this, this.getActivity(), mListView, preferredState, mLoadingView, preferredState));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Replaces the base empty-list text with the no-replies-to-me message once the base view
        // exists.
        mLoadingView.setNoDataTipsText(getString(R.string.reply_me_null));
        return root;
    }

    @Override
    protected void initListView() {
        super.initListView();
        // Dividers have zero height and are transparent, and the background is gray, the same as
        // in the user's own reply list.
        mContentListView.setDividerHeight(0);
        mContentListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        mListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    protected BaseListAdapter createAdapter(Context context, List dataBase) {
        // Called by the base class with its backing list; rows are typed as CircleRelation by the
        // adapter.
        return new ReplyMeAdapter(context, dataBase);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CircleRelation data = (CircleRelation) parent.getAdapter().getItem(position);
        // Every row opens the comment thread by comment id and topic id; unlike the user's own
        // replies there is no target-type branch.
        TopicDetailGradeCommentsActivity
                .startForResult(REQUEST_CODE_COMMENTS, getActivity(), data.getCommentId(), data.getTopicId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other codes or a cancelled result leave the list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_COMMENTS) {
            loadData(SwipeRefreshPageListView.LoadState.REFRESH);
        }
    }

    /**
     * Rows are inflated from reply_me_list_item, with child views cached in a holder tag that
     * bindView reads back.
     */
    class ReplyMeAdapter extends ItemAdapter<CircleRelation> {

        public ReplyMeAdapter(Context context, List<CircleRelation> dataBase) {
            super(context, dataBase);
        }

        @Override
        protected View newView(LayoutInflater inflater, ViewGroup parent, int type) {
            View view = inflater.inflate(R.layout.reply_me_list_item, null);

            ReplyMeViewHolder holder = new ReplyMeViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.reply_me_list_item_avatar);
            holder.username = (TextView) view.findViewById(R.id.reply_me_list_item_username);
            holder.createTime = (TextView) view.findViewById(R.id.reply_me_list_item_create);
            holder.content = (TextView) view.findViewById(R.id.reply_me_list_item_content);
            holder.postText = (TextView) view.findViewById(R.id.reply_me_list_item_post);

            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, CircleRelation item, int position, ViewGroup parent) {
            ReplyMeViewHolder holder = (ReplyMeViewHolder) view.getTag();
            // With no user on the relation, the signed-in account's avatar is shown and the name
            // stays empty.
            String avatar = ObjectUtils.isNull(item.getUser()) ? AccountManager.getInstance().getUserInfo().getAvatar()
                    : item.getUser().getAvatarUrl();
            ImageLoader.display(avatar, holder.avatar, ImageLoader.ImageType.AVATAR);
            holder.username.setText(ObjectUtils.isNull(item.getUser()) ? "" : item.getUser().getName());
            // Time and circle name are joined by two spaces on one line.
            holder.createTime.setText(TimeFormatter.format(item.getTime(), false) + "  "
                    + item.getCircleName());
            holder.content.setText(item.getContent());

            // The "Title: " prefix is colored over its full length, for example "News: " from 0 to
            // 6; the exclusive flags keep the appended target content in the default color.
            Spannable span = new SpannableString(item.getTargetTitle() + ": ");
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_user_name_color)),
                    0, span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.postText.setText(span);
            holder.postText.append(item.getTargetContent());
        }

        /**
         * Holds the five child views of one row, filled once in newView and reused on each bind.
         */
        class ReplyMeViewHolder {

            private ImageView avatar;

            private TextView username;

            private TextView createTime;

            private TextView content;

            private TextView postText;
        }

    }
}
