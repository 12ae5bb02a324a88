/*
 * Fills an expandable list for a topic detail screen. Group 0 is the main comment, with a header
 * row, rich-text rows and a bottom row of reply and like counts, and later groups are compact
 * comment rows. newGroupView and newChildView inflate a layout and tag it with a holder, which
 * bindTopicHeader and bindChildContent read back. Both steps pick their case through getGroupType
 * and getChildType, so they agree. User actions go to the CommentActionListener with their
 * positions, and the header's popup menu reports its choice through onItemClick.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.league.R;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.api.model.TopicDetailModel;
import com.quavivik.league.api.model.circle.BaseCircleUserInfo;
import com.quavivik.league.api.model.circle.TopicComment;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.comment.CommentInfo;
import com.quavivik.league.view.RichTextView;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailAdapter extends LevelListAdapter implements RichTextView.RichTextClickListener, AdapterView.OnItemClickListener{

    /**
     * Menu item ids: onItemClick switches on them to choose delete or report for the main comment.
     */
    private static final int ACTION_DELETE = 0;
    private static final int ACTION_REPORT = 1;

    // 评论类型 4种
    private static final int GROUP_TYPE_HEADER = 1;   // 仅仅楼主那一条，header的类型带了更多操作（删除，举报）
    private static final int GROUP_TYPE_COMMENT = 2;   // 其他所有评论
    private static final int CHILD_TYPE_RICH_TEXT = 2; // content 类型
    private static final int CHILD_TYPE_BOTTOM = 3;    // 底部回复，赞按钮

    /**
     * Callbacks the host screen supplies. Every call site checks for a null listener first, so
     * leaving it unset just drops the actions. The int arguments are the group and child positions
     * of the row acted on.
     */
    public interface CommentActionListener {
        void OnCommentLongClick(int group, int child, View view, View parent);

        void OnTopicCommentComment(int group, View view, View parent); // 针对话题本身的一级回复
        void OnTopicCommentLike(int group, View view, View parent);
        void OnTopicCommentReport(int group, View view, View parent);
        void OnTopicCommentDelete(int group, View view, View parent);

        void OnTopicGradeCommentClick(int group, int child, View view, View parent);
        void OnTopicGradeCommentLongClick(int group, int child, View view, View parent);
        void OnTopicGradeCommentDelete(int group, int child, View view, View parent);

        void onRichTextImageClick(RichTextItemModel model);
    }

    /**
     * Set through setTopicInfo and read by the poster and own-topic permission checks, both during
     * binding and in getChildrenCount.
     */
    private TopicInfo topicInfo;

    /**
     * One popup per adapter, shared by every header bind; its item list is replaced on each click
     * of the more button.
     */
    private PopupMenu popupMenu;

    /**
     * Created once in the constructor and reused; each header bind picks exactly one of the two
     * for the popup.
     */
    private CommentMenuItem deleteItem;
    private CommentMenuItem reportItem;
    private CommentActionListener listener;

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    /**
     * The listener is read at click time, so it may be set after views are bound.
     */
    public void setListener2(CommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupTypeCount() {
        return 3;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Only the first group uses the header layout; every other position is a comment row.
        if (groupPosition == 0) {
            return GROUP_TYPE_HEADER;
        }

        return GROUP_TYPE_COMMENT;
    }

    @Override
    public int getChildTypeCount() {
        return 4;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // In group 0 the last child is the bottom row; every other child, in any group, is rich
        // text.
        if (groupPosition == 0) {
            if (childPosition == getChildrenCount(groupPosition) - 1) {
                return CHILD_TYPE_BOTTOM;
            }
        }

        return CHILD_TYPE_RICH_TEXT;
    }

    public TopicDetailAdapter(Context context, List items) {
        super(context, items);

        // The adapter is its own popup listener, so a menu choice arrives in onItemClick.
        popupMenu = new PopupMenu(context);
        popupMenu.setOnItemClickListener(this);
        deleteItem = new CommentMenuItem(context, ACTION_DELETE, 0, R.string.delete);
        reportItem = new CommentMenuItem(context, ACTION_REPORT, 0, R.string.report);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // If group 0's main comment passes isGradeCommentVisible, the group has a single child.
        // getChildType sees that child as the last one, so only the bottom row shows.
        if (groupPosition == 0 && isGradeCommentVisible(0)) {
            return 1;
        }

        // Otherwise group 0 gets one extra child for the bottom row. For example, with three
        // content items the count is 4: children 0 to 2 are rich text and child 3 is the bottom
        // row.
        if (groupPosition == 0) {
            return super.getChildrenCount(groupPosition) + 1;
        }

        return super.getChildrenCount(groupPosition);
    }

    @Override
    protected View newGroupView(LayoutInflater inflater, int groupPosition, ViewGroup parent) {
        View view = null;
        // The holder set here must match what bindTopicHeader casts for the same position, since
        // both switch on getGroupType.
        switch (getGroupType(groupPosition)) {
            case GROUP_TYPE_HEADER:
                view = inflater.inflate(R.layout.topic_detail_group_header, parent, false);
                GroupHeaderHolder holder = new GroupHeaderHolder();
                holder.avatar = (ImageView) view.findViewById(R.id.topic_detail_group_avatar);
                holder.nameView = (TextView) view.findViewById(R.id.topic_detail_group_name);
                holder.signView = view.findViewById(R.id.topic_detail_group_sign);
                holder.levelView = (TextView) view.findViewById(R.id.topic_detail_user_level);
                holder.createTimeView = (TextView) view.findViewById(R.id.topic_detail_group_create_time);
                holder.moreButton = view.findViewById(R.id.topic_detail_group_more);
                view.setTag(holder);
                break;
            case GROUP_TYPE_COMMENT:
                view = inflater.inflate(R.layout.topic_detail_grade_comment_item, parent, false);
                int padding = (int) context.getResources().getDimension(R.dimen.defalut_margin_middle);
                GradeCommentHolder gradeCommentHolder = new GradeCommentHolder();
                gradeCommentHolder.text = (TextView) view.findViewById(R.id.topic_detail_grade_comment_text);
                gradeCommentHolder.deleteButton = (ImageView) view.findViewById(R.id.topic_detail_grade_comment_delete);
                view.setTag(gradeCommentHolder);
                break;
        }

        return view;
    }

    /**
     * 头部信息
     */
    class GroupHeaderHolder {
        private ImageView avatar;
        private TextView nameView;
        private View signView; // 楼主标记
        private TextView levelView; // 用户等级
        private TextView createTimeView;
        private View moreButton;
    }

    /**
     * 显示楼主以及删除等操作
     */
    @Override
    protected void updateGroupView(View convertView, ExpandableItem item, int groupPosition, ViewGroup parent) {
        // The group item is cast to TopicDetailModel, so every group in the list must be one.
        bindTopicHeader(convertView, (TopicDetailModel) item, groupPosition, parent);
    }

    /**
     * Binds either kind of group row from the model's main comment: its user, its time and, for
     * comment rows, its HTML body.
     */
    protected void bindTopicHeader(View convertView, final TopicDetailModel item, final int groupPosition, final ViewGroup parent) {
        switch (getGroupType(groupPosition)) {
            case GROUP_TYPE_HEADER:
                GroupHeaderHolder holder = (GroupHeaderHolder) convertView.getTag();
                TopicComment topicComment = item.getTopicComment();

                holder.nameView.setText(topicComment.getMainComment().getUser().getName());
                holder.createTimeView.setText(TimeFormatter.format(topicComment.getMainComment().getTime(), false));

                // For the current user's own comment, the avatar comes from the logged-in account
                // rather than from the comment's avatar URL.
                if (CirclePermissions.isOwnComment(topicComment)) {
                    ImageLoader5.INSTANCE.displayImage(AccountManager3.instance.getUserInfo().getAvatar(), holder.avatar, ImageOptions2.getDefault(), null);
                } else {
                    ImageLoader5.INSTANCE.displayImage(topicComment.getMainComment().getUser().getAvatarUrl(), holder.avatar, ImageOptions2.getDefault(), null);
                }

                // The popup gets delete for one's own comment and report for anyone else's, never
                // both. The click listener below captures this list.
                final List items = new ArrayList();
                if (CirclePermissions.isOwnComment(topicComment)) {
                    items.add(deleteItem);
                } else {
                    items.add(reportItem);
                }

                holder.signView.setVisibility(CirclePermissions.isCommentByPoster(topicComment, topicInfo) ? View.VISIBLE : View.GONE);
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.setItems(items);

                        // The button toggles the menu: a second click while it shows just closes
                        // it.
                        if (popupMenu.isShowing()) {
                            popupMenu.dismiss();
                        } else {
                            // The menu is placed at the button's screen x, with y set to the
                            // button's top plus its height, just below its bottom edge.
                            int[] location = new int[2];
                            v.getLocationOnScreen(location);
                            DisplayUtils.dp2px(context, 8.0F);
                            popupMenu.show(convertView, 0, location[0], location[1] + v.getHeight());
                        }
                    }
                });

                // 用户nick
                BaseCircleUserInfo userInfo = topicComment.getMainComment().getUser();
                // With no nickname the plain name stays. Otherwise the name is rebuilt with the
                // nickname in brackets, and only the bracketed part is colored.
                if (TextUtils.isEmpty(userInfo.getNickName())) {
                    holder.nameView.setText(userInfo.getName());
                } else {
                    Spannable text = new SpannableString(
                                new StringBuilder(userInfo.getName())
                                        .append("(")
                                        .append(userInfo.getNickName())
                                        .append(")"));
                    // The span runs from the name's length to the full length. For name "ab" and
                    // nickname "c" the text is "ab(c)", and characters 2 to 5, "(c)", take the
                    // color.
                    text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.context_color)), userInfo.getName().length(), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.nameView.setText(text);
                }

                // 用户等级
                if (userInfo.getCircleLevel() == null) {
                    holder.levelView.setVisibility(View.GONE);
                } else {
                    holder.levelView.setVisibility(View.VISIBLE);
                    holder.levelView.setText("Lv" + userInfo.getCircleLevel().getLevelID());

                    // The badge background depends on the level: up to 9 gets primary, 10 to 17
                    // medium, and 18 and above senior. A level of 12, for instance, gets the
                    // medium background.
                    if (userInfo.getCircleLevel().getLevelID() <= 9) {
                        holder.levelView.setBackgroundResource(R.drawable.circle_user_level_primary_bg);
                    } else if (userInfo.getCircleLevel().getLevelID() <= 17) {
                        holder.levelView.setBackgroundResource(R.drawable.circle_user_level_medium_bg);
                    } else {
                        holder.levelView.setBackgroundResource(R.drawable.circle_user_level_senior_bg);
                    }
                }

                break;
            case GROUP_TYPE_COMMENT:
                GradeCommentHolder commentHolder = (GradeCommentHolder) convertView.getTag();
                // A comment row is one TextView, built by appending in order: user name, optional
                // host tag, colon, the comment HTML and the time.
                final CommentInfo commentInfo = item.getTopicComment().getMainComment();

                final TextView textView = commentHolder.text;

                textView.setText(commentInfo.getUser().getName()); // 用户名

                if (CirclePermissions.isCommentByPoster(item.getTopicComment(), topicInfo)) {
                    Spannable hostText = new SpannableString(" 大楼主");
                    // The span covers every character after the leading space, so the drawable
                    // stands in for that text while the space keeps it apart from the name.
                    hostText.setSpan(new CenteredDrawableSpan(context, R.drawable.tag_host, 1),
                            1, hostText.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.append(hostText);
                }

                textView.append(" :");
                String html = CircleRichTextParser.toFullHtml(commentInfo);
                // The comment body is wrapped in a font tag so it is drawn in one fixed color.
                html = new StringBuilder().append("<font color=\"#333333\">").append(html).append("</font>").toString();
                // The image getter is tied to this TextView and also passed to the tag handler, so
                // images in the comment load into the same view.
                HtmlImageGetter2 imgGetter = new HtmlImageGetter2(textView, context);
                textView.append(new SpannableString(Html.fromHtml(html, imgGetter, new HtmlTagHandler(imgGetter)))); // 评论

                // Two spaces separate the time from the comment, and the hint color spans the
                // whole appended piece.
                Spannable text = new SpannableString("  " + TimeFormatter.format(commentInfo.getTime(), true));  // 时间
                text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hint_text_color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(text);

                // The delete button shows only when the comment author's id equals the logged-in
                // user's id.
                commentHolder.deleteButton.setVisibility(commentInfo.getUser().getId() == AccountManager3.instance.getUserId().longValue() ? View.VISIBLE : View.GONE);
                textView.setMovementMethod(LinkMovementHelper.getInstance());

                // Comment rows report child 0 for delete, click and long click, since the row
                // stands for the whole group.
                commentHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnTopicGradeCommentDelete(groupPosition, 0, v, parent);
                        }
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnTopicGradeCommentClick(groupPosition, 0, v, parent);
                        }
                    }
                });
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.OnTopicGradeCommentLongClick(groupPosition, 0, v, parent);
                        }

                        // Returning true consumes the long press.
                        return true;
                    }
                });

                break;
        }
    }

    private boolean isGradeCommentVisible(int position) {
        // True only when the main comment's visibility is 1, it is not the current user's comment
        // and the topic is not the current user's. This decides both group 0's child count and
        // whether the bottom row's poster-only view shows.
        return ((TopicDetailModel)getLevelItem(position)).getTopicComment().getMainComment().getVisibility() == 1
                && !CirclePermissions.isOwnComment(((TopicDetailModel)getLevelItem(position)).getTopicComment())
                && !CirclePermissions.isOwnTopic(topicInfo);
    }

    class GradeCommentHolder {
        TextView text;
        ImageView deleteButton;
    }

    @Override
    protected View newChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        View view = null;
        // Uses the same type choice as bindChildContent, so the holder cast there matches the
        // layout inflated here.
        switch (getChildType(groupPosition, childPosition)) {
            case CHILD_TYPE_RICH_TEXT:
                view = inflater.inflate(R.layout.topic_detail_rich_item, parent, false);
                RichTextHolder holder = new RichTextHolder();
                holder.richTextView = (RichTextView) view.findViewById(R.id.topic_detail_item_rich_view);
                view.setTag(holder);
                break;
            case CHILD_TYPE_BOTTOM:
                view = inflater.inflate(R.layout.topic_detail_comment_bottom_item, parent, false);
                BottomHolder bottomHolder = new BottomHolder();
                bottomHolder.louzhuOnlyView = view.findViewById(R.id.topic_detail_comment_only_for_louzhu);
                bottomHolder.gradeCommentsWrap = view.findViewById(R.id.topic_detail_grade_comments_container_wrap);
                bottomHolder.commentView = (TextView) view.findViewById(R.id.topic_detail_item_commment);
                bottomHolder.favView = (TextView) view.findViewById(R.id.topic_detail_item_fav);
                bottomHolder.bottomLine = view.findViewById(R.id.topic_detail_comment_bottom_line);
                bottomHolder.gradeCommentHint = view.findViewById(R.id.topic_detail_item_grade_comment_hint);
                view.setTag(bottomHolder);
                break;
        }

        return view;
    }

    class RichTextHolder {
        private RichTextView richTextView;
    }

    class BottomHolder {
        private View louzhuOnlyView;
        private View gradeCommentsWrap;
        private TextView commentView;
        private TextView favView;
        private View bottomLine;
        private View gradeCommentHint;
    }

    @Override
    protected void updateChildView(View convertView, Object item, int groupPosition, final int childPosition, boolean isLastChild, final ViewGroup parent) {
        bindChildContent(convertView, (RichTextItemModel) item, groupPosition, childPosition, isLastChild, parent);
    }

    protected void bindChildContent(View convertView, final RichTextItemModel model, final int groupPosition, final int childPosition, boolean isLastChild, final ViewGroup parent) {
        switch (getChildType(groupPosition, childPosition)) {
            case CHILD_TYPE_RICH_TEXT:
                RichTextHolder holder = (RichTextHolder) convertView.getTag();

                // Before binding, audio items are given the topic title and a deep link built from
                // the topic id and group 0's main comment id. The setters are called on the model
                // object itself.
                if (model.getType() == RichTextItemModel.RICH_TYPE.AUDIO && model.getAudio() != null) {
                    // fill extra info
                    model.getAudio().setTitle(((TopicDetailModel) getLevelItem(0)).getTopicInfo().getTitle());
                    model.getAudio().setLinkUrl(DeepLinkBuilder.buildCommentDetailUri(context, ((TopicDetailModel) getLevelItem(0)).getTopicInfo().getId(),
                            ((TopicDetailModel) getLevelItem(0)).getTopicComment().getMainComment().getId()));
                }

                holder.richTextView.setData(model);
                holder.richTextView.setListener(this);
                // Only text items forward a long press. Returning false leaves the press
                // unconsumed for other handlers.
                holder.richTextView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (model.getType() == RichTextItemModel.RICH_TYPE.TEXT) {
                            if (listener != null) {
                                listener.OnCommentLongClick(groupPosition, childPosition, v, parent);
                            }
                        }
                        return false;
                    }
                });
                break;
            case CHILD_TYPE_BOTTOM:
                BottomHolder bottomHolder = (BottomHolder) convertView.getTag();
                // The poster-only view uses the same visibility rule that cut group 0 down to this
                // single bottom row.
                bottomHolder.louzhuOnlyView.setVisibility(isGradeCommentVisible(groupPosition) ? View.VISIBLE : View.GONE);

                bottomHolder.commentView.setText(String.valueOf(((TopicDetailModel) getLevelItem(groupPosition)).getTopicComment().getMainComment().getReplyCount()));
                bottomHolder.favView.setText(String.valueOf(((TopicDetailModel) getLevelItem(groupPosition)).getTopicComment().getMainComment().getLikeCount()));
                // The grade-comment container and the bottom line are always hidden, and the hint
                // is always shown.
                bottomHolder.gradeCommentsWrap.setVisibility(View.GONE);
                bottomHolder.bottomLine.setVisibility(View.GONE);
                bottomHolder.gradeCommentHint.setVisibility(View.VISIBLE);

                bottomHolder.commentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // A reply first requires a login; if checkLogin returns false, nothing
                        // else happens.
                        if (!AccountManager3.instance.checkLogin(context, true, false)) {
                            return;
                        }

                        // When the config requires a bound telephone before replying, the reply
                        // goes through LoginDispatcher, and the listener is called in its callback
                        // whatever errCode arrives. Otherwise the listener is called directly.
                        if (UserConfig.instance.getConfig().getTelephoneBinding().isReplyTopic()) {
                            LoginDispatcher.instance.dispatch(context, new LoginCallback() {
                                @Override
                                public void onResult(int errCode) {
                                    if (listener != null) {
                                        listener.OnTopicCommentComment(groupPosition, v, parent);
                                    }
                                }
                            });
                        } else {
                            if (listener != null) {
                                listener.OnTopicCommentComment(groupPosition, v, parent);
                            }
                        }
                    }
                });

                // Like taps go straight to the listener, with no login check, unlike reply taps.
                bottomHolder.favView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (listener != null) {
                            listener.OnTopicCommentLike(groupPosition, v, parent);
                        }
                    }
                });

                break;
        }
    }

    /**
     * Image taps inside a rich-text view arrive here, because each bound RichTextView uses this
     * adapter as its listener. They are passed on unchanged.
     */
    @Override
    public void onItemClick4(RichTextItemModel item) {
        if (listener != null) {
            listener.onRichTextImageClick(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener == null) {
            return;
        }

        // The tapped position indexes the item list last set on the popup, which holds either
        // delete or report alone.
        CommentMenuItem item = popupMenu.getItem(position);

        // Both actions report group 0, the only group with a more button.
        switch (item.getId()) {
            case ACTION_DELETE:
                listener.OnTopicCommentDelete(0, view, parent);
                break;
            case ACTION_REPORT:
                listener.OnTopicCommentReport(0, view, parent);
                break;
        }
    }
}
