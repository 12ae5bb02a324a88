/*
 * Shows the signed-in user's own replies as a paged list, and a tap on a row opens either the
 * replied-to topic or its comment thread. The paging base class calls fetchPage, which asks
 * CircleMemberApi for one page of replies using the account's access token. The result goes to a
 * PageLoadCallback that is bound to the list and the loading view. createAdapter supplies
 * MyReplyAdapter, which draws each CircleRelation as a row. Detail screens are opened with this
 * class's request codes, and a RESULT_OK that comes back with either code reloads the list so
 * changes made there appear.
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

import common.AccountManager;
import common.BaseListAdapter;
import common.CircleMemberApi;
import common.ImageLoader;
import common.ItemAdapter;
import app.core.Logger;
import common.ObjectUtils;
import common.PageLoadCallback;
import common.TimeFormatter;

public class MyReplyFragment extends PageListFragment {
    private static final String TAG = "MyReplyFragment";

    /**
     * These codes mark which detail screen was opened, so onActivityResult refreshes only for
     * screens this fragment started.
     */
    private static final int REQUEST_CODE_TOPIC = 100;
    private static final int REQUEST_CODE_COMMENTS = 101;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CircleRelation data = (CircleRelation) parent.getAdapter().getItem(position);
        // The item is read from the adapter at the tapped position; a null item has nothing to
        // open, so the tap is ignored.
        if (data == null) {
            return;
        }
        // target type 1 opens the topic, 2 opens the comment thread
        if (data.getTargetType() == 1) {
            // A target type other than 1 or 2 matches neither branch, so the tap does nothing; the
            // "reply_my" label is the same string MyTopicsActivity sends when the replies tab is
            // selected.
            TopicDetailActivity.startForResult(getActivity(), data.getTopicId(), REQUEST_CODE_TOPIC, false,
                    "reply_my");
        } else if (data.getTargetType() == 2) {
            TopicDetailGradeCommentsActivity
                    .startForResult(REQUEST_CODE_COMMENTS, getActivity(), data.getCommentId(), data.getTopicId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base class has built the view, then replaces the empty-list text with the
        // no-replies message.
        mLoadingView.setNoDataTipsText(getString(R.string.my_replies_null));
        Logger.debug(TAG, "onCreateView + " + this);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initListView() {
        super.initListView();
        // Dividers have zero height and are transparent, and the list gets a gray background, so
        // rows sit directly on that color.
        mContentListView.setDividerHeight(0);
        mContentListView.setDivider(getResources().getDrawable(R.drawable.transparent));
        mListView.setBackgroundColor(getResources().getColor(R.color.translate_gray));
    }

    @Override
    protected void loadIfEmpty() {
        super.loadIfEmpty();
        Logger.debug(TAG, "onLoadData");
    }

    @Override
    protected void fetchPage(final SwipeRefreshPageListView.LoadState loadState, int loadCount, int pageIndex) {
        // loadCount and pageIndex pass through unchanged; the callback gets the list view, the
        // requested load state and the loading view to update when the page arrives.
        CircleMemberApi.getMyReplies(AccountManager.getInstance().getAccessToken(), loadCount, pageIndex,
                new PageLoadCallback(getActivity(), mListView, loadState, mLoadingView));
    }

    @Override
    protected BaseListAdapter createAdapter(Context context, List dataBase) {
        // Called by the base class with its backing list; rows are typed as CircleRelation by the
        // adapter.
        return new MyReplyAdapter(context, dataBase);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode + " this = " + this);
        // Reloads with the REFRESH state only when the opened screen reports RESULT_OK; a
        // cancelled return or a foreign request code leaves the list as it is.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_TOPIC || requestCode == REQUEST_CODE_COMMENTS)) {
            loadData(SwipeRefreshPageListView.LoadState.REFRESH);
        }
    }

    /**
     * Rows are inflated from reply_me_list_item and their child views are cached in a holder, so a
     * recycled row skips the findViewById lookups.
     */
    class MyReplyAdapter extends ItemAdapter<CircleRelation> {

        public MyReplyAdapter(Context context, List<CircleRelation> dataBase) {
            super(context, dataBase);
        }

        @Override
        protected View newView(LayoutInflater inflater, ViewGroup parent, int type) {
            View view = inflater.inflate(R.layout.reply_me_list_item, null);

            ReplyViewHolder holder = new ReplyViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.reply_me_list_item_avatar);
            holder.username = (TextView) view.findViewById(R.id.reply_me_list_item_username);
            holder.createTime = (TextView) view.findViewById(R.id.reply_me_list_item_create);
            holder.content = (TextView) view.findViewById(R.id.reply_me_list_item_content);
            holder.postText = (TextView) view.findViewById(R.id.reply_me_list_item_post);

            // bindView reads this tag back and casts it to ReplyViewHolder, so both methods must
            // agree on the holder type.
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, CircleRelation item, int position, ViewGroup parent) {
            ReplyViewHolder holder = (ReplyViewHolder) view.getTag();
            // When the relation carries no user, the row falls back to the signed-in account's
            // avatar and leaves the name empty.
            String avatar = ObjectUtils.isNull(item.getUser()) ? AccountManager.getInstance().getUserInfo().getAvatar()
                    : item.getUser().getAvatarUrl();
            ImageLoader.display(avatar, holder.avatar, ImageLoader.ImageType.AVATAR);
            holder.username.setText(ObjectUtils.isNull(item.getUser()) ? "" : item.getUser().getName());
            holder.createTime.setText(
                    TimeFormatter.format(item.getTime(), false) + "  " + item.getCircleName());
            holder.content.setText(item.getContent());

            // The target title gets ": " appended and the whole prefix is colored; for the title
            // "Trip" the text is "Trip: ", six characters, colored from 0 to 6.
            Spannable span = new SpannableString(item.getTargetTitle() + ": ");
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.circle_user_name_color)),
                    0, span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from growing over text added at the span's
            // end, so the appended target content keeps the default color.
            holder.postText.setText(span);
            holder.postText.append(item.getTargetContent());

        }

        /**
         * Holds the five child views of one row; newView fills it once and each later bind reuses
         * it.
         */
        class ReplyViewHolder {

            private ImageView avatar;

            private TextView username;

            private TextView createTime;

            private TextView content;

            private TextView postText;

        }
    }
}
