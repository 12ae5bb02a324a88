/*
 * Binds a two-level comment list in which each group is one comment. The group header shows
 * avatar, name, level badge and date; below it come the comment's rich text and image items and
 * one extra footer row with counts and up to three replies. The child count is the base count plus
 * one, and getChildType treats the last child as the footer, so newChildView and updateChildView
 * pick layout and holder by that type. Holders are stored as view tags on creation and read back
 * on update. User actions go to one optional OnTopicDetailListener.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hstaskcomment.R;
import com.quavivik.hstaskcomment.api.model.BaseCircleUserInfo;
import com.quavivik.hstaskcomment.api.model.CommentInfo;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hstaskcomment.api.model.TaskComment;
import com.quavivik.hstaskcomment.view.RichTextView;

import java.util.ArrayList;
import java.util.List;

public class TaskCommentAdapter extends LevelListAdapter<CommentDetailModel, RichTextItemModel>
                implements RichTextView.ItemClickListener, AdapterView.OnItemClickListener {
    /**
     * Set as the view tag of each footer's 'more comments' text in updateChildView.
     */
    public static final String COMMENT_MORE_TAG = "CommentMore";

    private static final String TAG = "TaskCommentAdapter";

    /**
     * Stays null until setListener4 is called; every forwarding path checks it first, so events
     * are dropped while it is null.
     */
    private OnTopicDetailListener listener;

    /**
     * Views of a group header, looked up once in newGroupView and kept as the header view's tag.
     */
    class GroupHeaderHolder{
        private ImageView avatarView;
        private TextView nameText;
        private View signView;
        private TextView levelText;
        private TextView createTimeText;
        private View moreButton;
    }

    /**
     * Views of the footer row under each group: the reply preview area, three fixed reply rows,
     * the 'more' link, the divider and the reply and like counters.
     */
    class CommentBottomHolder {
        private View louzhuOnlyView;
        private View commentsContainer;
        private View commentItem1;
        private View commentItem2;
        private View commentItem3;
        private View dividerView;
        private TextView moreCommentsText;
        private TextView replyCountText;
        private TextView likeCountText;
    }

    /**
     * Holder shared by text and image child rows, which both use the same RichTextView layout.
     */
    class RichItemHolder {
        private RichTextView richTextView;
    }

    /**
     * Type codes 0 to 4; getChildType returns only the text, footer and image codes, and
     * getChildTypeCount reports 5 to cover the whole range.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_TEXT = 2;
    private static final int TYPE_FOOTER = 3;
    private static final int TYPE_IMAGE = 4;

    /**
     * One popup for the whole adapter; its contents are replaced with the tapped group's menu each
     * time a header's more button is pressed.
     */
    private PopupMenu popupMenu;
    /**
     * Group whose more button was pressed last; onItemClick reports menu actions against this
     * position.
     */
    private int clickedGroupPosition;
    /**
     * Single delete entry reused for every group the current user owns.
     */
    private CommentMenuItem deleteItem;

    public TaskCommentAdapter(Context context, List data) {
        super(context, data);

        // Taps on popup items come back to this adapter's onItemClick.
        popupMenu = new PopupMenu(context);
        popupMenu.setOnItemClickListener(this);

        deleteItem = new CommentMenuItem(context, 0, 0, R.string.delete);
    }

    /**
     * One more than the base count, to append the footer. Example: a group with 3 rich items has 4
     * children; positions 0 to 2 are content and position 3 is the footer.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        //底部分割的条目
        return super.getChildrenCount(groupPosition) + 1;
    }

    @Override
    protected View newGroupView(LayoutInflater inflater, int groupPosition, ViewGroup parent) {
        View groupView = inflater.inflate(R.layout.view_task_comment_detail_group_header, null);

        GroupHeaderHolder gh = new GroupHeaderHolder();
        gh.avatarView = (ImageView) groupView.findViewById(R.id.topic_detail_group_avatar);
        gh.nameText = (TextView) groupView.findViewById(R.id.topic_detail_group_name);
        gh.signView = groupView.findViewById(R.id.topic_detail_group_sign);
        gh.levelText = (TextView) groupView.findViewById(R.id.topic_detail_user_level);
        gh.createTimeText = (TextView) groupView.findViewById(R.id.topic_detail_group_create_time);
        gh.moreButton = groupView.findViewById(R.id.topic_detail_group_more);
        groupView.setTag(gh);

        return groupView;
    }

    /**
     * Rebuilds the whole header on each bind, since a recycled view still holds the avatar,
     * visibility, listener and text of its previous group.
     */
    @Override
    protected void updateGroupView(final View groupView, CommentDetailModel item,
            final int groupPosition, ViewGroup parent) {
        GroupHeaderHolder gh = (GroupHeaderHolder) groupView.getTag();
        // A fresh list on each bind, captured by the click listener below, so the popup shows only
        // the entries valid for this group.
        final List<CommentMenuItem> menuItems = new ArrayList<CommentMenuItem>();
        TaskComment taskComment = item.getComment();

        gh.createTimeText.setText(DateFormatter.format(taskComment.getMainComment().getTime(), "yyyy-MM-dd"));
        gh.signView.setVisibility(View.GONE);

        // For the owner the avatar comes from the current account rather than from the comment's
        // user data.
        if (TaskCommentUtils.isMainCommentOwner(taskComment)) {
            ImageLoader5.INSTANCE.displayImage(AccountManager3.instance.getCurrentUser().getAvatar(),
                    gh.avatarView, ImageOptions2.getDefault());
        } else {
            ImageLoader5.INSTANCE.displayImage(taskComment.getMainComment().getUser().getAvatarUrl(),
                    gh.avatarView, ImageOptions2.getDefault());
        }

        // Only the owner gets the delete entry and a visible more button; INVISIBLE keeps the
        // button's space in the layout for everyone else.
        if (TaskCommentUtils.isMainCommentOwner(taskComment)) {
            menuItems.add(deleteItem);
            gh.moreButton.setVisibility(View.VISIBLE);
        } else {
            gh.moreButton.setVisibility(View.INVISIBLE);
        }

        //nickName
        BaseCircleUserInfo info = taskComment.getMainComment().getUser();

        // Without a nickname only the name is shown; otherwise the text is name(nickname), with
        // the parenthesized part colored and sized 14dp. Example: name "abc" and nickname "x" give
        // "abc(x)", and both spans cover indices 3 to 6.
        if(TextUtils.isEmpty(info.getNickName())) {
            gh.nameText.setText(info.getName());
        } else {
            Spannable spn = new SpannableString(new StringBuilder(info.getName()).append("(")
                    .append(info.getNickName()).append(")"));
            spn.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.context_color)),
                    info.getName().length(), spn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spn.setSpan(new AbsoluteSizeSpan(14, true), info.getName().length(),
                    spn.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            gh.nameText.setText(spn);
        }

        //levelID
        if(info.getCircleLevel() != null) {
            gh.levelText.setVisibility(View.VISIBLE);
            gh.levelText.setText("Lv"+info.getCircleLevel().getLevelID());
            // Badge backgrounds by level ID: up to 9 primary, 10 to 17 medium, above 17 senior.
            // Level 12, for example, gets the medium background.
            if(info.getCircleLevel().getLevelID() <= 9) {
                gh.levelText.setBackgroundResource(R.drawable.circle_user_level_primary_bg);
            } else if(info.getCircleLevel().getLevelID() <= 17) {
                //中级
                gh.levelText.setBackgroundResource(R.drawable.circle_user_level_medium_bg);
            } else {
                //高级
                gh.levelText.setBackgroundResource(R.drawable.circle_user_level_senior_bg);
            }
        } else {
            // Hidden when the user has no circle level, so a recycled header shows no stale badge.
            gh.levelText.setVisibility(View.GONE);
        }


        gh.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Groups without menu entries ignore the tap.
                if (menuItems.size() == 0) {
                    return;
                }

                popupMenu.setItems(menuItems);

                // A tap while the popup is showing dismisses it; otherwise the popup opens at the
                // button's left screen edge, just below its bottom.
                if (popupMenu.isShowing()) {
                    popupMenu.dismiss();
                } else {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    popupMenu.show(groupView, 0, location[0],
                            location[1] + v.getHeight());
                }
                // Recorded after both branches, so the position is updated even when the tap only
                // closed the popup.
                clickedGroupPosition = groupPosition;
            }
        });
    }

    private void logListSize(String method) {
        Logger.log(method, ": " + this + " list = " + getLevelItems().size());
    }

    /**
     * Creates the view for a child type; getChildType only yields text, image or footer, so each
     * call sets v in one of these cases.
     */
    @Override
    protected View newChildView(LayoutInflater inflater, int groupPosition,
            int childPosition, boolean isLastRow, ViewGroup parent) {

        View v = null;
        switch (getChildType(groupPosition, childPosition)) {
        case TYPE_TEXT:
            v = inflater.inflate(R.layout.view_task_comment_detail_rich_item, null);

            RichItemHolder richHolder = new RichItemHolder();
            richHolder.richTextView = (RichTextView) v.findViewById(R.id.topic_detail_item_rich_view);
            v.setTag(richHolder);
            break;
        case TYPE_IMAGE:
            v = inflater.inflate(R.layout.view_task_comment_detail_rich_item, null);

            RichItemHolder r = new RichItemHolder();
            r.richTextView = (RichTextView) v.findViewById(R.id.topic_detail_item_rich_view);
            v.setTag(r);
            break;
        // The footer holder caches every view that the footer bind changes, including the three
        // fixed reply rows.
        case TYPE_FOOTER:
            v = inflater.inflate(R.layout.view_task_comment_detail_comment_bottom_item, null);

            CommentBottomHolder holder = new CommentBottomHolder();
            holder.louzhuOnlyView = v.findViewById(R.id.topic_detail_comment_only_for_louzhu);
            holder.commentsContainer = v.findViewById(R.id.topic_detail_grade_comments_container_wrap);
            holder.commentItem1 = v.findViewById(R.id.topic_detail_grade_comment_item_1);
            holder.commentItem2 = v.findViewById(R.id.topic_detail_grade_comment_item_2);
            holder.commentItem3 = v.findViewById(R.id.topic_detail_grade_comment_item_3);
            holder.dividerView = v.findViewById(R.id.opic_detail_grade_comment_devicer);
            holder.moreCommentsText = (TextView) v.findViewById(R.id.topic_detail_grade_comments_more);
            holder.replyCountText = (TextView) v.findViewById(R.id.topic_detail_item_commment);
            holder.likeCountText = (TextView) v.findViewById(R.id.topic_detail_item_fav);
            v.setTag(holder);
            break;
        }
        return v;
    }

    /**
     * Binds a child by its type; each branch sets all the state it touches, because views are
     * reused across groups.
     */
    @Override
    protected void updateChildView(View convertView,final RichTextItemModel item,
            final int groupPosition, final int childPosition, boolean isLastRow, final ViewGroup parent) {
        switch (getChildType(groupPosition, childPosition)) {
        case TYPE_TEXT:
            final RichItemHolder h = (RichItemHolder) convertView.getTag();
            h.richTextView.setData(item);
            h.richTextView.setListener(this);

            // Tapping rich text reports only the group position to the listener, not the child
            // position.
            h.richTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnTopicDetailItemClick(groupPosition, v, parent);
                    }
                }
            });

            // The long press is consumed by returning true whether or not it is forwarded; only
            // TEXT items reach the listener, with their child position.
            h.richTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (item.getType() == RichTextItemModel.RICH_TYPE.TEXT) {
                        //只有文字才响应长按,图片不响应.
                        if (listener != null) {
                            listener.OnTopicDetailLongItemClick(groupPosition, childPosition, v, parent);
                        }
                    }
                    return true;
                }
            });

            break;
        // Image rows get no click listeners here; item taps inside the RichTextView come back
        // through the listener set above to onItemClick5.
        case TYPE_IMAGE:
            final RichItemHolder ch = (RichItemHolder) convertView.getTag();
            ch.richTextView.setData(item);
            ch.richTextView.setListener(this);
            break;
        case TYPE_FOOTER:
            CommentBottomHolder holder = (CommentBottomHolder) convertView.getTag();
            // Visibility is set on every bind so a recycled footer matches the current group.
            holder.louzhuOnlyView.setVisibility(isSelfComment(groupPosition) ? View.VISIBLE : View.GONE);

            CommentInfo mainComment = getLevelItem(groupPosition).getComment().getMainComment();
            holder.replyCountText.setText(String.valueOf(mainComment.getReplyCount()));
            holder.likeCountText.setText(String.valueOf(mainComment.getLikeCount()));

            // More than 3 replies first shows the preview area with all three rows hidden; the
            // reply list below then turns on the rows it can fill. Example: 5 replies with 2
            // loaded replies end with rows 1 and 2 visible and row 3 gone.
            if (mainComment.getReplyCount() > 3) {
                holder.commentsContainer.setVisibility(View.VISIBLE);
                holder.commentItem1.setVisibility(View.GONE);
                holder.commentItem2.setVisibility(View.GONE);
                holder.commentItem3.setVisibility(View.GONE);
            } else {
                holder.commentsContainer.setVisibility(View.GONE);
            }

            List<CommentInfo> subList = getLevelItem(groupPosition)
                    .getComment().getSecondaryComments();
            int i = 0;
            // A non-empty reply list always shows the preview area, even with 3 or fewer replies;
            // an empty list leaves the visibility chosen above.
            if (!ListUtils.isEmpty(subList)) {
                holder.commentsContainer.setVisibility(View.VISIBLE);
                holder.commentItem1.setVisibility(View.VISIBLE);
                holder.commentItem2.setVisibility((subList.size() > 1) ? View.VISIBLE : View.GONE);
                holder.commentItem3.setVisibility((subList.size() > 2) ? View.VISIBLE : View.GONE);

                // At most three replies are rendered, one per fixed row, with i mapping 0, 1 and 2
                // to rows 1, 2 and 3.
                for (CommentInfo comment : subList) {
                    if (i >= 3) {
                        break;
                    }
                    View v = null;
                    switch (i) {
                    case 0:
                        v = holder.commentItem1;
                        break;
                    case 1:
                        v = holder.commentItem2;
                        break;
                    case 2:
                        v = holder.commentItem3;
                        break;
                    }
                    TextView commentText = (TextView) v
                            .findViewById(R.id.topic_detail_grade_comment_text);
                    final ImageView deleteIcon = (ImageView) v.findViewById(R.id.topic_detail_grade_comment_delete);
                    // The delete icon appears only on replies whose author id equals the current
                    // user's id.
                    deleteIcon.setVisibility(AccountManager3.instance.getCurrentUserId().longValue() == comment.getUser().getId() ? View.VISIBLE : View.GONE);

                    // The row text is built by appending: author name, ": ", the reply body
                    // rendered from HTML in #333333, then two spaces and the date in the hint
                    // color.
                    commentText.setText(comment.getUser().getName());
                    commentText.append(": ");

                    String format = "<font color=\"#333333\">"
                            + CommentTextFormatter.toUrlStrippedText(comment) + "</font>";

                    HtmlImageGetter2 getter = new HtmlImageGetter2(commentText, this.context);
                    // Html.fromHtml uses the getter for img tags and passes tags it does not know
                    // to the tag handler.
                    Spanned spanned = Html.fromHtml(format, getter, new HtmlTagHandler(getter));

                    SpannableString spannableString = new SpannableString(spanned);

                    commentText.append(spannableString);

                    String timeText = "  " + DateFormatter.format(comment.getTime(), "yyyy-MM-dd");
                    Spannable span = new SpannableString(timeText);
                    int color = this.context.getResources().getColor(R.color.hint_text_color);
                    span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    commentText.append(span);

                    //设置点击和长按事件
                    SubItemClickListener clickListener = new SubItemClickListener(groupPosition, i);
                    // A link movement method lets link spans in the text receive taps.
                    commentText.setMovementMethod(LinkMovementHelper.getInstance());
                    // The row and its delete icon share one listener, which tells them apart by
                    // view id.
                    v.setOnClickListener(clickListener);
                    v.setOnLongClickListener(new SubItemLongClickListener(groupPosition, i));

                    deleteIcon.setOnClickListener(clickListener);
                    i++;
                }
                // After the loop, i equals the number of rows filled, capped at 3, and the 'more'
                // link reports that as its child position; with no replies it reports 0. Example:
                // 5 loaded replies give 3.
                holder.moreCommentsText.setOnClickListener(new SubItemClickListener(groupPosition, i));
            } else {
                holder.moreCommentsText.setOnClickListener(new SubItemClickListener(groupPosition, 0));
            }

            holder.moreCommentsText.setTag(COMMENT_MORE_TAG);
            // The 'more' link and divider show only above 3 replies, with the reply count
            // formatted into the read-all string.
            if (mainComment.getReplyCount() > 3) {
                holder.moreCommentsText.setVisibility(View.VISIBLE);
                holder.moreCommentsText.setText(this.context.getResources().getString(R.string.read_all_comment, mainComment.getReplyCount()));
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.moreCommentsText.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
            }

            //添加监听器
            holder.replyCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Nothing is forwarded when checkLogin returns false.
                    if(!AccountManager3.instance.checkLogin(context, true, false)){
                        //未登录
                        return;
                    }

                    //已登陆,检查是否绑定手机号
                    if(UserConfig.instance.getConfig().getTelephoneBinding().isCreateComment()){
                        //检查登录
                        LoginDispatcher.instance.login(context, new LoginCallback() {
                            @Override
                            public void onResult(int errorCode) {
                            if (listener != null) {
                                listener.OnTopicDetailItemComment(groupPosition, v, parent);
                            }
                            }
                        });
                    }else{
                        if (listener != null) {
                            listener.OnTopicDetailItemComment(groupPosition, v, parent);
                        }
                    }
                }
            });
            // Like taps are forwarded with the group position only.
            holder.likeCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnTopicDetailItemLike(groupPosition, v, parent);
                    }
                }
            });
            break;
        }
    }

    /**
     * Must exceed every value getChildType returns; it counts all five type codes, though
     * getChildType never returns the group code 0.
     */
    @Override
    public int getChildTypeCount() {
        return 5;
    }

    /**
     * Replaces any earlier listener; passing null stops all forwarding.
     */
    public void setListener4(OnTopicDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The last position is the extra footer. It is checked before getChild because the base
        // data has no item at that index.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return TYPE_FOOTER;
        }
        RichTextItemModel item = getChild(groupPosition, childPosition);
        // IMG items use the image type; any other rich type is treated as text.
        if (item.getType() == RichTextItemModel.RICH_TYPE.IMG) {
            return TYPE_IMAGE;
        } else {
            return TYPE_TEXT;
        }
    }

    /**
     * Forwards item taps from a RichTextView to onRichTextImageClick.
     */
    @Override
    public void onItemClick5(RichTextItemModel item) {
        if (listener != null) {
            listener.onRichTextImageClick(item);
        }
    }

    /**
     * Callbacks for user actions in the list; the sub-item methods get the reply index as
     * childPosition and null as parent.
     */
    public interface OnTopicDetailListener {
        void OnTopicDetailItemReport(int groupPosition, View v, View parent);

        void OnTopicDetailItemDelete(int groupPosition, View v, View parent);

        void OnTopicDetailItemComment(int groupPosition, View v, View parent);

        void OnTopicDetailLongItemClick(int groupPosition, int childPosition, View v, View parent);

        void OnTopicDetailItemClick(int groupPosition, View v, View parent);

        void OnTopicDetailItemLike(int groupPosition, View v, View parent);

        void OnTopicDetailSubItemDelete(int groupPosition, int childPosition, View v, View parent);

        void OnTopicDetailSubItemClick(int groupPosition, int childPosition, View v, View parent);

        void OnTopicDetailSubItemLongClick(int groupPosition,
                int childPosition, View v, View parent);

        void onRichTextImageClick(RichTextItemModel richItem);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (listener == null) {
            return;
        }

        // Dispatches by menu item id, 0 to delete and 1 to report, against the group recorded when
        // the popup was opened; other ids are ignored.
        switch (popupMenu.getItem(position).getId()) {
        case 0:
            listener.OnTopicDetailItemDelete(clickedGroupPosition, view, parent);
            break;
        case 1:
            listener.OnTopicDetailItemReport(clickedGroupPosition, view, parent);
            break;
        }
    }

    /**
     * 是否是自己的评论,目前总是返回 false
     * @param position 第几个分组
     * @return 是否是自己的评论
     */
    private boolean isSelfComment(int position) {
        return false;
    }

    /**
     * Shared by a reply row, its delete icon and the 'more' link; childPosition is the reply
     * index, or the number of filled rows for the 'more' link.
     */
    class SubItemClickListener implements View.OnClickListener {

        private int groupPosition;
        private int childPosition;

        SubItemClickListener(int group, int child) {
            groupPosition = group;
            childPosition = child;
        }

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            // The delete icon is recognized by its id; any other view, including the row and the
            // 'more' link, is reported as a click.
            if (v.getId() == R.id.topic_detail_grade_comment_delete) {
                listener.OnTopicDetailSubItemDelete(groupPosition, childPosition, v, null);
            } else {
                listener.OnTopicDetailSubItemClick(groupPosition, childPosition, v, null);
            }
        }
    }

    class SubItemLongClickListener implements View.OnLongClickListener {

        private int groupPosition;
        private int childPosition;

        SubItemLongClickListener(int group, int child) {
            groupPosition = group;
            childPosition = child;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false when there is no listener leaves the long press unconsumed.
            if (listener == null) {
                return false;
            } else {
                listener.OnTopicDetailSubItemLongClick(groupPosition, childPosition, v, null);
                return true;
            }
        }
    }
}
