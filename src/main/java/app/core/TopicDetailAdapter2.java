/*
 * Drives an expandable list for a topic and its comments. Group 0 holds the topic's TopicInfo, and
 * each later group holds a TopicComment; every group is drawn as a header row with avatar, name,
 * level badge, time and a more button. A group's children are its rich-text items plus one
 * trailing row: a comments header for the topic, or a bottom bar for a comment. getChildType picks
 * the layout that newChildView inflates and bindChildContent fills. User actions go to an optional
 * TopicDetailListener, and one shared popup plus clickedGroupPosition tie a more-button tap to the
 * later delete or report choice.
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

import com.quavivik.league.R;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.api.model.RichTextItemModel.RICH_TYPE;
import com.quavivik.league.api.model.TopicDetailModel;
import com.quavivik.league.api.model.circle.BaseCircleUserInfo;
import com.quavivik.league.api.model.circle.TopicComment;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.comment.CommentInfo;
import com.quavivik.league.view.RichTextView;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailAdapter2 extends LevelListAdapter implements RichTextView.RichTextClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "TopicDetailAdapter";

    /**
     * Optional callback target; every forwarding path checks it for null and does nothing without
     * it.
     */
    private TopicDetailListener listener;

    private static final int TYPE_HEADER = 1;

    private static final int TYPE_TEXT = 2;

    private static final int TYPE_BOTTOM = 3;

    private static final int TYPE_IMAGE = 4;

    /**
     * One popup shared by all header rows. Its items are swapped in on each more-button tap, and
     * this adapter receives its item clicks through onItemClick.
     */
    private DropdownAdapter popupMenu;

    /**
     * Menu ids that onItemClick reads back to tell delete from report.
     */
    private static final int MENU_DELETE = 0;

    private static final int MENU_REPORT = 1;

    /**
     * Built once in the constructor and reused in every row's menu list.
     */
    private CommentMenuItem deleteMenuItem;

    private CommentMenuItem reportMenuItem;

    /**
     * Group whose more button was tapped last; onItemClick reports the menu choice against it, so
     * a tap must set it before a popup item is chosen.
     */
    private int clickedGroupPosition;

    public interface TopicDetailListener {
        void OnTopicDetailItemClick(int gropuPosition, View v, View parent);

        void OnTopicDetailItemLike(int gropuPosition, View v, View parent);

        void OnTopicDetailItemComment(int gropuPosition, View v, View parent);

        void OnTopicDetailSubItemClick(int gropuPosition, int childPosition, View v, View parent);

        void OnTopicDetailSubItemLongClick(int gropuPosition, int childPosition, View v, View parent);

        void OnTopicDetailItemDelete(int gropuPosition, View v, View parent);

        void OnTopicDetailItemReport(int gropuPosition, View v, View parent);

        void OnTopicDetailSubItemDelete(int gropuPosition, int childPosition, View v, View parent);

        void onRichTextImageClick(RichTextItemModel richItem);

        void OnTopicDetailLongItemClick(int gropuPosition, int childPosition, View v, View parent);
    }

    /**
     * Replaces any earlier listener; passing null turns off all forwarded callbacks.
     */
    public void setListener3(TopicDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public int getChildTypeCount() {
        // The child types run from 1 to 4, and an expandable list needs every type below this
        // count, so 5 covers them and type 0 goes unused.
        return 5;
    }

    public TopicDetailAdapter2(Context context, List items) {
        super(context, items);
        popupMenu = new DropdownAdapter(context);
        popupMenu.setOnItemClickListener(this);
        deleteMenuItem = new CommentMenuItem(context, MENU_DELETE, 0, R.string.delete);
        reportMenuItem = new CommentMenuItem(context, MENU_REPORT, 0, R.string.report);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The topic group, and any comment that canShowCommentActions rejects, shows all its rich
        // items plus one trailing row. A comment it accepts shows only the trailing bottom row,
        // e.g. a comment with 2 rich items has 3 children normally but 1 when accepted. Group 0 is
        // tested first, so canShowCommentActions never reads a comment from the topic group here.
        if (groupPosition == 0 || !canShowCommentActions(groupPosition)) {
            return super.getChildrenCount(groupPosition) + 1;
        } else {
            return 1;
        }
    }

    // Main comment with visibility 1, not the current user's, under a topic not posted by the current user
    private boolean canShowCommentActions(int groupPosition) {

        if (((TopicDetailModel) getLevelItem(groupPosition)).getTopicComment().getMainComment().getVisibility() != 1) {
            return false;
        }

        if (CirclePermissions.isOwnComment(((TopicDetailModel) getLevelItem(groupPosition)).getTopicComment())) {
            return false;
        }

        // Ownership of the topic is judged from group 0, so this relies on the topic always being
        // the first group.
        if (CirclePermissions.isOwnTopic(((TopicDetailModel) getLevelItem(0)).getTopicInfo())) {
            return false;
        }

        return true;
    }

    /**
     * Views of one group header, attached with setTag in newGroupView and read back in
     * bindTopicHeader, so the lookups run once per inflated view.
     */
    class HeaderHolder {
        private ImageView avatarView;

        private TextView nameView;

        private View signView;

        private TextView levelView;

        private TextView createTimeView;

        private View moreButton;
    }

    /**
     * Used for both text and image rows, which share one layout.
     */
    class RichItemHolder {
        private RichTextView richView;
    }

    /**
     * Views of a comment's bottom row: a view shown only when canShowCommentActions accepts the
     * group, the reply and like counters, up to three secondary comment slots and a read-all
     * button.
     */
    class BottomItemHolder {

        private View louzhuOnlyView;

        private View commentsContainer;

        private View firstItem;

        private View secondItem;

        private View thirdItem;

        private View divider;

        private TextView moreButton;

        private TextView replyCountView;

        private TextView favCountView;
    }

    @Override
    protected void updateGroupView(View groupView, ExpandableItem item, int groupPosition, ViewGroup parent) {
        // The cast assumes every group item is a TopicDetailModel.
        bindTopicHeader(groupView, (TopicDetailModel) item, groupPosition, parent);
    }

    @Override
    protected void updateChildView(View childView, Object item, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        // The cast assumes each child item is a RichTextItemModel.
        bindChildContent(childView, (RichTextItemModel) item, groupPosition, childPosition, isLastChild, parent);
    }

    @Override
    protected View newGroupView(LayoutInflater flater, int groupPosition, ViewGroup parent) {
        View v = flater.inflate(R.layout.topic_detail_group_header, null);
        HeaderHolder holder = new HeaderHolder();
        holder.avatarView = (ImageView) v.findViewById(R.id.topic_detail_group_avatar);
        holder.nameView = (TextView) v.findViewById(R.id.topic_detail_group_name);
        holder.signView = v.findViewById(R.id.topic_detail_group_sign);
        holder.levelView = (TextView) v.findViewById(R.id.topic_detail_user_level);
        holder.createTimeView = (TextView) v.findViewById(R.id.topic_detail_group_create_time);
        holder.moreButton = v.findViewById(R.id.topic_detail_group_more);

        v.setTag(holder);
        return v;
    }

    /**
     * Fills the header from the topic for position 0 and from the comment otherwise. menuItems is
     * built fresh on each bind and captured by the click listener, so the popup shows the items of
     * the row that was tapped.
     */
    protected void bindTopicHeader(final View view, final TopicDetailModel groupItem, final int position, ViewGroup parent) {
        HeaderHolder holder = (HeaderHolder) view.getTag();
        final List menuItems = new ArrayList<>();
        BaseCircleUserInfo user;
        if (position == 0) {
            TopicInfo info = groupItem.getTopicInfo();
            holder.createTimeView.setText(TimeFormatter.format(info.getCreatedTime(), false));

            // For the user's own topic the avatar comes from the session user rather than the
            // poster record, and the menu offers delete instead of report; comments below follow
            // the same rule with isOwnComment.
            if (CirclePermissions.isOwnTopic(info)) {
                ImageLoader5.INSTANCE.displayImage(UserSession.instance.getUser().getAvatar(), holder.avatarView, ImageOptions2.getAvatarOptions(), null);
            } else {
                ImageLoader5.INSTANCE.displayImage(info.getPoster().getAvatarUrl(), holder.avatarView, ImageOptions2.getAvatarOptions(), null);
            }

            if (CirclePermissions.isOwnTopic(info)) {
                menuItems.add(deleteMenuItem);
            } else {
                menuItems.add(reportMenuItem);
            }
            user = info.getPoster();
            holder.signView.setVisibility(View.VISIBLE);
        } else {
            TopicComment comment = groupItem.getTopicComment();
            // Comment rows show the time, a space, then the floor number with a suffix, so floor 5
            // ends in 5 followed by that suffix.
            holder.createTimeView.setText(TimeFormatter.format(comment.getMainComment().getTime(), false) + " "
                    + comment.getFloor() + "楼");

            if (CirclePermissions.isOwnComment(comment)) {
                ImageLoader5.INSTANCE.displayImage(UserSession.instance.getUser().getAvatar(), holder.avatarView, ImageOptions2.getAvatarOptions(), null);
            } else {
                ImageLoader5.INSTANCE.displayImage(comment.getMainComment().getUser().getAvatarUrl(), holder.avatarView, ImageOptions2.getAvatarOptions(), null);
            }

            if (CirclePermissions.isOwnComment(comment)) {
                menuItems.add(deleteMenuItem);
            } else {
                menuItems.add(reportMenuItem);
            }
            user = comment.getMainComment().getUser();
            // The sign is always shown on the topic, but on a comment only when isCommentByPoster
            // matches it against the topic in group 0.
            holder.signView.setVisibility(CirclePermissions.isCommentByPoster(comment, ((TopicDetailModel) getLevelItem(0)).getTopicInfo()) ? View.VISIBLE : View.GONE);
        }

        if (TextUtils.isEmpty(user.getNickName())) {
            holder.nameView.setText(user.getName());
        } else {
            // With a nickname the text becomes name(nick): a name of Ann and a nick of Bo give
            // Ann(Bo). Both spans run from index 3, the end of the name, to 7, so only (Bo) is
            // recolored and set to 14 dip.
            Spannable spannable = new SpannableString(new StringBuilder(user.getName()).append("(")
                    .append(user.getNickName()).append(")"));

            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.context_color)), user.getName().length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(14, true), user.getName().length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.nameView.setText(spannable);
        }

        // A missing level hides the badge. Otherwise the id picks the background: 9 or below is
        // primary, 10 to 17 is medium, and anything higher is senior, so level 12 shows Lv12 on
        // the medium background.
        if (user.getCircleLevel() != null) {
            holder.levelView.setVisibility(View.VISIBLE);
            holder.levelView.setText("Lv" + user.getCircleLevel().getLevelID());
            if (user.getCircleLevel().getLevelID() <= 9) {
                holder.levelView.setBackgroundResource(R.drawable.circle_user_level_primary_bg);
            } else if (user.getCircleLevel().getLevelID() <= 17) {
                holder.levelView.setBackgroundResource(R.drawable.circle_user_level_medium_bg);
            } else {
                holder.levelView.setBackgroundResource(R.drawable.circle_user_level_senior_bg);
            }
        } else {
            holder.levelView.setVisibility(View.GONE);
        }

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are set on every tap because the popup is shared and may last have shown
                // another row's menu.
                popupMenu.setItems(menuItems);
                // A tap while the popup is open closes it; otherwise the popup opens using the
                // button's screen x and the screen y of its bottom edge. Either way,
                // clickedGroupPosition is updated.
                if (popupMenu.isShowing()) {
                    popupMenu.dismiss();
                } else {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    DisplayUtils.dpToPx(context, 8.0f);
                    popupMenu.show(view, 0, location[0], location[1] + v.getHeight());
                }
                clickedGroupPosition = position;
            }
        });
    }


    private void logList(String message) {
        // Logs the message together with this adapter and its current number of level items.
        Logger5.log(message, ": " + this + " list = " + getLevelItems().size());
    }

    @Override
    protected View newChildView(LayoutInflater flater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        // Header rows get no holder, since bindChildContent binds nothing for them. Text and image
        // rows share the rich layout but keep separate types, so recycled views are reused only
        // within the same type.
        View v = null;
        // Each value getChildType returns has a case here, so v is not left null.
        switch (getChildType(groupPosition, childPosition)) {
            case TYPE_TEXT:
            case TYPE_IMAGE:
                v = flater.inflate(R.layout.topic_detail_rich_item, null);
                RichItemHolder richHolder = new RichItemHolder();
                richHolder.richView = (RichTextView) v.findViewById(R.id.topic_detail_item_rich_view);
                v.setTag(richHolder);
                break;
            case TYPE_BOTTOM:
                v = flater.inflate(R.layout.topic_detail_comment_bottom_item, null);
                BottomItemHolder bottomHolder = new BottomItemHolder();
                bottomHolder.louzhuOnlyView = v.findViewById(R.id.topic_detail_comment_only_for_louzhu);
                bottomHolder.commentsContainer = v.findViewById(R.id.topic_detail_grade_comments_container_wrap);
                bottomHolder.firstItem = v.findViewById(R.id.topic_detail_grade_comment_item_1);
                bottomHolder.secondItem = v.findViewById(R.id.topic_detail_grade_comment_item_2);
                bottomHolder.thirdItem = v.findViewById(R.id.topic_detail_grade_comment_item_3);
                bottomHolder.divider = v.findViewById(R.id.opic_detail_grade_comment_devicer);
                bottomHolder.moreButton = (TextView) v.findViewById(R.id.topic_detail_grade_comments_more);
                bottomHolder.replyCountView = (TextView) v.findViewById(R.id.topic_detail_item_commment);
                bottomHolder.favCountView = (TextView) v.findViewById(R.id.topic_detail_item_fav);

                v.setTag(bottomHolder);
                break;
            case TYPE_HEADER:
                v = flater.inflate(R.layout.topic_detail_comments_header, null);
                break;
        }
        return v;
    }

    protected void bindChildContent(View convertView, final RichTextItemModel model, final int groupPosition, final int childPosition,
                                    boolean isLastChild, final ViewGroup parent) {
        // Switches on the same getChildType result used at inflation, so each tag cast matches the
        // holder that newChildView attached.
        switch (getChildType(groupPosition, childPosition)) {
            // TYPE_TEXT covers every rich type except IMG, including audio.
            case TYPE_TEXT:
                RichItemHolder richItem = (RichItemHolder) convertView.getTag();
                // Audio items get the topic title and a deep link: the topic link for group 0,
                // otherwise a comment link built from the topic id and this group's main comment
                // id. The model is changed in place on every bind.
                if (model.getType() == RICH_TYPE.AUDIO && model.getAudio() != null) {
                    if (groupPosition == 0) {
                        model.getAudio().setTitle(((TopicDetailModel) getLevelItem(0)).getTopicInfo().getTitle());
                        model.getAudio().setLinkUrl(DeepLinkBuilder.buildTopicDetailUri(context, ((TopicDetailModel) getLevelItem(groupPosition)).getTopicInfo().getId()));
                    } else {
                        model.getAudio().setTitle(((TopicDetailModel) getLevelItem(0)).getTopicInfo().getTitle());
                        model.getAudio().setLinkUrl(DeepLinkBuilder.buildCommentDetailUri(context, ((TopicDetailModel) getLevelItem(0)).getTopicInfo().getId(),
                                ((TopicDetailModel) getLevelItem(groupPosition)).getTopicComment().getMainComment().getId()));
                    }
                }
                richItem.richView.setData(model);
                richItem.richView.setListener(this);
                // A tap anywhere on the rich view reports only the group, not the child position.
                richItem.richView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnTopicDetailItemClick(groupPosition, v, parent);
                        }

                    }
                });
                // Long presses are always consumed, but only plain TEXT items notify the listener;
                // every other type just swallows the press.
                richItem.richView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (model.getType() == RICH_TYPE.TEXT) {
                            if (listener != null) {
                                listener.OnTopicDetailLongItemClick(groupPosition, childPosition, v, parent);
                            }
                            return true;
                        }
                        return true;
                    }
                });
                break;
            // Image rows attach no click or long-click handler here; only the rich-text listener
            // is set, and its onItemClick4 forwards to onRichTextImageClick.
            case TYPE_IMAGE:
                RichItemHolder imageItem = (RichItemHolder) convertView.getTag();
                imageItem.richView.setData(model);
                imageItem.richView.setListener(this);
                break;
            case TYPE_BOTTOM:
                BottomItemHolder bottomHolder = (BottomItemHolder) convertView.getTag();
                // This view is shown exactly when getChildrenCount has dropped the group's rich
                // content.
                bottomHolder.louzhuOnlyView.setVisibility(canShowCommentActions(groupPosition) ? View.VISIBLE : View.GONE);
                CommentInfo comment = ((TopicDetailModel) getLevelItem(groupPosition)).getTopicComment().getMainComment();
                bottomHolder.replyCountView.setText(String.valueOf(comment.getReplyCount()));
                bottomHolder.favCountView.setText(String.valueOf(comment.getLikeCount()));
                List<CommentInfo> subComments = ((TopicDetailModel) getLevelItem(groupPosition)).getTopicComment().getSecondaryComments();
                // At most three secondary comments are shown: the first slot whenever the list is
                // non-empty, the second from two entries and the third from three. The index check
                // skips any further entries.
                if (subComments != null && subComments.size() > 0) {
                    bottomHolder.commentsContainer.setVisibility(View.VISIBLE);
                    bottomHolder.secondItem.setVisibility(subComments.size() > 1 ? View.VISIBLE : View.GONE);
                    bottomHolder.thirdItem.setVisibility(subComments.size() > 2 ? View.VISIBLE : View.GONE);
                    int index = 0;
                    for (CommentInfo info : subComments) {
                        if (index >= 3) {
                            break;
                        }
                        // index is 0, 1 or 2 here, so one case always sets subItemView.
                        View subItemView = null;
                        switch (index) {
                            case 0:
                                subItemView = bottomHolder.firstItem;
                                break;
                            case 1:
                                subItemView = bottomHolder.secondItem;
                                break;
                            case 2:
                                subItemView = bottomHolder.thirdItem;
                                break;
                        }
                        // The views are looked up inside each slot because all three slots use the
                        // same child ids.
                        TextView contentView = (TextView) subItemView.findViewById(R.id.topic_detail_grade_comment_text);
                        ImageView subDeleteView = (ImageView) subItemView.findViewById(R.id.topic_detail_grade_comment_delete);
                        // The delete icon appears only on the current user's own secondary
                        // comments.
                        subDeleteView.setVisibility(UserSession.instance.getUserId() == info.getUser().getId() ? View.VISIBLE : View.GONE);
                        // setText clears the recycled TextView before the appends below add, in
                        // order, an optional host tag, a colon, the content and the time.
                        contentView.setText(info.getUser().getName());

                        // When the secondary comment's author is the topic poster, a tag drawable
                        // is appended. Its span starts at 1, so the leading space stays as plain
                        // text before the image.
                        if (((TopicDetailModel) getLevelItem(0)).getTopicInfo().getPoster().getId() == info.getUser().getId()) {
                            Spannable spannable = new SpannableString(" 大楼主");
                            spannable.setSpan(new CenteredDrawableSpan(context, R.drawable.tag_host, 1), 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contentView.append(spannable);
                        }
                        contentView.append(": ");
                        // The comment's HTML is wrapped in a dark font tag before parsing. The
                        // image getter is bound to this view, and the tag handler shares that same
                        // getter.
                        String richDesc = "<font color=\"#333333\">" + CircleRichTextParser.toFullHtml(info) + "</font>";
                        HtmlImageGetter2 imageGetter = new HtmlImageGetter2(contentView, context);
                        Spanned sp = Html.fromHtml(richDesc, imageGetter, new HtmlTagHandler(imageGetter));
                        contentView.append(new SpannableString(sp));
                        String timeContent = "  " + TimeFormatter.format(info.getTime(), true);
                        Spannable spanTime = new SpannableString(timeContent);
                        spanTime.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hint_text_color)), 0, spanTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentView.append(spanTime);

                        // The slot and its delete icon share one listener, which tells them apart
                        // by view id. index is the slot's child position.
                        SubItemClickListener subClickListener = new SubItemClickListener(groupPosition, index);
                        contentView.setMovementMethod(ClickLinkMovementMethod.getInstance());
                        subItemView.setOnClickListener(subClickListener);
                        subItemView.setOnLongClickListener(new SubItemLongClickListener(groupPosition, index));
                        subDeleteView.setOnClickListener(subClickListener);
                        index++;
                    }
                    // The read-all button and divider follow the main comment's reply count, not
                    // the list size. A reply count of 7 shows the button with 7 even if only three
                    // entries came back.
                    if (comment.getReplyCount() > 3) {
                        bottomHolder.moreButton.setVisibility(View.VISIBLE);
                        bottomHolder.moreButton.setText(context.getResources().getString(R.string.read_all_comment, comment.getReplyCount()));
                        bottomHolder.divider.setVisibility(View.VISIBLE);
                    } else {
                        bottomHolder.moreButton.setVisibility(View.GONE);
                        bottomHolder.divider.setVisibility(View.GONE);
                    }
                    // After the loop, index equals the number of slots filled, at most 3. The
                    // read-all button reports that number as its child position, e.g. 3 for five
                    // secondary comments.
                    bottomHolder.moreButton.setOnClickListener(new SubItemClickListener(groupPosition, index));
                } else {
                    bottomHolder.commentsContainer.setVisibility(View.GONE);
                }
                // Replying needs a login first. When the config flags phone binding for topic
                // replies, the comment callback waits for the bind dialog and then fires without
                // checking the result code it gets.
                bottomHolder.replyCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (!UserSession.instance.checkLogin(context, true, false)) {
                            return;
                        }

                        if (AppConfig4.instance.getConfig().getTelephoneBinding().isReplyTopic()) {
                            LoginHelper.instance.bindPhone(context, new BindPhoneDialogListener() {
                                @Override
                                public void onBindPhoneResult(int result) {
                                    if (listener != null) {
                                        listener.OnTopicDetailItemComment(groupPosition, v, parent);
                                    }
                                }
                            });
                        } else {
                            if (listener != null) {
                                listener.OnTopicDetailItemComment(groupPosition, v, parent);
                            }
                        }
                    }
                });
                bottomHolder.favCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnTopicDetailItemLike(groupPosition, v, parent);
                        }
                    }
                });
                break;
            // The comments header has no data to bind.
            case TYPE_HEADER:

                break;
        }
    }

    /**
     * Shared by a secondary comment slot, its delete icon and the read-all button. A click on the
     * delete icon's id becomes a deletion, and every other click becomes a sub-item click; the
     * parent argument passed on is always null.
     */
    class SubItemClickListener implements View.OnClickListener {

        private int groupPosition;

        private int childPosition;

        SubItemClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }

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

        SubItemLongClickListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false without a listener, so the long press is not consumed and can be
            // handled elsewhere.
            if (listener == null) {
                return false;
            }
            listener.OnTopicDetailSubItemLongClick(groupPosition, childPosition, v, null);
            return true;
        }
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The last child is the extra trailing row: a comments header for group 0 and a bottom bar
        // for other groups. A topic with three rich items has four children, and child 3 is
        // TYPE_HEADER; a comment showing only its bottom row has one child, child 0, which is
        // TYPE_BOTTOM.
        if (groupPosition == 0 && childPosition == getChildrenCount(groupPosition) - 1) {
            return TYPE_HEADER;
        }

        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return TYPE_BOTTOM;
        }

        // getChild is reached only for positions before the trailing row; IMG items become
        // TYPE_IMAGE and every other kind becomes TYPE_TEXT.
        if (((RichTextItemModel) getChild(groupPosition, childPosition)).getType() == RICH_TYPE.IMG) {
            return TYPE_IMAGE;
        } else {
            return TYPE_TEXT;
        }
    }

    @Override
    public void onItemClick4(RichTextItemModel imgModel) {
        // Passes the rich item on to onRichTextImageClick when a listener is set.
        if (listener != null) {
            listener.onRichTextImageClick(imgModel);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Maps the chosen popup item's menu id to delete or report for clickedGroupPosition; any
        // other id is ignored.
        if (listener == null) {
            return;
        }

        int menuId = popupMenu.getItem(position).getMenuId();
        switch (menuId) {
            case MENU_DELETE:
                listener.OnTopicDetailItemDelete(clickedGroupPosition, view, adapterView);
                break;
            case MENU_REPORT:
                listener.OnTopicDetailItemReport(clickedGroupPosition, view, adapterView);
                break;
        }
    }

}
